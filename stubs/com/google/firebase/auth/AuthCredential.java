package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth: the proof of a Google account, which names the account's email.
 */
public class AuthCredential {

    final String email;

    AuthCredential(String email) {
        this.email = email;
    }
}
