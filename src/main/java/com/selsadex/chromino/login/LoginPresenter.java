/*
 * Presenter contract for login. It covers lifecycle hooks, an authenticated-user check, email and
 * Google sign-in, registration, and a handler for LoginEvent results.
 */
package com.selsadex.chromino.login;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.selsadex.chromino.login.events.LoginEvent;

public interface LoginPresenter {
	void onCreate();
	void onDestroy();

	void onStart();
	void onStop();
	void checkForAuthenticateUser();
	void validateLoginGoogle(GoogleSignInAccount account);
	void validateLogin(String email, String password);

	void registerNewUser(String email, String password);
	void onEventMainThread(LoginEvent event);
}
