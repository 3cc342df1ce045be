/*
 * Wraps Firebase Authentication for email/password and Google sign-in. After a successful sign-in
 * it maps the Firebase uid to an application user key, which is stored under a uid node in the
 * database. Outcomes are reported asynchronously as LoginEvent posts on the shared event bus, with
 * a numeric type chosen per outcome, and sign-out posts a SignOutEvent instead. The auth and
 * database handles are set in onCreate, so onCreate must run before onStart or any sign-in call,
 * while checkSession and getAuthUserEmail cope with handles that are still unset. One shared
 * instance is reached through getInstance.
 */
package com.selsadex.chromino.domain;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.User;
import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.login.events.LoginEvent;
import com.selsadex.chromino.session.events.SignOutEvent;

public class Auth_FirebaseHelper  {

    private static final String TAG = "Auth_FirebaseHelper";
    private static final String EMAILS_PATH = "email";
    private static final String UID_PATH = "uid";

    /**
     * Null until onCreate or getAuthUserEmail assigns it.
     */
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Root handles used by getUidReference; while they are null, getUidReference returns null.
     */
    FirebaseDatabase database;
    DatabaseReference databaseReference;

    public Auth_FirebaseHelper() {
        Log.d(TAG, "Auth_FirebaseHelper");

    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily, and
     * the JVM's class initialisation makes that creation happen once.
     */
    public static Auth_FirebaseHelper getInstance() {
        Log.d(TAG, "getInstance");
        return SingletonHolder.INSTANCE;
    }



    public void onCreate() {
        Log.d(TAG, "onCreate");
        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();

        // The listener only logs state changes. It is attached in onStart and detached in onStop.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());

                } else {
                    // User is signed out
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };
    }

    public void onStart(){
        Log.d(TAG, "onStart");
        // mAuth is null until onCreate runs, so calling this first throws a NullPointerException.
        mAuth.addAuthStateListener(mAuthListener);
    }

    public void onStop(){
        Log.d(TAG, "onStop");
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    /**
     * On success it posts type 3 and then signs in with the same credentials, so a new account
     * goes straight on to the initSignIn path. On failure it posts type 1 with an empty message.
     */
    public void createUserWithEmailAndPassword(final String email, final String password){
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "createUserWithEmail:onComplete:" + task.isSuccessful());

                        if (task.isSuccessful()){
                            postEvent(3);
                            signInWithEmailAndPassword(email, password);
                        }else {
                            postEvent(1, "");
                        }

                    }
                });
    }

    /**
     * Success continues in initSignIn, which posts its own events; failure posts type 0 with an
     * empty message.
     */
    public void signInWithEmailAndPassword(String email, String password){
        Log.d(TAG, "signInWithEmailAndPassword");
        mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    initSignIn();
                }
                else {
                    postEvent(0, "");
                }
            }
        });
    }

    public void signInGoogle(GoogleSignInAccount acct){
        Log.d(TAG, "signInGoogle");

        // The Google ID token becomes a Firebase credential. The second argument is the access
        // token, which is left null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            initSignIn();
                        }
                        else {
                            postEvent(0, "");
                        }
                    }
                });
    }

    /**
     * If Firebase already has a current user, the session is resumed through initSignIn. Otherwise
     * it posts type 4, which also happens when onCreate has not run and mAuth is still null.
     */
    public void checkSession(){
        Log.d(TAG, "checkSession ");
        if (mAuth != null && mAuth.getCurrentUser() != null){
            Log.d(TAG, "checkSession- getAuth " + mAuth.getCurrentUser().toString());
            initSignIn();
        }
        else{
            postEvent(4);
        }
    }

    /**
     * The order matters: the user is first marked disconnected through User_FirebaseHelper, then
     * Firebase signs out, and only then is a SignOutEvent of type 0 posted.
     */
    public void signOut(String userKey){
        signOff(userKey);
        FirebaseAuth.getInstance().signOut();

        SignOutEvent event = new SignOutEvent();
        event.setEventType(0);
        EventBus eventBus = GreenRobotEventBus.getInstance();
        eventBus.post(event);


    }

    public void signOff(String userKey){
        User_FirebaseHelper.getInstance().changeUserConnectionStatus(userKey, false);
    }

    /**
     * Reads the uid-to-key mapping once. A missing key means this is the first sign-in, so a user
     * is registered by email, its key is stored under the uid, it is marked connected, it is put
     * in Session, and type 2 is posted. An existing key is handed to
     * User_FirebaseHelper.initSignIn instead. If there is no current user, nothing is posted.
     */
    private void initSignIn(){
        Log.d(TAG, "initSignIn");
        if (mAuth != null && mAuth.getCurrentUser() != null) {
            final String email = mAuth.getCurrentUser().getEmail();
            final String uid = mAuth.getCurrentUser().getUid();

            final DatabaseReference uidReference = getUidReference(uid);
            uidReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d(TAG, "initSignIn - dataSnapshot " + dataSnapshot);
                    // The value stored at uid/<uid> is the user key itself, as a plain string, so
                    // it is cast directly.
                    String userKey = (String) dataSnapshot.getValue();
                    User_FirebaseHelper user_firebaseHelper = User_FirebaseHelper.getInstance();
                    if (userKey == null) {
                        // First sign-in for this uid: register the user and link the uid to its key
                        User currentUser = user_firebaseHelper.registerNewUser(email);
                        uidReference.setValue(currentUser.getKey());
                        user_firebaseHelper.changeUserConnectionStatus(currentUser.getKey(), true);
                        Session.setUser(currentUser);
                        postEvent(2);
                    }
                    else {
                        user_firebaseHelper.initSignIn(userKey);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", databaseError.toException());
                    // A failed read is reported with the same type 4 that checkSession uses when
                    // there is no session.
                    postEvent(4);
                }
            });


        }
    }

    /**
     * Builds the path uid/<uid> from the root. It returns null when either the uid or the root
     * reference is missing.
     */
    private DatabaseReference getUidReference(String uid){
        DatabaseReference reference = null;
        if (uid != null && databaseReference != null){
            reference = databaseReference.getRoot().child(UID_PATH).child(uid);
        }
        return reference;
    }

    /**
     * Initialises the handles itself if onCreate has not run, so it can be called early. When
     * nobody is signed in, it logs an error and returns null.
     */
    public String getAuthUserEmail(){
        String email = null;
        if (mAuth == null){
            mAuth = FirebaseAuth.getInstance();
            database = FirebaseDatabase.getInstance();
            databaseReference = database.getReference();
        }

        if (mAuth != null && mAuth.getCurrentUser() != null){
            return mAuth.getCurrentUser().getEmail();
        }
        Log.e(TAG, "getAuthUserEmail ERROR");
        return email;
    }

    public String getAuthUserKey(){
        return null;
    }

    /**
     * A null errorMessage leaves the event's message unset. The failure paths pass "", so their
     * events carry an empty message rather than none.
     */
    private void postEvent(int type, String errorMessage) {
        LoginEvent loginEvent = new LoginEvent();
        loginEvent.setEventType(type);
        if (errorMessage != null) {
            loginEvent.setErrorMessage(errorMessage);
        }
        EventBus eventBus = GreenRobotEventBus.getInstance();
        eventBus.post(loginEvent);
    }

    private void postEvent(int type) {
        postEvent(type, null);
    }



    /**
     * Holder for the lazily created shared instance.
     */
    private static class SingletonHolder {
        private static final Auth_FirebaseHelper INSTANCE = new Auth_FirebaseHelper();
    }

}
