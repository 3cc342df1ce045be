package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services Tasks: told of a task's result when it succeeds.
 */
public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
