/*
 * Signs users up and in through the login screen, including the Google button fed with a chosen
 * account, and follows each success onto the online screen. Every screen opened goes through open,
 * which records its controller so closeScreens can pause, stop and destroy it after each test.
 * login types the fields and clicks a button, online asserts the started intent and opens it, and
 * read and firstKey fetch database values with a one-shot listener. Other test classes reuse these
 * static helpers.
 */
package com.selsadex.chromino.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.User;
import com.selsadex.chromino.instructions.Instructions0Activity;
import com.selsadex.chromino.login.ui.LoginActivity;
import com.selsadex.chromino.user.adapters.GroupSectionsPagerAdapter;
import com.selsadex.chromino.user.ui.OnlineModeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way into online mode: the login screen on the auth and database stand-ins, the online screen
 * and sign out. The stand-ins keep their accounts for the whole process, so every test signs out
 * first and uses its own emails.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Screens opened by a test; they are closed after it, so their presenters leave the bus.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // Without this, a user left signed in would send the login screen straight to the online
        // screen before the fields are used.
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void signUpThenSignIn() {
        online(login(R.id.btnSignup, "luis@mail.example", "clave1"));
        User user = Session.getUser();
        String path = "users/" + user.getKey();
        // Sign up stores the user under users by key, with the email, an alias taken from the
        // email before the at sign, and the key itself.
        assertEquals("luis@mail.example", read(path + "/email"));
        assertEquals("luis", read(path + "/alias"));
        assertEquals(user.getKey(), read(path + "/key"));

        // A user still signed in goes straight on
        online(open(LoginActivity.class, null));

        FirebaseAuth.getInstance().signOut();
        // Signing in with the same email and password gives back the key made at sign up.
        online(login(R.id.btnSignin, "luis@mail.example", "clave1"));
        assertEquals(user.getKey(), Session.getUser().getKey());
    }

    @Test
    public void refusedSignUpAndSignIn() {
        online(login(R.id.btnSignup, "rosa@mail.example", "clave2"));
        FirebaseAuth.getInstance().signOut();
        // Three refusals: an email already signed up, a wrong password, and an empty password;
        // each keeps the login screen.
        assertRefused(login(R.id.btnSignup, "rosa@mail.example", "clave2"));
        assertRefused(login(R.id.btnSignin, "rosa@mail.example", "otra"));
        assertRefused(login(R.id.btnSignup, "vacia@mail.example", ""));
    }

    @Test
    public void googleSignIn() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.btnSignInGoogle).performClick();
        // The Google button starts the account chooser for a result; the result handed back
        // carries only the account name, which becomes the session email.
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "marta@mail.example"));
        online(login);
        assertEquals("marta@mail.example", Session.getUser().getEmail());
    }

    @Test
    public void onlineScreenTabsMenuAndSignOut() {
        OnlineModeActivity online = online(login(R.id.btnSignup, "pepe@mail.example", "clave3"));
        TabLayout tabs = online.findViewById(R.id.tabLayout);
        GroupSectionsPagerAdapter pages = (GroupSectionsPagerAdapter) ((ViewPager) online.findViewById(R.id.viewPager)).getAdapter();
        // One tab per pager page; selecting each one and idling lets that page's fragment create
        // its view.
        assertEquals(pages.getCount(), tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(pages.getItem(i).getView());
        }

        shadowOf(online).clickMenuItem(R.id.menu_user_action_instructions);
        assertEquals(Instructions0Activity.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());

        // Sign out goes back to the login screen, where another user signs in
        shadowOf(online).clickMenuItem(R.id.menu_user_action_logout);
        Intent next = shadowOf(online).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = open(LoginActivity.class, next);
        // After sign out nobody is signed in, so the new login screen does not go on by itself.
        assertNull(shadowOf(login).getNextStartedActivity());
        online(login(R.id.btnSignup, "paco@mail.example", "clave4"));
        assertEquals("paco@mail.example", Session.getUser().getEmail());
    }

    private static void assertRefused(LoginActivity login) {
        // A refusal starts nothing, shows the login error toast, and enables the email field and
        // sign in button again.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(login.getString(R.string.login_message_error), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.editTxtEmail).isEnabled());
        assertTrue(login.findViewById(R.id.btnSignin).isEnabled());
        // Reset so the next check cannot pass on this toast.
        ShadowToast.reset();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume; the controller is kept for
        // closeScreens.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    public static void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Each screen is paused, stopped and destroyed; the list is then cleared so the next
            // test does not close them again.
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    /**
     * A new login screen where email and password are typed and button is clicked.
     */
    public static LoginActivity login(int button, String email, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.editTxtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTxtPassword)).setText(password);
        login.findViewById(button).performClick();
        return login;
    }

    /**
     * Opens the online screen that the login screen went on to.
     */
    public static OnlineModeActivity online(Activity login) {
        // The login screen must have started OnlineModeActivity; its intent is opened as is, with
        // any extras it carries.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(OnlineModeActivity.class.getName(), next.getComponent().getClassName());
        return open(OnlineModeActivity.class, next);
    }

    /**
     * The key of the first child at a path of the database.
     */
    public static String firstKey(String path) {
        // Takes whatever key the map's iterator gives first, so it is used where the path holds
        // one child; the value there must be a map.
        return (String) ((Map<?, ?>) read(path)).keySet().iterator().next();
    }

    public static Object read(String path) {
        // A one-element array lets the anonymous listener hand the value out.
        final Object[] value = new Object[1];
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        // Each path segment becomes a child reference, so "a/b" reads child b of a.
        for (String key : path.split("/")) {
            reference = reference.child(key);
        }
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Returned right after the listener is added, so the result is set only if onDataChange
        // already ran; a cancelled read or one not yet answered gives null.
        return value[0];
    }
}
