/*
 * Login screen that acts as the LoginView for LoginPresenterImpl. onCreate builds the Google
 * sign-in client, creates the presenter and at once asks it to check for an existing session; the
 * start, stop and destroy callbacks are passed on to the presenter. The buttons hand the typed
 * credentials to the presenter, and Google sign-in returns through an activity result. The
 * presenter then drives enabling, progress and navigation through the view methods.
 */
package com.selsadex.chromino.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.selsadex.chromino.R;
import com.selsadex.chromino.login.LoginPresenter;
import com.selsadex.chromino.login.LoginPresenterImpl;
import com.selsadex.chromino.user.ui.OnlineModeActivity;

/**
 * Sign-in screen: email and password, account creation and Google sign-in. A user already signed
 * in goes straight on to the online mode.
 */
public class LoginActivity extends AppCompatActivity implements LoginView {
    private static final String TAG = "LoginActivity";
    /**
     * onActivityResult acts only on results that carry this request code.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Passed to requestIdToken as the server client ID that the Google ID token is issued for.
     */
    private static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID";

    EditText editTxtEmail;
    EditText editTxtPassword;
    Button btnSignin;
    Button btnSignup;
    Button btnSignInGoogle;
    ProgressBar progressBar;

    private LoginPresenter loginPresenter;
    private GoogleSignInClient googleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // setupView must come before the presenter is created. checkForAuthenticateUser calls
        // disableInputs and showProgress, and these use the views that setupView looks up.
        setupView();

        // The ID token is what the Firebase sign-in reads from the Google account.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(SERVER_CLIENT_ID)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, options);

        loginPresenter = new LoginPresenterImpl(this);
        // This must precede the session check, so that the presenter is registered on the bus and
        // the repository is ready before an answer can be posted.
        loginPresenter.onCreate();
        // A user still signed in is taken on without typing anything.
        loginPresenter.checkForAuthenticateUser();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loginPresenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        loginPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginPresenter.onDestroy();
    }

    private void setupView() {
        editTxtEmail = (EditText) findViewById(R.id.editTxtEmail);
        editTxtPassword = (EditText) findViewById(R.id.editTxtPassword);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        btnSignin = (Button) findViewById(R.id.btnSignin);
        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Email and password are passed exactly as typed, with no trimming or checks here.
                loginPresenter.validateLogin(editTxtEmail.getText().toString(), editTxtPassword.getText().toString());
            }
        });

        btnSignup = (Button) findViewById(R.id.btnSignup);
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginPresenter.registerNewUser(editTxtEmail.getText().toString(), editTxtPassword.getText().toString());
            }
        });

        btnSignInGoogle = (Button) findViewById(R.id.btnSignInGoogle);
        btnSignInGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen account comes back in onActivityResult.
                startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // getSignedInAccountFromIntent returns a Task that is already complete, so
            // isSuccessful can be read at once. A cancelled or failed account choice takes the
            // else branch.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                loginPresenter.validateLoginGoogle(task.getResult());
            }
            else {
                // The inputs were never disabled on this path, because clicking the Google button
                // does not go through the presenter, so only the error toast is needed.
                loginError(task.getException().getMessage());
            }
        }
    }

    @Override
    public void enableInputs() {
        setInputs(true);
    }

    @Override
    public void disableInputs() {
        setInputs(false);
    }

    /**
     * All five inputs change together, so no second request can start while one is running.
     */
    private void setInputs(boolean enabled) {
        editTxtEmail.setEnabled(enabled);
        editTxtPassword.setEnabled(enabled);
        btnSignin.setEnabled(enabled);
        btnSignup.setEnabled(enabled);
        btnSignInGoogle.setEnabled(enabled);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void newUserSuccess() {
        // This only shows a notice: the inputs stay disabled and the progress stays visible until
        // a later event changes them.
        Toast.makeText(this, R.string.login_message_account_created, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void newUserError(String error) {
        showError(error);
    }

    @Override
    public void navigateToMainScreen() {
        // finish removes the login screen, so Back does not return to it.
        Intent intent = new Intent(this, OnlineModeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void loginError(String error) {
        showError(error);
    }

    /**
     * No session at start is no error to show; the inputs are already enabled again.
     */
    @Override
    public void initSessionError() {
        Log.d(TAG, "initSessionError");
    }

    /**
     * The messages that come with the errors are empty or in English, so they only go to the log.
     */
    private void showError(String error) {
        Log.d(TAG, "error: " + error);
        // Sign-in and sign-up errors both show this same generic message.
        Toast.makeText(this, R.string.login_message_error, Toast.LENGTH_SHORT).show();
    }
}
