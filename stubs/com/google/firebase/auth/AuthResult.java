package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth: the result of a sign-in; the callers only look at whether the task
 * succeeded, and read the user from FirebaseAuth.getCurrentUser().
 */
public class AuthResult {

    AuthResult() {
    }
}
