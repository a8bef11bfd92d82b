/*
 * Loads a song list from a Firebase Realtime Database path passed in the launching intent, shows
 * the song names in a list, and streams the tapped song with ExoPlayer. It also offers a download
 * through DownloadManager, a lyrics dialog and a share action for that song. The song data is held
 * in three lists kept index-aligned with the list rows, and global_position holds the index of the
 * playing song. Player events come back through the ExoPlayer.EventListener methods, which show
 * the loading indicators, size the seek bar when a song is ready and start the next song when one
 * ends. Going back or picking a menu item stops and releases the player, then opens MainActivity.
 */
package com.jalvodex.map.radid;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Registers itself as the listener on each player it creates, so every player state change and
 * error lands in the callbacks below.
 */
public class Main extends AppCompatActivity implements ExoPlayer.EventListener {
    private long mLastClickTime = 0;

    /**
     * Index, in the song lists, of the song now loaded in the player. It is set on each row tap
     * and advanced when a song ends, and the lyrics and download handlers installed after a song
     * ends read it when clicked.
     */
    public static int global_position;
    ArrayAdapter<String> adapter;
    ListView listView;
    private static int REQUEST_CODE = 1;
    /**
     * songNames, songLyrics and songLinks are parallel: index i in each belongs to the same
     * database child and to list row i, because all three are appended in the same loop pass.
     */
    ArrayList < String > songNames = new ArrayList < > ();
    ArrayList < String > songLyrics = new ArrayList < > ();
    /**
     * Static, so it is shared by every instance of this activity. The final modifier fixes only
     * the reference, and each database update still clears and refills the list.
     */
    final static ArrayList < String > songLinks = new ArrayList < > ();
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private NotificationManagerCompat notificationmanagercompat;
    /**
     * Kept in a field so a second tap on the lyrics button is ignored while a lyrics dialog is
     * still showing.
     */
    public AlertDialog lyricsDialog;
    /**
     * View of the row auto-advanced to after a song ends. It is null when that row is not laid out
     * on screen.
     */
    static View nextView;
    SimpleExoPlayer player;
    DatabaseReference myRef;
    ValueEventListener songsListener;

    static ImageButton download;
    private boolean isVisible;
    static ProgressBar pb;
    private ProgressBar progress;


    static ImageButton lyrics;
    static ImageButton share;

    static ImageButton playPauseButton;
    DownloadManager downloadManager;
    public TextView duration, songName;
    private double timeElapsed = 0, finalTime = 0;
    /**
     * Row view now treated as the playing one. It is set on tap and replaced on auto-advance so
     * the old row's highlight can be cleared.
     */
    private static View currentRow;
    private Handler durationHandler = new Handler();
    private SeekBar seekbar;
    static EditText editText;
    TextView textView;
    static LottieAnimationView animationView;


