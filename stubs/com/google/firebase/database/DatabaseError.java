// Stand-in for Firebase Realtime Database: the error handed to ValueEventListener.onCancelled,
// here only when database.json cannot be read.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
