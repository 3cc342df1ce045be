/*
 * Screen contract the login flow drives: input and progress toggling, registration outcome,
 * navigation and errors.
 */
package com.selsadex.chromino.login.ui;

public interface LoginView {
	void enableInputs();
	void disableInputs();
  	void showProgress();
	void hideProgress();

	void newUserSuccess();
	void newUserError(String error);

	void navigateToMainScreen();
	void loginError(String error);

	void initSessionError();
}
