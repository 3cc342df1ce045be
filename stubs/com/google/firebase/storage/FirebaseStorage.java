package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

/**
 * Stand-in for Firebase Storage: the files of a bucket are kept in a local folder,
 * java.io.tmpdir/firebase-storage/<bucket>/<path>, for any URL.
 */
public class FirebaseStorage {

    private static final File FOLDER = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        File bucket = new File(FOLDER, uri.getAuthority());
        File file = bucket;
        for (String segment : uri.getPathSegments()) {
            file = new File(file, segment);
        }
        return new StorageReference(bucket, file);
    }
}
