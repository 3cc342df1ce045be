/*
 * Data-layer contract for login: lifecycle hooks plus session check, email sign-in, Google sign-in
 * and sign-up requests.
 */
package com.selsadex.chromino.login;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface LoginRepository {
	void onCreate();
	void onStart();
	void onStop();

	void checkSession();
	void signIn(String email, String password);
	void signInGoogle(GoogleSignInAccount account);
	void signUp(String email, String password);
}
