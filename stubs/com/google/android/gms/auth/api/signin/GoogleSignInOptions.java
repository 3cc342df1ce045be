package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in: what the sign-in asks for. The platform's account chooser always
 * gives the account's name, which the stand-in uses as email and ID token, so the options change
 * nothing.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
