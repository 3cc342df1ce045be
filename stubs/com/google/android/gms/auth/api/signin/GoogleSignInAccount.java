package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in: the chosen Google account. Its name is its email, and also serves as
 * its display name and as the ID token the Firebase Auth stand-in reads the email from.
 */
public class GoogleSignInAccount {

    private final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }

    public String getEmail() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getIdToken() {
        return name;
    }
}
