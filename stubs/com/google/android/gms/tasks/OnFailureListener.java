package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services Tasks: told of a task's exception when it fails.
 */
public interface OnFailureListener {

    void onFailure(Exception e);
}
