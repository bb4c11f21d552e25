// Stand-in for Firebase Realtime Database: a path into the tree that FirebaseDatabase serves from
// database.json. A single-value read looks the node up and calls back later on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** The node at a "/"-separated path below this one. Empty segments are skipped. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) childPath.add(segment);
        }
        return new DatabaseReference(database, childPath);
    }

    /**
     * Reads this node once. The listener is called afterwards, from the main looper, never inside
     * this call: onDataChange with the node (an empty snapshot if it is absent), or onCancelled if
     * database.json could not be read.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (database.loadError != null) {
                listener.onCancelled(new DatabaseError(database.loadError));
                return;
            }
            Object node = database.root;
            for (String key : path) {
                node = DataSnapshot.childOf(node, key);
            }
            listener.onDataChange(new DataSnapshot(node));
        });
    }
}
