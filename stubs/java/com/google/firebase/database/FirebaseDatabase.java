// Stand-in for Firebase Realtime Database: nodes are read from the content server stand-in as
// <myday.server>/db/<node>.json. Without that setting nothing is read, as with no connection.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
