package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services Tasks: the outcome of work the stand-ins have already done
 * before handing the task back, so a task is always finished and a listener added to it is called
 * at once.
 */
public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    /**
     * A task that failed with exception, or succeeded with result when exception is null.
     */
    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * Throws, wrapping the failure, when the task failed.
     */
    public TResult getResult() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) {
            listener.onFailure(exception);
        }
        return this;
    }
}
