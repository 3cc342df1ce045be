package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database: told of a node's value when attached and on each change.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    /**
     * Never called by the stand-in: the tree in memory refuses no read.
     */
    void onCancelled(DatabaseError databaseError);
}
