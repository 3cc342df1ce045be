/*
 * Holds the app-wide root DatabaseReference, resolved once from the configured database URL in the
 * constructor of the single shared instance. The other helpers get it through getDataReference.
 * Creating it also fetches the shared Auth_FirebaseHelper into a field.
 */
package com.selsadex.chromino.domain;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseHelper {

    private static final String TAG = "FirebaseHelper";
    private static final String FIREBASE_URL = "https://YOUR_PROJECT_ID.firebaseio.com/";
    private FirebaseDatabase database;
    DatabaseReference databaseReference;
    Auth_FirebaseHelper auth_firebaseHelper;

    public static FirebaseHelper getInstance() {
        return FirebaseHelper.SingletonHolder.INSTANCE;
    }

    public FirebaseHelper(){
        database = FirebaseDatabase.getInstance();
        // Resolved once here; every later getDataReference call returns this same reference.
        databaseReference = database.getReferenceFromUrl(FIREBASE_URL);
        auth_firebaseHelper = Auth_FirebaseHelper.getInstance();
    }

    public DatabaseReference getDataReference(){
        return databaseReference;
    }


    private static class SingletonHolder{
        private static final FirebaseHelper INSTANCE = new FirebaseHelper();
    };
}
