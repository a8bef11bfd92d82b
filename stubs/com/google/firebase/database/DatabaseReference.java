/*
 * Stand-in for the Firebase Realtime Database client: a path in the database export that
 * FirebaseDatabase names.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    /** The listeners now attached, each with the reference that it listens at. */
    private static final Map<ValueEventListener, DatabaseReference> LISTENERS = new LinkedHashMap<>();

    private final String file = System.getProperty("firebase.database.file", "stubs/sample/database.json");
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Attaches the listener and hands it the node at this path on the main looper, and again after
     * each write at, above or below the path in the same export, until it is removed. A file that
     * can't be read or parsed goes to onCancelled.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        // A listener keeps one reference here, so adding it at a second path moves it, unlike
        // Firebase, which listens at both.
        LISTENERS.put(listener, this);
        deliver(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENERS.remove(listener);
    }

    /** Writes the value (a string, number, boolean or map) at this path into the export. */
    public void setValue(Object value) {
        try {
            JSONObject root = (JSONObject) read(), node = root;
            String name = null;
            for (String next : path.split("/")) {
                if (next.isEmpty()) continue;
                if (name != null) {
                    if (node.optJSONObject(name) == null) node.put(name, new JSONObject());
                    node = node.getJSONObject(name);
                }
                name = next;
            }
            node.put(name, JSONObject.wrap(value));
            Files.write(Paths.get(file), root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            // Fails by throwing at once, unlike Firebase, which reports through the returned task.
            throw new IllegalStateException(file + ": " + e, e);
        }
        String written = slashed();
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : new ArrayList<>(LISTENERS.entrySet())) {
            String at = entry.getValue().slashed();
            if (entry.getValue().file.equals(file) && (at.startsWith(written) || written.startsWith(at))) {
                entry.getValue().deliver(entry.getKey());
            }
        }
    }

    private String slashed() {
        return ("/" + path + "/").replaceAll("/+", "/");
    }

    private Object read() throws IOException, JSONException {
        return new JSONTokener(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).nextValue();
    }

    private void deliver(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!LISTENERS.containsKey(listener)) return;
                DataSnapshot root;
                try {
                    root = new DataSnapshot(null, read());
                } catch (IOException | JSONException e) {
                    listener.onCancelled(new DatabaseError(file + ": " + e));
                    return;
                }
                listener.onDataChange(root.child(path));
            }
        });
    }
}
