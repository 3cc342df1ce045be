/*
 * Serves as the start screen: it logs an analytics event, shows the instructions on the very first
 * launch, and wires buttons that open tutorials, instructions, offline play or login. Each time it
 * resumes with a connection, it reads two tutorial flags from the default shared preferences.
 * Depending on them it either hides the play buttons or starts login. Views are bound in setupView
 * during onCreate, so onResume can use them. The first-launch flag lives in the activity's private
 * preferences, apart from the tutorial flags.
 */
package com.selsadex.chromino;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.User;
import com.selsadex.chromino.instructions.Instructions0Activity;
import com.selsadex.chromino.login.ui.LoginActivity;
import com.selsadex.chromino.offline_mode.OfflineModeActivity;
import com.selsadex.chromino.tutorials.ui.TutorialsActivity;
import com.selsadex.chromino.utils.Utils;
import com.selsadex.chromino.utils.billing.IabHelper;
import com.selsadex.chromino.utils.billing.IabResult;

import java.util.ArrayList;

public class ModeSelectionActivity extends AppCompatActivity {

    private static final String TAG = "ModeSelectionActivity";

    /**
     * Keys into SharedPreferences; the first is stored in this activity's own preferences file,
     * the other two in the default one.
     */
    public static final String SHARED_PREFERENCES_FIRST_TIME = "SHARED_PREFERENCES_FIRST_TIME";
    public static final String SHARED_PREFERENCES_TUTORIAL_NO_REALIZED = "SHARED_PREFERENCES_TUTORIAL_NO_REALIZED";
    public static final String SHARED_PREFERENCES_SIX_TUTORIALS = "SHARED_PREFERENCES_SIX_TUTORIALS";


    private Button buttonOnlineMode;
    private Button buttonOfflineMode;
    private Button buttonBuyOnlineMode;

    private ImageView imageViewTutorialRealized;

    // Firebase
    private FirebaseAnalytics mFirebaseAnalytics;

    // The helper object
    private IabHelper mHelper;

