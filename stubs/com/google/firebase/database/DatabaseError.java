package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database: the reason a listener was cancelled. The tree in memory
 * refuses no read, so the stand-in never makes one.
 */
public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public Exception toException() {
        return new Exception(message);
    }
}
