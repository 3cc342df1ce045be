package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth: makes the credential of a Google account from its ID token, which the
 * Google sign-in stand-in fills with the account's email.
 */
public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