    private static final String ITEM_SKU = "android.test.purchased";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs an event named INICIO, with the same text as item name, on every creation,
        // including recreation after a rotation.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "INICIO");
        mFirebaseAnalytics.logEvent("INICIO", bundle);
        setContentView(R.layout.activity_mode_selection);
        // setupView fills the view fields that tutorialRealized later reads from onResume, so it
        // must run here before the activity resumes.
        setupView();
        firstTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a connection the tutorial check is skipped, so the buttons keep the visibility
        // setupView gave them and the online button stays hidden.
        if (Utils.isConnectingToInternet(this)) {
            tutorialRealized();
        }
    }

    /* ====================================================================================================
     * ===============================================           ==========================================
     * ===============================================   VIEWS   ==========================================
     * ===============================================           ==========================================
     * ====================================================================================================
     */

    private void setupView() {
        Button buttonTutorials;
        Button buttonInstructions;


        buttonTutorials = (Button) findViewById(R.id.button_mode_selection_tutorials);
        buttonTutorials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toTutorials();
            }
        });

        imageViewTutorialRealized = (ImageView) findViewById(R.id.imageView_mode_selection_realized);
        buttonInstructions = (Button) findViewById(R.id.button_mode_selection_instructions);
        buttonInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionInstructions();
            }
        });


        buttonOnlineMode = (Button) findViewById(R.id.button_mode_selection_online);
        buttonOnlineMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toOnlineMode();
            }
        });
        // The online entry starts hidden; only the else branch of tutorialRealized makes it
        // visible.
        buttonOnlineMode.setVisibility(View.GONE);

        buttonOfflineMode = (Button) findViewById(R.id.button_mode_selection_offline);
        buttonOfflineMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toOfflineMode();
            }
        });

        buttonBuyOnlineMode = (Button) findViewById(R.id.button_buy_mode_selection_online);
        buttonBuyOnlineMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        buttonBuyOnlineMode.setVisibility(View.GONE);
    }

    /* ====================================================================================================
     * ===============================================           ==========================================
     * ===============================================  Actions  ==========================================
     * ===============================================           ==========================================
     * ====================================================================================================
     */

    private void toTutorials() {
        // Starts the tutorials as an offline game for one local player. A user with key and alias
        // "jugador 1" becomes the session user and is wrapped in a single selected Gamer. That
        // Gamer is passed as the EXTRA_GAMERS list with EXTRA_OFFLINE set to true.
        Intent intent;

        intent = new Intent();
        intent.setClass(this, TutorialsActivity.class);

        ArrayList<Gamer> gamers;

        gamers = new ArrayList<>();
        User user;
        user = new User();
        user.setKey("jugador 1");
        user.setAlias("jugador 1");

        // Stored in Session as well, so code that reads the current user, such as the ownership
        // check in Cajetin, finds this player.
        Session.setUser(user);

        Gamer gamer;
        gamer = new Gamer(user);
        gamer.setSelected(true);
        gamers.add(gamer);

        intent.putExtra("EXTRA_GAMERS", gamers);
        intent.putExtra("EXTRA_OFFLINE", true);

        startActivity(intent);
    }

    /**
     * Opens the instructions only when the flag is missing or true, then stores false. Later
     * launches therefore skip them until the app data is cleared.
     */
    private void firstTime() {
        final SharedPreferences firstTime;
        boolean isFirstTime;
        SharedPreferences.Editor editor;

        // getPreferences uses a file private to this activity, separate from the default
        // preferences used by tutorialRealized.
        firstTime = getPreferences(MODE_PRIVATE);
        isFirstTime = firstTime.getBoolean(SHARED_PREFERENCES_FIRST_TIME, true);
        if (isFirstTime) {

            actionInstructions();

            editor = firstTime.edit();
            editor.putBoolean(SHARED_PREFERENCES_FIRST_TIME, false);
            editor.apply();
        }
    }

    /**
     * Decides what the resumed screen offers from two flags in the default preferences. On the
     * first run SIX_TUTORIALS is absent, so it and TUTORIAL_NO_REALIZED are both set to true;
     * after that the block below never runs again.
     */
    private void tutorialRealized() {
        final SharedPreferences tutorialRealized;
        boolean isTutorialRealized;
        boolean isFinishedSixTutorials;

        SharedPreferences.Editor editor;

        tutorialRealized = PreferenceManager.getDefaultSharedPreferences(this);
        isFinishedSixTutorials = tutorialRealized.getBoolean(SHARED_PREFERENCES_SIX_TUTORIALS, false);
        if (!isFinishedSixTutorials) {
            editor = tutorialRealized.edit();
            editor.putBoolean(SHARED_PREFERENCES_TUTORIAL_NO_REALIZED, true);
            editor.putBoolean(SHARED_PREFERENCES_SIX_TUTORIALS, true);

            // apply changes the in-memory preferences at once, so the read just below already sees
            // true even before the disk write completes.
            editor.apply();
        }


        // Defaults to true when absent; only a stored false reaches the else branch, and nothing
        // in this class writes false to this key.
        isTutorialRealized = tutorialRealized.getBoolean(SHARED_PREFERENCES_TUTORIAL_NO_REALIZED, true);
        if (isTutorialRealized) {
            buttonOnlineMode.setVisibility(View.GONE);
            buttonOfflineMode.setVisibility(View.GONE);
            imageViewTutorialRealized.setVisibility(View.GONE);
        } else {
            // toOnlineMode starts LoginActivity and calls finish; the visibility calls below still
            // run before control leaves this method.
            toOnlineMode();
            buttonOnlineMode.setVisibility(View.VISIBLE);
            buttonOfflineMode.setVisibility(View.VISIBLE);
            imageViewTutorialRealized.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached both from the instructions button and from firstTime on the first launch.
     */
    private void actionInstructions() {
        Intent intent;

        intent = new Intent(this, Instructions0Activity.class);
        startActivity(intent);
    }

    /**
     * Setup the in-app billing easy
     */
    private void setupBilling() {
        // compute your public key and store it in base64EncodedPublicKey
        String base64EncodedPublicKey;

        base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "In-app Billing setup failed: " + result);
                } else {
                    // Great, setup successful
                    Log.d(TAG, "In-app Billing is set up OK");
                }
            }
        });
    }

    /**
     * Unlike toOnlineMode, this leaves the selection screen on the back stack.
     */
    private void toOfflineMode() {
        Intent intent;

        intent = new Intent();
        intent.setClass(this, OfflineModeActivity.class);
        startActivity(intent);
    }

    /**
     * finish removes this screen, so pressing back from login does not return here.
     */
    private void toOnlineMode() {
        Intent intent;

        intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

}
