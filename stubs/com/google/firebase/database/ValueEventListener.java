// Stand-in for Firebase Realtime Database: the callback for a value read from the tree served from
// database.json (see DatabaseReference.addListenerForSingleValueEvent).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
