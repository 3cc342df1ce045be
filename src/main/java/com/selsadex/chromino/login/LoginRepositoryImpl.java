/*
 * Forwards every login request and lifecycle call to the Auth_FirebaseHelper returned by
 * getInstance, logging each call first. Each method returns void and adds no logic of its own, so
 * no result is reported through this class.
 */
package com.selsadex.chromino.login;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.selsadex.chromino.domain.Auth_FirebaseHelper;

public class LoginRepositoryImpl implements LoginRepository{
	private static final String TAG = "LoginRepositoryImpl";

	private Auth_FirebaseHelper auth_firebaseHelper;

	public LoginRepositoryImpl() {
		Log.d(TAG, "LoginRepositoryImpl");
		// The helper is fetched once, in the constructor, and every later call goes to that same
		// reference.
		this.auth_firebaseHelper = Auth_FirebaseHelper.getInstance();
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		// The helper sees onCreate, onStart and onStop only through these pass-throughs, so a
		// caller that skips one leaves the helper without that call.
		auth_firebaseHelper.onCreate();
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");
		auth_firebaseHelper.onStart();
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop");
		auth_firebaseHelper.onStop();
	}

	@Override
	public void signUp(String email, String password) {
		Log.d(TAG, "signUp");
		auth_firebaseHelper.createUserWithEmailAndPassword(email, password);
	}

	@Override
	public void signIn(String email, String password) {
		Log.d(TAG, "signIn");
		auth_firebaseHelper.signInWithEmailAndPassword(email, password);
	}

	@Override
	public void signInGoogle(GoogleSignInAccount account) {
		Log.d(TAG, "signIn");
		auth_firebaseHelper.signInGoogle(account);
	}

	@Override
	public void checkSession() {
		Log.d(TAG, "checkSession");
		auth_firebaseHelper.checkSession();
	}
}
