package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Storage: an upload, already finished when putFile returns.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    UploadTask(TaskSnapshot snapshot, Exception exception) {
        super(snapshot, exception);
    }

    /**
     * A finished upload reports its progress once, with every byte sent.
     */
    public UploadTask addOnProgressListener(OnProgressListener<TaskSnapshot> listener) {
        if (isSuccessful()) {
            listener.onProgress(getResult());
        }
        return this;
    }

    /**
     * A local copy is never paused, so the listener is never called.
     */
    public UploadTask addOnPausedListener(OnPausedListener<TaskSnapshot> listener) {
        return this;
    }

    public static class TaskSnapshot {

        private final long bytes;
        private final StorageMetadata metadata;

        TaskSnapshot(long bytes, StorageMetadata metadata) {
            this.bytes = bytes;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
