package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage: told when an upload is paused.
 */
public interface OnPausedListener<TProgress> {

    void onPaused(TProgress snapshot);
}
