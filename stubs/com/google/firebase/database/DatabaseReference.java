/*
 * Stand-in for the Firebase Realtime Database client: a path in the database export that
 * FirebaseDatabase names.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the export and hands the node at this path to the listener on the main looper; a file
     * that can't be read or parsed goes to onCancelled.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String file = System.getProperty("firebase.database.file", "stubs/sample/database.json");
                DataSnapshot root;
                try {
                    String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                    root = new DataSnapshot(null, new JSONTokener(json).nextValue());
                } catch (IOException | JSONException e) {
                    listener.onCancelled(new DatabaseError(file + ": " + e));
                    return;
                }
                listener.onDataChange(root.child(path));
            }
        });
        return listener;
    }
}
