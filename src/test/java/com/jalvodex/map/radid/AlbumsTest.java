/*
 * Robolectric tests for the launcher button and the album list. Each list test writes a JSON
 * database to a temporary file, points the firebase.database.file property at it, starts
 * MainActivity and drains the main looper so the database read completes. Assertions then read
 * rows from the RecyclerView after forcing a layout, type into the search field, write to the
 * database, or press back and the home item. controller keeps the last built activity so that a
 * test can destroy it and check that later database writes no longer reach it.
 */
package com.jalvodex.map.radid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

/** The home screen and the album list (MainActivity with ProductAdapter). */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> controller;

    private MainActivity albums(String json) throws Exception {
        File database = folder.newFile("database.json");
        Files.write(database.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The database file read for FirebaseDatabase is named by this system property, so it must
        // be set before the activity is built.
        System.setProperty("firebase.database.file", database.getPath());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The database result is delivered through the main looper, so the list, progress bars and
        // search box change only once it is drained.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Three album keys. In key order they come out as "Jazz", "Pop rock" and "Rock Hits", which is
     * the row order the tests expect. Each album's Style/Style value is the text shown in the
     * rating view, and only "Rock Hits" has an image child.
     */
    private static final String DATABASE = "{"
            + "\"Rock Hits\": {\"Style\": {\"Style\": \"Rock\"}, \"image\": {\"image\": \"http://img/r.png\"}},"
            + "\"Jazz\": {\"Style\": {\"Style\": \"Swing\"}},"
            + "\"Pop rock\": {\"Style\": {\"Style\": \"Pop\"}}}";

    private static String row(RecyclerView list, int position, int id) {
        // A RecyclerView creates no view holders until it is measured and laid out. At 480×800 all
        // three rows fit, so findViewHolderForAdapterPosition is not null for any of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardOpensTheAlbumList() {
        dashboard home = Robolectric.buildActivity(dashboard.class).setup().get();
        home.findViewById(R.id.albums).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsOneRowPerAlbumInKeyOrderThenUnlocksSearch() throws Exception {
        MainActivity activity = albums(DATABASE);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Jazz", row(list, 0, R.id.textViewTitle));
        assertEquals("Swing", row(list, 0, R.id.textViewRating));
        assertEquals("Rock Hits", row(list, 2, R.id.textViewTitle));
        // Both loading indicators are hidden and the search box is enabled only once data has
        // arrived.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.av_loader1).getVisibility());
        assertTrue(activity.findViewById(R.id.edittext).isEnabled());
    }

    @Test
    public void aDatabaseThatCannotBeReadReachesOnCancelled() throws Exception {
        // Malformed JSON makes the read fail. The activity logs "Failed to read value." under the
        // tag "TAG" and keeps the spinner shown and search disabled.
        MainActivity activity = albums("{ not json");
        assertEquals("Failed to read value.", ShadowLog.getLogsForTag("TAG").get(0).msg);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
        assertFalse(activity.findViewById(R.id.edittext).isEnabled());
    }

    @Test
    public void searchKeepsKeysContainingTheTextInAnyCase() throws Exception {
        MainActivity activity = albums(DATABASE);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        EditText search = activity.findViewById(R.id.edittext);
        // The filter ignores case. "ROCK" keeps "Pop rock" and "Rock Hits" in their key order and
        // drops "Jazz". Clearing the text restores all three rows.
        search.setText("ROCK");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Pop rock", row(list, 0, R.id.textViewTitle));
        assertEquals("Rock Hits", row(list, 1, R.id.textViewTitle));
        search.setText("");
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aDatabaseChangeRelistsTheAlbumsUntilTheScreenIsDestroyed() throws Exception {
        MainActivity activity = albums(DATABASE);
        DatabaseReference blues = FirebaseDatabase.getInstance().getReference("Blues/Style/Style");
        // Writing Blues/Style/Style adds a fourth album key, and the value listener rebuilds the
        // list from the new snapshot.
        blues.setValue("Delta");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        ArrayList<Product> shown = activity.productList;
        // After destroy the listener must be detached: a later write leaves the same list object
        // in place.
        controller.destroy();
        blues.setValue("Chicago");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, activity.productList);
    }

    @Test
    public void tappingAnAlbumOpensItsSongs() throws Exception {
        MainActivity activity = albums(DATABASE);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Called only to lay the list out so the holder for position 1, "Pop rock", exists to be
        // clicked.
        row(list, 1, R.id.textViewTitle);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
        assertEquals("Pop rock", started.getStringExtra("Data1"));
    }

    @Test
    public void backAndTheMenuOpenTheDashboard() throws Exception {
        MainActivity activity = albums(DATABASE);
        // Back and the toolbar home item both start the dashboard. The home item also sets
        // frombottom as the enter animation.
        activity.onBackPressed();
        assertEquals(dashboard.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(dashboard.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.frombottom, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }
}
