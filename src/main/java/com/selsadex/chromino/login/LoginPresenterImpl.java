/*
 * Links the login screen to the login repository. Each user request first disables the view's
 * inputs and shows progress, then hands the call to the repository. The result comes back later as
 * a LoginEvent on the bus, and onEventMainThread turns it into view updates. onCreate must run
 * before any request, and after onDestroy the view is detached, so events are ignored.
 */
package com.selsadex.chromino.login;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.login.events.LoginEvent;
import com.selsadex.chromino.login.ui.LoginView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Drives the login screen: requests go to the repository, and their outcomes come back as
 * LoginEvent on the event bus.
 */
public class LoginPresenterImpl implements LoginPresenter {
    private static final String TAG = "LoginPresenterImpl";

    private LoginView loginView;
    private LoginRepository loginRepository;
    private EventBus eventBus;

    public LoginPresenterImpl(LoginView loginView) {
        this.loginView = loginView;
        // The singleton wraps greenrobot's default bus, which every GreenRobotEventBus instance
        // shares.
        this.eventBus = GreenRobotEventBus.getInstance();
        this.loginRepository = new LoginRepositoryImpl();
    }

    /**
     * Registers on the bus first, then creates the repository's helper, which every sign-in
     * call needs.
     */
    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        eventBus.register(this);
        loginRepository.onCreate();
    }

    /**
     * Clearing the view keeps a late event from reaching a destroyed screen.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        eventBus.unregister(this);
        loginView = null;
    }

    @Override
    public void onStart() {
        loginRepository.onStart();
    }

    @Override
    public void onStop() {
        loginRepository.onStop();
    }

    @Override
    public void checkForAuthenticateUser() {
        Log.d(TAG, "checkForAuthenticateUser");
        // Inputs stay disabled until an event turns them back on. Cases 0, 1 and 4 do that; case 2
        // leaves the screen, and case 3 waits for a later event.
        loginView.disableInputs();
        loginView.showProgress();
        loginRepository.checkSession();
    }

    @Override
    public void validateLoginGoogle(GoogleSignInAccount account) {
        Log.d(TAG, "validateLoginGoogle");
        loginView.disableInputs();
        loginView.showProgress();
        loginRepository.signInGoogle(account);
    }

    @Override
    public void validateLogin(String email, String password) {
        Log.d(TAG, "validateLogin");
        loginView.disableInputs();
        loginView.showProgress();
        loginRepository.signIn(email, password);
    }

    @Override
    public void registerNewUser(String email, String password) {
        Log.d(TAG, "registerNewUser");
        loginView.disableInputs();
        loginView.showProgress();
        loginRepository.signUp(email, password);
    }

    @Override
    @Subscribe
    public void onEventMainThread(LoginEvent event) {
        Log.d(TAG, "onEventMainThread " + event.getEventType());
        if (loginView == null) {
            return;
        }
        // An eventType outside 0 to 4 matches no case and changes nothing on screen.
        switch (event.getEventType()) {
            // sign-in error
            case 0:
                loginView.hideProgress();
                loginView.enableInputs();
                loginView.loginError(event.getErrorMessage());
                break;
            // sign-up error
            case 1:
                loginView.hideProgress();
                loginView.enableInputs();
                loginView.newUserError(event.getErrorMessage());
                break;
            // signed in
            case 2:
                // Progress is neither hidden nor are inputs enabled, because the view leaves this
                // screen.
                loginView.navigateToMainScreen();
                break;
            // account created: the sign-in that follows posts its own event
            case 3:
                loginView.newUserSuccess();
                break;
            // no session
            case 4:
                loginView.hideProgress();
                loginView.enableInputs();
                loginView.initSessionError();
                break;
        }
    }
}
