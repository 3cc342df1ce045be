package com.google.firebase.storage;

import android.net.Uri;

/**
 * Stand-in for Firebase Storage: what is known of an uploaded file, its download URL.
 */
public class StorageMetadata {

    private final Uri downloadUrl;

    StorageMetadata(Uri downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Uri getDownloadUrl() {
        return downloadUrl;
    }
}
