/*
 * Robolectric tests for Main, the song screen opened with the extra Data1 naming an album key.
 * album() writes a database whose album has two listed songs backed by temporary files, with each
 * file's size setting its play length. It then starts Main, lets the database result arrive and
 * lays the list out. Tests tap rows and move the main looper clock in steps of at most 16 ms so
 * the player's buffering, ready and end reports run in order. Assertions cover the list, row
 * highlight, seek bar, lyrics and share dialogs, the download request, error handling and leaving
 * the screen.
 */
package com.jalvodex.map.radid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The song screen (Main): its list, the player stand-in's playback, lyrics, sharing and download. */
@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    /**
     * The text that every shared message ends with, after the lyrics or the recommendation.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.jalvodex.map.radid\n\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private ActivityController<Main> controller;

    /** A song file of the given length at the player stand-in's 128 kbit/s. */
    private String song(String name, int millis) throws Exception {
        File file = folder.newFile(name);
        // 128 kbit/s is 16 bytes per millisecond, so a 1000 ms song is a 16000-byte file of zeros.
        Files.write(file.toPath(), new byte[millis * 16]);
        return file.getPath();
    }

    /**
     * Opens Main on an album whose songs are keyed 2 and 10, so that key order is by number, after
     * a child keyed 1 whose name is a single space.
     */
    private Main album(String firstLink) throws Exception {
        // Keys 1, 2 and 10 sort numerically, so "One" (key 2) comes before "Two" (key 10). The
        // children whose nom is a single space (keys 1, image and Style) are expected to be left
        // out of the list. The lyrics hold a literal backslash followed by n, which Main is
        // expected to show as a line break.
        String json = "{\"Album\": {"
                + "\"1\": {\"nom\": \" \", \"lyrics\": \"Hidden\", \"lien\": \"" + song("hidden.mp3", 500) + "\"},"
                + "\"image\": {\"image\": \"http://img/a.png\", \"nom\": \" \"},"
                + "\"10\": {\"nom\": \"Two\", \"lyrics\": \"Second\", \"lien\": \"" + song("two.mp3", 2000) + "\"},"
                + "\"2\": {\"nom\": \"One\", \"lyrics\": \"Line one\\\\nLine two\", \"lien\": \"" + firstLink + "\"},"
                + "\"Style\": {\"Style\": \"Pop\", \"nom\": \" \"}}}";
        File database = folder.newFile("database.json");
        Files.write(database.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", database.getPath());
        // Frames run at their own pace, so that idling does not move the player's clock on.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("Data1", "Album");
        controller = Robolectric.buildActivity(Main.class, intent).setup();
        Main main = controller.get();
        // Lets the database result arrive and fill the list. Clearing the started activities
        // afterwards means getNextStartedActivity later returns only what the test's own actions
        // started.
        settle();
        shadowOf(main).clearNextStartedActivities();
        ListView list = main.findViewById(R.id.listView);
        // Rows exist as children only after layout; tap and background rely on getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return main;
    }

    /** Moves the clock on frame by frame, so that views lay out and the work queued behind them runs. */
    private void advance(long millis) {
        // A long wait is split into frame-sized steps. For example, 1000 ms runs as 62 steps of 16
        // ms and one of 8 ms, so work posted during one step still runs within the wait.
        for (long step; millis > 0; millis -= step) {
            step = Math.min(millis, 16);
            looper.idleFor(Duration.ofMillis(step));
        }
    }

    private void settle() {
        advance(100);
    }

    private static void tap(Main main, int position) {
        ListView list = main.findViewById(R.id.listView);
        // The position doubles as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static int background(Main main, int position) {
        View row = ((ListView) main.findViewById(R.id.listView)).getChildAt(position);
        // 0 stands for a row with no background; any other background is expected to be a
        // ColorDrawable.
        return row.getBackground() == null ? 0 : ((ColorDrawable) row.getBackground()).getColor();
    }

    private static String text(Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static Intent shared(Main main) {
        // Sharing goes through a chooser, and the real share intent is wrapped inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listsTheNamesInKeyOrderWithEveryControlDisabled() throws Exception {
        Main main = album(song("one.mp3", 1000));
        ListView list = main.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        assertEquals("One", list.getItemAtPosition(0));
        assertEquals("Two", list.getItemAtPosition(1));
        for (int id : new int[] {R.id.download, R.id.lyrics, R.id.partager, R.id.info, R.id.media_pause,
                R.id.media_rew, R.id.forward, R.id.seekBar}) {
            // Nothing can be used until a song is picked.
            assertFalse(main.findViewById(id).isEnabled());
        }
    }

    @Test
    public void aTapPlaysThatSongAndEachEndPlaysTheNext() throws Exception {
        final Main main = album(song("one.mp3", 1000));
        int yellow = main.getResources().getColor(R.color.yello);
        SeekBar seekBar = main.findViewById(R.id.seekBar);
        tap(main, 0);
        assertEquals("One", text(main, R.id.songName));
        assertEquals(yellow, background(main, 0));
        assertTrue(main.findViewById(R.id.download).isEnabled());
        assertTrue(seekBar.isEnabled());
        // Queued behind the player's buffering report, which queues the ready report behind this.
        final int[] buffering = new int[1];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                buffering[0] = main.findViewById(R.id.progressBar3).getVisibility();
            }
        });
        settle();
        assertEquals(View.VISIBLE, buffering[0]);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progressBar3).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.av_loader1).getVisibility());
        // The ready report sets the seek bar's maximum to the song length: 16000 bytes at 16
        // bytes/ms gives 1000 ms.
        assertEquals(1000, seekBar.getMax());

        // The play clock ends the first song at 1000 ms, and the end report starts the next row
        // and moves the yellow highlight to it.
        advance(1000);
        assertEquals("Two", text(main, R.id.songName));
        assertEquals(yellow, background(main, 1));
        assertEquals(0, background(main, 0));
        settle();
        // two.mp3 is 32000 bytes, so 2000 ms.
        assertEquals(2000, seekBar.getMax());
        main.findViewById(R.id.lyrics).performClick();
        assertEquals("Two", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        SimpleExoPlayer last = main.player;
        // 3000 ms passes the last song's 2000 ms end. With no next row, no new player is made and
        // the name stays.
        advance(3000);
        assertSame(last, main.player);
        assertEquals("Two", text(main, R.id.songName));
    }

    @Test
    public void aSongEndingWithTheNextRowOffScreenPlaysTheNext() throws Exception {
        Main main = album(song("one.mp3", 1000));
        ListView list = main.findViewById(R.id.listView);
        // A 40-pixel-high list holds only one row child, so the next song has no view when the
        // first ends.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 40);
        assertEquals(1, list.getChildCount());
        tap(main, 0);
        settle();
        advance(1000);
        assertEquals("Two", text(main, R.id.songName));
        settle();
        assertEquals(2000, ((SeekBar) main.findViewById(R.id.seekBar)).getMax());
    }

    @Test
    public void aDatabaseChangeRelistsTheSongsUntilTheScreenIsDestroyed() throws Exception {
        Main main = album(song("one.mp3", 1000));
        DatabaseReference name = FirebaseDatabase.getInstance().getReference("Album/10/nom");
        // Renaming key 10 relists in place: still two rows, with the second now "Second".
        name.setValue("Second");
        settle();
        ListView list = main.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        assertEquals("Second", list.getItemAtPosition(1));

        ArrayAdapter<String> shown = main.adapter;
        // After destroy the listener must be gone, so a later write leaves the same adapter in
        // place.
        controller.destroy();
        name.setValue("Third");
        settle();
        assertSame(shown, main.adapter);
    }

    @Test
    public void theSeekBarMovesPlaybackAndShowsThePoint() throws Exception {
        Main main = album(song("one.mp3", 3000));
        tap(main, 0);
        settle();
        ((SeekBar) main.findViewById(R.id.seekBar)).setProgress(2500);
        assertEquals("0:02", text(main, R.id.songDuration));
        // At 499 ms the song is still playing; the one more millisecond reaches the end.
        advance(499);
        assertEquals("One", text(main, R.id.songName));
        advance(1);
        assertEquals("Two", text(main, R.id.songName));

        assertEquals("1:05", main.toTimer(65000));
        // 3725000 ms is 1 h 2 min 5 s. With hours present, minutes are not padded but seconds are.
        assertEquals("1:2:05", main.toTimer(3725000));
    }

    @Test
    public void lyricsShowWithLineBreaksAndCanBeShared() throws Exception {
        Main main = album(song("one.mp3", 1000));
        tap(main, 0);
        main.findViewById(R.id.lyrics).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("One", shadowOf(dialog).getTitle().toString());
        assertEquals("Line one\nLine two", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button only closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());

        main.findViewById(R.id.lyrics).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The positive button shares the lyrics with real line breaks, framed by newlines and
        // followed by STORE.
        assertEquals("\nLine one\nLine two\n" + STORE, shared(main).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareSendsTheRecommendationAndTheStoreLink() throws Exception {
        Main main = album(song("one.mp3", 1000));
        tap(main, 0);
        main.findViewById(R.id.partager).performClick();
        // The recommendation string from resources, with a newline before it and a blank line
        // before STORE.
        assertEquals("\n" + main.getString(R.string.rec) + "\n\n" + STORE, shared(main).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadQueuesTheDirectLinkOnlyWithStoragePermission() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Main main = album("https://www.dropbox.com/s/abc/Song%20One.mp3?dl=0");
        tap(main, 0);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        // Taken before the click, so assertNotSame proves the click itself asked for permission
        // again.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(application).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.download).performClick();
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        // Without the permission, nothing is queued.
        assertEquals(0, downloads.getRequestCount());

        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.download).performClick();
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The link's host is swapped for the direct-download host and its dl=0 query dropped. The
        // saved name is the decoded last path segment, "Song One.mp3", in the Download folder.
        assertEquals("https://dl.dropboxusercontent.com/s/abc/Song%20One.mp3", request.getUri().toString());
        assertTrue(request.getDestination().toString().endsWith("/Download/Song One.mp3"));
        assertEquals(main.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSongThatCannotBeReadShowsAnErrorAndOkClosesTheScreen() throws Exception {
        // A path to a file that does not exist, so the player's read fails and reports an error.
        Main main = album(new File(folder.getRoot(), "missing.mp3").getPath());
        tap(main, 0);
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Could not able to stream Songs", shadowOf(dialog).getTitle().toString());
        // OK on the error dialog finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAndTheMenuReleaseThePlayerAndOpenTheAlbums() throws Exception {
        Main main = album(song("one.mp3", 1000));
        tap(main, 0);
        settle();
        // Back releases the player and leaves it null before the album list starts.
        main.onBackPressed();
        assertNull(main.player);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A second tap creates a new player, so the home item's release is tested on its own. The
        // home item also requests the frombottom enter animation.
        tap(main, 0);
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertNull(main.player);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.frombottom, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
    }
}
