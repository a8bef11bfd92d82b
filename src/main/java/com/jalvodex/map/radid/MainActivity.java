/*
 * Shows a searchable list built from the children of the Firebase Realtime Database root. onCreate
 * starts the loader animation, disables the search box and registers a value listener on the root.
 * Each snapshot rebuilds productList from every child's key and its nested image and Style values,
 * sets a new ProductAdapter, and reapplies the current search text through filter. Search is
 * enabled and the loaders are hidden only once a snapshot with at least one child arrives. The
 * back and menu actions open dashboard, and onDestroy removes the root listener.
 */
package com.jalvodex.map.radid;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

public class MainActivity extends AppCompatActivity {

    /**
     * Unfiltered list from the latest snapshot; filter always searches this list, so widening the
     * search text brings back items that a narrower text hid.
     */
    ArrayList<Product> productList;

    //the recyclerview
    RecyclerView recyclerView;
    private InterstitialAd mInterstitialAd;
    /**
     * Static, so these fields hold the views of whichever instance ran onCreate last.
     */
    static ProgressBar pb;
    static EditText editText;

    private ProductAdapter adapter;
    private ScheduledExecutorService scheduler;
    private boolean isVisible;
    private CardView cardView;
    private DatabaseReference databaseReference;
    private ValueEventListener albumsListener;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished and stays beneath
        // dashboard.
        startActivityForResult(new Intent(getApplicationContext(), dashboard.class), 0);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivityForResult(new Intent(getApplicationContext(), dashboard.class), 0);
        // Both the enter and the exit transitions use the frombottom animation.
        overridePendingTransition(R.anim.frombottom, R.anim.frombottom);
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_main);
        final LottieAnimationView animationView = findViewById(R.id.av_loader1);
        animationView.setAnimation("loading.json");
        animationView.playAnimation();
        animationView.loop(true);


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Settings.interstitial);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        pb = findViewById(R.id.progressBar1);
        pb.setIndeterminate(true);

        editText = findViewById(R.id.edittext);
        // Kept disabled until the first snapshot with children arrives, because filter does
        // nothing while adapter is null.
        editText.setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            // Every edit reruns filter against the full productList, not against the list already
            // shown.
            @Override
            public void afterTextChanged(Editable s) {
                //after the change calling the method and passing the search input
                filter(s.toString());
            }
        });

        setTitle(getResources().getString(R.string.listofalbums));
        // Sets the window's own title, which is separate from the action bar title set from
        // resources just above.
        getWindow().setTitle("List Of Songs");


        cardView = findViewById(R.id.cardV);

        // Never cleared, so each snapshot appends all of its keys again.
        final ArrayList<String> result = new ArrayList<String>();

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        // Path "/" is the database root, so every top-level child becomes one list item.
        databaseReference = firebaseDatabase.getReference("/");


        albumsListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener stays registered until onDestroy, so every change to the database
                // root runs this again and rebuilds the whole list from scratch; the old list and
                // adapter are dropped.
                recyclerView = findViewById(R.id.recyclerView);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                productList = new ArrayList<>();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String key = postSnapshot.getKey();
                    // Each value sits one level deeper under a child of the same name, for example
                    // key/image/image; a missing path gives null.
                    String image = postSnapshot.child("image").child("image").getValue(String.class);
                    String style = postSnapshot.child("Style").child("Style").getValue(String.class);
                    // Searching matches against the snapshot key, which filter reads through getKey.
                    productList.add(new Product(1, "", "", style, key, image));
                    // A new adapter over the growing list is set for each child, so after the loop
                    // it holds every item; with no children, any previous adapter is kept.
                    adapter = new ProductAdapter(MainActivity.this, productList);
                    recyclerView.setAdapter(adapter);
                    result.add(postSnapshot.getKey());
                    // Because this runs only inside the loop, a snapshot with no children leaves
                    // the loaders and the search box as they were.
                    pb.setVisibility(View.INVISIBLE);
                    animationView.setVisibility(View.INVISIBLE);
                    editText.setEnabled(true);

                }
                // Applies the search text that is already entered to the rebuilt list.
                filter(editText.getText().toString());

            }


            // On a read failure only a warning is logged; the loaders stay visible and search
            // stays disabled unless an earlier snapshot already changed them.
            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w("TAG", "Failed to read value.", error.toException());

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops onDataChange from reaching this destroyed activity's views; it relies on onCreate
        // having set albumsListener.
        databaseReference.removeEventListener(albumsListener);
    }


    /**
     * Case-insensitive substring match on each key, and empty text keeps every product; for
     * example "love" matches the key "Fake Love" because both sides are lowercased.
     */
    private void filter(String text) {

        ArrayList<Product> filteredList = new ArrayList<>();
        if (adapter != null) {
            //looping through existing elements
            for (Product product : productList) {
                //if the existing elements contains the search input
                if (product.getKey().toLowerCase().contains(text.toLowerCase())) {
                    //adding the element to filtered list
                    filteredList.add(product);
                }
            }

            //calling a method of the adapter class and passing the filtered list
            adapter.filterList(filteredList);
        }
    }


}