    /**
     * Any menu item stops and releases the player before MainActivity is opened. The player is
     * nulled so later callbacks here do not reuse a released player.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(player!=null) {
            player.stop();
            player.release();
            player = null;
        }
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.frombottom, R.anim.frombottom);

        return true;
    }

    /**
     * Does not call super, so this activity is not finished here. Playback is stopped, queued
     * handler work is dropped, and MainActivity is started on top.
     */
    @Override
    public void onBackPressed() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        durationHandler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivityForResult(intent, 0);

    }


    /**
     * Builds the screen with every player control disabled, then attaches a database listener
     * whose callback fills the song lists and wires the row, button and seek bar handlers. Nothing
     * plays until a row is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.act_main);
        setTitle(getResources().getString(R.string.songsTitle));
        // Asked up front because the download handler only enqueues a download when external
        // storage write permission is granted. Otherwise it asks again.
        ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, REQUEST_CODE);
        animationView = findViewById(R.id.av_loader1);
        animationView.setAnimation("audio.json");
        animationView.loop(true);

        LottieAnimationView animationView2 = findViewById(R.id.av_loader);
        animationView2.setAnimation("data.json");
        animationView2.playAnimation();

        notificationmanagercompat = NotificationManagerCompat.from(this);
        mAdView = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Settings.interstitial);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        download = this.findViewById(R.id.download);
        lyrics = findViewById(R.id.lyrics);
        share = findViewById(R.id.partager);
        progress = findViewById(R.id.progressBar2);
        duration = findViewById(R.id.songDuration);
        seekbar = findViewById(R.id.seekBar);
        songName = findViewById(R.id.songName);
        final ImageButton info = findViewById(R.id.info);
        final ImageButton pause = findViewById(R.id.media_pause);
        final ImageButton rewind = findViewById(R.id.media_rew);
        final ImageButton forward = findViewById(R.id.forward);
        listView = findViewById(R.id.listView);
        textView = findViewById(R.id.textView);
        playPauseButton = findViewById(R.id.media_pause);
        pb = findViewById(R.id.progressBar3);
        pb.setIndeterminate(true);
        playPauseButton.setImageResource(R.drawable.play);
        // Controls stay disabled until a row is tapped, since their handlers index the song lists
        // with the tapped position.
        pause.setEnabled(false);
        download.setEnabled(false);
        lyrics.setEnabled(false);
        info.setEnabled(false);
        rewind.setEnabled(false);
        forward.setEnabled(false);
        share.setEnabled(false);
        seekbar.setEnabled(false);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The database path comes from the "Data1" extra. The code expects the launching intent to
        // carry extras, because getExtras() is read without a check.
        String path = extras.getString("Data1");
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        myRef = database.getReference(path);
        // This listener stays attached until onDestroy, so it runs again on every change under the
        // path.
        songsListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Links, names and lyrics are all cleared on each update, then refilled.
                songLinks.clear();
                songNames.clear();
                songLyrics.clear();
                // Each direct child of the path is one song, read from its "nom", "lyrics" and
                // "lien" fields.
                for (DataSnapshot songSnapshot: dataSnapshot.getChildren()) {
                    String name = songSnapshot.child("nom").getValue(String.class);
                    // A child whose name is a single space is skipped whole, so that its link and
                    // lyrics do not shift the rows after it.
                    if (!name.equals(" ")) {
                        songNames.add(name);
                    } else {
                        continue;
                    }
                    String lyricsText = songSnapshot.child("lyrics").getValue(String.class);
                    String link = songSnapshot.child("lien").getValue(String.class);
                    // The adapter is rebuilt and reattached for each kept child. After the loop
                    // the list shows every kept name, in database order.
                    adapter = new ArrayAdapter < String > (Main.this, android.R.layout.simple_list_item_1, android.R.id.text1, songNames);
                    listView.setAdapter(adapter);
                    songLinks.add(link);
                    songLyrics.add(lyricsText);

                }
                // Fetched again because onDataChange runs asynchronously after onCreate.
                // Recolouring the bar and thumb here repeats on every update.
                seekbar = findViewById(R.id.seekBar);

                seekbar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                seekbar.getThumb().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

                // Replaced on each database update. Tapping a row plays that song and installs
                // download, lyrics and share handlers bound to the tapped position.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                        // An interstitial is shown on tap only if one has already finished
                        // loading. Otherwise playback starts without it.
                        if (mInterstitialAd.isLoaded()) mInterstitialAd.show();

                        playPauseButton.setImageResource(R.drawable.pause);
                        // Row position indexes all three parallel lists, so the link, name and
                        // later lyrics all belong to the tapped row.
                        String value = songLinks.get(position);
                        songName.setText(songNames.get(position));
                        currentRow = view;
                        download.setEnabled(true);
                        lyrics.setEnabled(true);
                        pause.setEnabled(true);
                        info.setEnabled(true);
                        forward.setEnabled(true);
                        rewind.setEnabled(true);
                        seekbar.setEnabled(true);
                        share.setEnabled(true);
                        // Only rows that currently exist as child views are recoloured. A child's
                        // position is its index plus the first visible position.
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            // Example: with first visible position 5 and a tap on position 7,
                            // child index 2 is turned yellow and every other laid-out child is
                            // cleared.
                            if (position == i + listView.getFirstVisiblePosition()) {
                                listView.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.yello));
                            } else {
                                listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                        try {
                            // Any earlier player is released before a new one is built, so only
                            // one player streams at a time.
                            if (player != null) {
                                player.release();
                                player = null;
                            }
                            // 1. Create a default TrackSelector
                            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                            TrackSelection.Factory videoTrackSelectionFactory =
                                    new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
                            TrackSelector trackSelector =
                                    new DefaultTrackSelector(videoTrackSelectionFactory);

                            // 2. Create a default LoadControl
                            LoadControl loadControl = new DefaultLoadControl();

                            // 3. Create the player
                            player = ExoPlayerFactory.newSimpleInstance(Main.this, trackSelector, loadControl);


                            // Bind the player to the view.
                            SimpleExoPlayerView playerView = findViewById(R.id.player_view);
                            playerView.setPlayer(player);
                            playerView.setKeepScreenOn(true);

                            // Produces DataSource instances through which media data is loaded.
                            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(Main.this, Util.getUserAgent(Main.this, "ExoPlayer"));

                            // Produces Extractor instances for parsing the media data.
                            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

                            // This is the MediaSource representing the media to be played.
                            MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(value),
                                    dataSourceFactory, extractorsFactory, null, null);

                            // Prepare the player with the source.

                            player.addListener(Main.this);
                            player.prepare(mediaSource);
                            playerView.requestFocus();

                            player.setPlayWhenReady(true); // Starts playback as soon as the song is loaded


                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while building or preparing the player is reported
                            // through the same dialog as a playback error. Pressing OK there
                            // finishes the activity.
                            onPlayerError(null);
                        }
                        // Recorded after playback is started, so the ended-song handling can
                        // advance from this index.
                        global_position = position;

                        //work for downloads

                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                int permission = ContextCompat.checkSelfPermission(Main.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                                if (permission == PackageManager.PERMISSION_GRANTED) {
                                    if (mInterstitialAd.isLoaded()) mInterstitialAd.show();

                                    downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                    String s = songLinks.get(position);
                                    s = s.replace("https://www.dropbox.com", "https://dl.dropboxusercontent.com");
                                    // Drops the last five characters of the link. A link shorter
                                    // than five characters makes substring throw here.
                                    s = s.substring(0, s.length() - 5);
                                    Log.d("myTag", s);


                                    Uri uri = Uri.parse(s);

                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                    // Saves the file under the public Downloads folder, with a
                                    // name guessed from the trimmed URL and its extension.
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(s, null, MimeTypeMap.getFileExtensionFromUrl(s)));
                                    request.setMimeType("application/mp3");
                                    request.allowScanningByMediaScanner();
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    downloadManager.enqueue(request);
                                    Toast toast = Toast.makeText(Main.this, R.string.downloading, Toast.LENGTH_LONG);

                                    // Tints the toast background amber when the toast has a view
                                    // of its own; a text toast has none and shows untinted.
                                    if (toast.getView() != null) toast.getView().getBackground().setColorFilter(Color.parseColor("#FFC107"), PorterDuff.Mode.SRC_IN);

                                    toast.show();
                                } else {
                                    // Without permission nothing is enqueued. The user is asked
                                    // again, and must tap download once more after granting it.
                                    ActivityCompat.requestPermissions(Main.this, new String[] {
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, REQUEST_CODE);
                                }
                            }
                        });



                        //lyrics
                        lyrics.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
                                // Returns before showing another ad or building a second dialog
                                // while one is already on screen.
                                if (lyricsDialog != null && lyricsDialog.isShowing()) return;
                                AlertDialog.Builder builder = new AlertDialog.Builder(Main.this, R.style.MyAlertDialogStyle);
                                builder.setTitle(songNames.get(position));

                                // Stored lyrics mark line breaks with a backslash followed by n.
                                // Example: the five stored characters a\nbc become "a", a real
                                // newline, then "bc".
                                builder.setMessage(songLyrics.get(position).replace("\\n", "\n"));

                                builder.setCancelable(true);
                                builder.setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                               // Sends the tapped song's lyrics, with the same newline conversion,
                               // as plain text through the system chooser, with the store link for
                               // Settings.ApplicationID appended.
                               builder.setPositiveButton(getResources().getString(R.string.shareLyrics), new DialogInterface.OnClickListener() {

                                   public void onClick(DialogInterface dialog, int which) {
                                       try {
                                           Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                           intent.setType("text/plain");
                                           intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Your Subject");
                                           String shareText= "\n"+songLyrics.get(position).replace("\\n", "\n")+"\n";
                                           intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText+"https://play.google.com/store/apps/details?id=" + Settings.ApplicationID + "\n\n");
                                           startActivity(Intent.createChooser(intent, "choose one"));

                                       } catch (Exception e) {
                                           Log.e(">>>", "Error: " + e);
                                       }
                                   }
                               });


                                lyricsDialog = builder.create();
                                // The dialog is not shown once the activity is finishing, since
                                // showing it then would need a window that is going away.
                                if (!isFinishing()) {
                                    lyricsDialog.show();
                                }
                                // Looks up the message view after create(), then enlarges the
                                // lyrics text to 18; a dialog that was not shown has none.
                                TextView textView = lyricsDialog.findViewById(android.R.id.message);
                                if (textView != null) textView.setTextSize(18);


                            }
                        });


                        // Shares a fixed recommendation string plus the store link. It does not
                        // depend on the tapped position, so it is never reinstalled after a song
                        // ends.
                        share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mInterstitialAd.isLoaded()) mInterstitialAd.show();

                                try {
                                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Your Subject");
                                    String shareText= "\n"+getResources().getString(R.string.rec) +"\n\n";
                                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText+"https://play.google.com/store/apps/details?id=" + Settings.ApplicationID + "\n\n");
                                    startActivity(Intent.createChooser(intent, "choose one"));

                                } catch (Exception e) {
                                    Log.e(">>>", "Error: " + e);
                                }
                            }
                        });


                    }
                });


                // The seek bar's progress is used as a position in milliseconds in the playing
                // song, and toTimer formats it for display.
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Runs for every progress change, including the setProgress call made when
                        // a song becomes ready, because fromUser is not checked. The progress
                        // value is passed straight to the player as a position in milliseconds.
                        player.seekTo(progress);
                        // The duration label shows the position reached, not the total. Example:
                        // progress 65000 displays "1:05".
                        duration.setText(String.format("%s", toTimer(progress)));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {}
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }
    /**
     * Row last highlighted by toggleBackgroundItem, so the next call can clear it.
     */
    private View lastSelectedItem;

    /**
     * Clears the previously highlighted row, then tints the given row, which may be null, with
     * colorFlower and remembers it. Passing the current row and then the next row therefore moves
     * the highlight from one to the other.
     */
    private void toggleBackgroundItem(View itemToSelect) {
        if (lastSelectedItem != null) {
            lastSelectedItem.setBackgroundColor(Color.TRANSPARENT);
        }

        if (itemToSelect != null) itemToSelect.setBackgroundResource(R.color.colorFlower);
        lastSelectedItem = itemToSelect;
    }


    /**
     * Splits milliseconds into hours, minutes and seconds. The hour part appears only when it is
     * above zero, and minutes are not zero-padded. Example: 3725000 ms gives 1 hour, remainder
     * 125000 gives 2 minutes, remainder 5000 gives 5 seconds, so the result is "1:2:05".
     */
    public String toTimer(long millis) {
        int hr = (int) (millis / (1000 * 60 * 60));
        int min = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int sec = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        String time = "";
        if (hr > 0) {
            time += hr + ":";
        }
        time += min + ":";
        // Only seconds are padded to two digits. Example: 7 seconds become "07", so 427000 ms
        // reads "7:07".
        if (sec < 10) {
            time += "0" + sec;
        } else {
            time += sec;
        }
        return time;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(true);

        }
    }

    /**
     * Track, loading and timeline changes are not acted on. These empty bodies exist only to
     * satisfy the listener interface.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Drives the audio animation from both arguments and the progress views from the playback
     * state. On STATE_ENDED it loads and starts the next song in the list.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The animation is visible only while playback is wanted and the player is ready. A paused
        // player also has its animation cancelled.
        if (playWhenReady && playbackState == ExoPlayer.STATE_READY) {
            Main.animationView.setVisibility(View.VISIBLE);
        } else if (playWhenReady) {
            Main.animationView.setVisibility(View.INVISIBLE);
        } else {
            Main.animationView.setVisibility(View.INVISIBLE);
            Main.animationView.cancelAnimation();

        }
        switch (playbackState) {
        // The spinner shows while buffering and is hidden again once the player reports ready.
        case ExoPlayer.STATE_BUFFERING:

            pb.setVisibility(View.VISIBLE);

            break;
        case ExoPlayer.STATE_READY:
            animationView.playAnimation();
            // The seek bar spans the song, in milliseconds, from its start.
            finalTime = player.getDuration();
            seekbar.setProgress(0);
            // The duration is cast to int for the seek bar maximum, so the bar's range runs from 0
            // to the song length in milliseconds.
            seekbar.setMax((int) finalTime);
            pb.setVisibility(View.INVISIBLE);

            break;
        case ExoPlayer.STATE_ENDED:

            // Move on to the next song in the list, if there is one
            if (global_position >= 0 && global_position < listView.getCount() - 1) {


                // The next row's view is found from its position. It is null while that row is
                // off screen, and then no row is highlighted.
                toggleBackgroundItem(currentRow);

                // Converts the next list position to a child index. Example: next position 7 with
                // first visible position 5 gives child 2.
                nextView = listView.getChildAt(global_position + 1 - listView.getFirstVisiblePosition());


                // The earlier call with currentRow set it as the last selected row, so this call
                // clears it before tinting nextView. The next line then overrides that tint with
                // yellow.
                toggleBackgroundItem(nextView);
                if (nextView != null) nextView.setBackgroundColor(ContextCompat.getColor(this, R.color.yello));

                currentRow = nextView;
                // The index is advanced before the name and link are read, so both come from the
                // next song.
                global_position++;

                songName.setText(songNames.get(global_position));

                String value = songLinks.get(global_position);


                // The ended player is released and a fresh one is built the same way as on a row
                // tap, with this activity added as its listener again.
                if (player != null) {
                    // Release the player
                    player.release();
                    player = null;
                }
                // 1. Create a default TrackSelector
                BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                TrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
                TrackSelector trackSelector =
                        new DefaultTrackSelector(videoTrackSelectionFactory);

                // 2. Create the player
                player = ExoPlayerFactory.newSimpleInstance(Main.this, trackSelector, new DefaultLoadControl());


                // Bind the player to the view.
                SimpleExoPlayerView playerView = findViewById(R.id.player_view);
                playerView.setPlayer(player);
                playerView.setKeepScreenOn(true);

                // Produces DataSource instances through which media data is loaded.
                DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(Main.this, Util.getUserAgent(Main.this, "ExoPlayer"));

                // Produces Extractor instances for parsing the media data.
                ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

                // This is the MediaSource representing the media to be played.
                MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(value),
                        dataSourceFactory, extractorsFactory, null, null);

                // Prepare the player with the source.
                player.addListener(this);
                player.prepare(mediaSource);
                playerView.requestFocus();

                player.setPlayWhenReady(true); // Starts playback as soon as the song is loaded


                // Replaces the tap-time lyrics handler with one that reads global_position when
                // clicked, so it follows the auto-advanced song. Its dialog has only a close
                // button and no share action.
                lyrics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
                        if (lyricsDialog != null && lyricsDialog.isShowing()) return;
                        AlertDialog.Builder builder = new AlertDialog.Builder(Main.this, R.style.MyAlertDialogStyle);
                        builder.setTitle(songNames.get(global_position));

                        builder.setMessage(songLyrics.get(global_position).replace("\\n", "\n"));

                        builder.setCancelable(true);

                        // The single button only cancels the dialog, the same as its cancelable
                        // back-out.
                        builder.setPositiveButton(
                                "Exit the text",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {


                                        dialog.cancel();


                                    }
                                });

                        lyricsDialog = builder.create();
                        if (!isFinishing()) {
                            lyricsDialog.show();
                        }
                        TextView textView = lyricsDialog.findViewById(android.R.id.message);
                        if (textView != null) textView.setTextSize(18);


                    }
                });


                // Replaces the tap-time download handler. Reading global_position at click time
                // targets the song now playing, with the same host rewrite, trimming and
                // permission check as the tap-time handler.
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int permission = ContextCompat.checkSelfPermission(Main.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if (permission == PackageManager.PERMISSION_GRANTED) {
                            if (mInterstitialAd.isLoaded()) mInterstitialAd.show();

                            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                            String s = songLinks.get(global_position);
                            s = s.replace("https://www.dropbox.com", "https://dl.dropboxusercontent.com");
                            s = s.substring(0, s.length() - 5);
                            Log.d("myTag", s);


                            Uri uri = Uri.parse(s);

                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(s, null, MimeTypeMap.getFileExtensionFromUrl(s)));
                            request.setMimeType("application/mp3");
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            downloadManager.enqueue(request);
                            Toast toast = Toast.makeText(Main.this, R.string.downloading, Toast.LENGTH_LONG);

                            if (toast.getView() != null) toast.getView().getBackground().setColorFilter(Color.parseColor("#FFC107"), PorterDuff.Mode.SRC_IN);

                            toast.show();
                        } else {
                            ActivityCompat.requestPermissions(Main.this, new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, REQUEST_CODE);
                        }
                    }
                });
            }

            break;
        default:
            break;
    }
}

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Shows a blocking dialog whether it is called by the player or by a failed setup with a
        // null error. The error details are not shown.
        AlertDialog.Builder builder
                = new AlertDialog.Builder(this);
        builder.setTitle("Could not able to stream Songs");
        builder.setMessage(
                "It seems that something is going wrong.\nPlease try again.");
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();
                        // Closing the dialog ends this activity, so playback cannot be retried
                        // from here.
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onPositionDiscontinuity() {
        Log.d("Alex", "Discontinuity");
    }

    /**
     * Releases the player if one exists and detaches the database listener, so no further updates
     * fill this activity's lists. It relies on onCreate having set myRef and songsListener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        myRef.removeEventListener(songsListener);

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }


}
