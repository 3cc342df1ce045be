package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services Tasks: told when a task finishes, either way.
 */
public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
