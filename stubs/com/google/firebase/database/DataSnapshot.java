/*
 * Stand-in for the Firebase Realtime Database client: a node of the database export, with its
 * children in the database's key order.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public String getKey() {
        return key;
    }

    /** The node at a relative path; one that isn't there has no value. */
    public DataSnapshot child(String path) {
        DataSnapshot node = this;
        for (String name : path.split("/")) {
            if (!name.isEmpty()) {
                Object child = node.value instanceof JSONObject ? ((JSONObject) node.value).opt(name) : null;
                node = new DataSnapshot(name, child);
            }
        }
        return node;
    }

    /** Keys that are 32-bit integers come first, by value, then the others as strings. */
    public Iterable<DataSnapshot> getChildren() {
        List<String> keys = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                Integer x = asInteger(a), y = asInteger(b);
                if (x != null && y != null) return x.compareTo(y);
                if (x != null || y != null) return x != null ? -1 : 1;
                return a.compareTo(b);
            }
        });
        List<DataSnapshot> children = new ArrayList<>();
        for (String name : keys) {
            children.add(child(name));
        }
        return children;
    }

    /** The value of a leaf, or null for a node with children or none. */
    public <T> T getValue(Class<T> valueType) {
        // Unlike Firebase, a node with children gives null rather than a map, and numbers are not
        // converted, so Long.class on a small integer throws.
        return value instanceof JSONObject ? null : valueType.cast(value);
    }

    private static Integer asInteger(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
