/*
 * Forwards session operations to Firebase helper singletons. Authentication calls go to the
 * Auth_FirebaseHelper fetched once in the constructor, while presence and alias changes fetch
 * User_FirebaseHelper on each call. signOff and signOut write a debug log line before delegating.
 */
package com.selsadex.chromino.session;

import android.util.Log;

import com.selsadex.chromino.domain.Auth_FirebaseHelper;
import com.selsadex.chromino.domain.User_FirebaseHelper;
import com.selsadex.chromino.lib.GreenRobotEventBus;

public class SessionRepositoryImpl implements SessionRepository {
    private static final String TAG = "SessionReposImpl";

    Auth_FirebaseHelper auth_firebaseHelper;


    public SessionRepositoryImpl(){
        auth_firebaseHelper = Auth_FirebaseHelper.getInstance();
    }


    /**
     * The online flag is a boxed Boolean passed straight through to the helper.
     */
    @Override
    public void setStatus(String userkey,Boolean online) {
        User_FirebaseHelper.getInstance().changeUserConnectionStatus(userkey, online);
    }

    @Override
    public void signOff(String userkey) {
        Log.d (TAG, "signOff");
        auth_firebaseHelper.signOff(userkey);
    }

    @Override
    public void signOut(String userkey) {
        Log.d (TAG, "signOut");
        auth_firebaseHelper.signOut(userkey);
    }

    /**
     * Returns null when the auth helper is absent; otherwise it returns whatever email the helper
     * reports.
     */
    @Override
    public String getCurrentUserEmail() {
        String currentUserEmail = null;
        if (auth_firebaseHelper!= null)
            currentUserEmail = auth_firebaseHelper.getAuthUserEmail();
        return currentUserEmail;
    }

    @Override
    public void changeAlias(String userkey, String newalias) {
       User_FirebaseHelper.getInstance().changeUserAlias(userkey, newalias);
        GreenRobotEventBus.getInstance();
    }
}
