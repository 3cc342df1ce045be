package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

/**
 * Stand-in for Google sign-in: starts the platform's account chooser.
 */
public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /**
     * The platform's chooser of Google accounts, which answers with the chosen account's name.
     */
    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null);
    }
}
