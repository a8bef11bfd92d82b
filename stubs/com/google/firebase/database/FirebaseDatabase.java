/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves. It answers
 * from a JSON export of the whole database in the file that the system property
 * "firebase.database.file" names (default: the sample stubs/sample/database.json).
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** "/" is the root; other paths name a node by its keys, separated by "/". */
    public DatabaseReference getReference(String path) {
        // Unlike Firebase, no check for characters a path may not hold.
        return new DatabaseReference(path);
    }
}
