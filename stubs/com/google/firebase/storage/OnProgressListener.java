package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage: told of an upload's progress.
 */
public interface OnProgressListener<TProgress> {

    void onProgress(TProgress snapshot);
}
