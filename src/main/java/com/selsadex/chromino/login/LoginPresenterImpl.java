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
        switch (event.getEventType()) {
            // error al iniciar sesión
            case 0:
                loginView.hideProgress();
                loginView.enableInputs();
                loginView.loginError(event.getErrorMessage());
                break;
            // error al crear la cuenta
            case 1:
                loginView.hideProgress();
                loginView.enableInputs();
                loginView.newUserError(event.getErrorMessage());
                break;
            // sesión iniciada
            case 2:
                loginView.navigateToMainScreen();
                break;
            // cuenta creada: el inicio de sesión que sigue envía su propio evento
            case 3:
                loginView.newUserSuccess();
                break;
            // sin sesión
            case 4:
                loginView.hideProgress();
                loginView.enableInputs();
                loginView.initSessionError();
                break;
        }
    }
}
