package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for Firebase Storage: a file of the bucket's local folder.
 */
public class StorageReference {

    private final File bucket;
    private final File file;

    StorageReference(File bucket, File file) {
        this.bucket = bucket;
        this.file = file;
    }

    public StorageReference getRoot() {
        return new StorageReference(bucket, bucket);
    }

    public StorageReference child(String name) {
        return new StorageReference(bucket, new File(file, name));
    }

    /**
     * Copies the local file here before returning; its download URL is the copy's file Uri.
     */
    public UploadTask putFile(Uri uri) {
        try {
            file.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new UploadTask(new UploadTask.TaskSnapshot(file.length(), new StorageMetadata(Uri.fromFile(file))), null);
        } catch (IOException e) {
            return new UploadTask(null, e);
        }
    }

    /**
     * Removes the copy; fails when there is nothing to delete.
     */
    public Task<Void> delete() {
        if (!file.delete()) {
            return new Task<>(null, new FileNotFoundException("Nothing to delete at " + file));
        }
        return new Task<>(null, null);
    }
}
