package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth: the accounts, by email, in memory for the whole process. A Google
 * credential signs in the account with the Google account's email, creating it the first time.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Fails for an empty email or password and for an email already registered; otherwise the new
     * account is signed in.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email.isEmpty() || password.isEmpty()) {
            return new Task<>(null, new Exception("The email address or the password is empty"));
        }
        if (users.containsKey(email)) {
            return new Task<>(null, new Exception("The email address is already in use: " + email));
        }
        users.put(email, new FirebaseUser(UUID.randomUUID().toString(), email));
        passwords.put(email, password);
        return signIn(users.get(email));
    }

    /**
     * Fails for an unknown email, a wrong password or an account made through Google.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String storedPassword = passwords.get(email);
        if (storedPassword == null || !storedPassword.equals(password)) {
            return new Task<>(null, new Exception("Wrong email or password: " + email));
        }
        return signIn(users.get(email));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (!users.containsKey(credential.email)) {
            users.put(credential.email, new FirebaseUser(UUID.randomUUID().toString(), credential.email));
        }
        return signIn(users.get(credential.email));
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        setCurrentUser(null);
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        setCurrentUser(user);
        return new Task<>(new AuthResult(), null);
    }

    private void setCurrentUser(FirebaseUser user) {
        if (currentUser != user) {
            currentUser = user;
            for (AuthStateListener listener : new ArrayList<>(listeners)) {
                listener.onAuthStateChanged(this);
            }
        }
    }
}
