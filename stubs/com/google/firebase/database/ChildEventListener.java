package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database: told of the children of a node, the existing ones as
 * added when attached, then of each child added, changed or removed.
 */
public interface ChildEventListener {

    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    void onChildRemoved(DataSnapshot dataSnapshot);

    /**
     * Never called by the stand-in: a child moved in a query's order is reported as changed.
     */
    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    /**
     * Never called by the stand-in: the tree in memory refuses no read.
     */
    void onCancelled(DatabaseError databaseError);
}
