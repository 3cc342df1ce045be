/*
 * Shows the tutorial challenges, lets the user pick one, and starts a game with it. The
 * EXTRA_OFFLINE extra selects the offline or online presenter; lifecycle calls are passed to it,
 * and challenges and statistics come back through the ChallengeListView callbacks, which fill the
 * adapter. At most one challenge is selected at a time. It is held in selectedChallenge, enables
 * the play button, and is kept across recreation through the saved state. When statistics arrive,
 * and again on back, the screen checks whether every listed tutorial is done and writes the result
 * to a default shared preference.
 */
package com.selsadex.chromino.tutorials.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selsadex.chromino.R;
import com.selsadex.chromino.challenges.adapter.ChallengesAdapter;
import com.selsadex.chromino.challenges.adapter.OnItemClickListener;
import com.selsadex.chromino.challenges.ui.ChallengeListPresenter;
import com.selsadex.chromino.challenges.ui.ChallengeListView;
import com.selsadex.chromino.challenges.ui.EditChallengeActivity;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.GameStatistic;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.partida.ui.PartidaActivity;
import com.selsadex.chromino.utils.FileUtils;

import java.util.ArrayList;

public class TutorialsActivity extends AppCompatActivity implements ChallengeListView {

    public static final String EXTRA_GAMERS = "EXTRA_GAMERS";
    /**
     * Only the presence of this extra is tested, so any value, even false, selects offline mode.
     */
    public static final String EXTRA_OFFLINE = "EXTRA_OFFLINE";
    /**
     * The key stores the selected challenge so it can be selected again after recreation.
     */
    private static final String SAVE_STATE_SELECTED_CHALLENGE = "SAVE_STATE_SELECTED_CHALLENGE";
    Button buttonGame;
    Button buttonExport;
    RecyclerView recyclerViewChallenges;
    LinearLayoutManager linearLayoutManager;
    ChallengesAdapter challengesAdapter;
    ChallengeListPresenter presenter;
    Activity activity = this;
    Context context = this;
    Challenge selectedChallenge = null;
    UserStatistic userStatistic = null;
    boolean isOffline = false;
    ArrayList<Gamer> gamerSelectedList;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_challenges);

        Intent intent = getIntent();

        //Get gamers
        if(intent.hasExtra(EXTRA_GAMERS)) {
            gamerSelectedList = intent.getParcelableArrayListExtra(EXTRA_GAMERS);
        } else {
            // Without the extra, the current user plays alone, as the start screen sends it.
            gamerSelectedList = new ArrayList<Gamer>();
            gamerSelectedList.add(new Gamer(Session.getUser()));
        }

        if(intent.hasExtra(EXTRA_OFFLINE)) {
            isOffline = true;
        }

        // setupView must run before the presenter is built: the online presenter's constructor may
        // call setButtonExportVisibility, and presenter.onCreate passes statistics to the adapter,
        // and both need the views created there.
        setupView();

        //Init Presenter
        String userKey = Session.getUser().getKey();
        // The offline presenter receives this activity as both its view and its Context.
        if(isOffline)
            presenter = new TutorialListPresenterImplOffline( this, userKey);
        else
            presenter = new TutorialListPresenterImpl(context, this, userKey);

        presenter.onCreate();

        //Restore status

        if(savedInstanceState != null && savedInstanceState.containsKey(SAVE_STATE_SELECTED_CHALLENGE)) {
            // This goes through onSelectChallenge, not selectChallenge, so the saved selected flag
            // is kept rather than toggled off, and the play button is enabled again.
            Challenge challengeAux = savedInstanceState.getParcelable(SAVE_STATE_SELECTED_CHALLENGE);
            if(challengeAux != null) {
                onSelectChallenge(challengeAux);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved when no challenge is selected, so the recreated screen starts with no
        // selection.
        if(selectedChallenge != null) {
            outState.putParcelable(SAVE_STATE_SELECTED_CHALLENGE, selectedChallenge);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        presenter.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.onResume();
    }


    /**
     * The adapter starts empty and is filled only through the presenter's callbacks; long clicks
     * do nothing.
     */
    private void setupView() {

        recyclerViewChallenges = findViewById(R.id.recyclerViewChallenges);

        //Listener of challenges
        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Challenge challenge, View view, int position) {
                //Toggle challenge selection
                selectChallenge(challenge);
            }

            @Override
            public void onItemLongClick(Challenge challenge, View view, int position) {
            }

            @Override
            public void onEditChallengeClick(Challenge challenge) {
                editChallenge(challenge);
            }

            @Override
            public void onDuplicateChallengeClick(Challenge challenge) {
                duplicateChallenge(challenge);
            }

            @Override
            public void onRemoveChallengeClick(Challenge challenge) {
                removeChallenge(challenge);
            }

        };

        challengesAdapter = new ChallengesAdapter(new ArrayList<Challenge>(), onItemClickListener, context);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewChallenges.setLayoutManager(linearLayoutManager);
        recyclerViewChallenges.setAdapter(challengesAdapter);

        buttonGame = findViewById(R.id.button_challenges_game);
        buttonGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedChallenge is null while nothing is selected; toGame then does nothing.
                toGame(selectedChallenge);
            }
        });

        buttonExport = findViewById(R.id.button_challenges_export_to_file);
        buttonExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExportToFile();
            }
        });
    }

    private void doExportToFile() {
        ArrayList<Challenge> challenges = challengesAdapter.getChallengeList();
        // Exports exactly what the adapter holds at the moment of the click, in list order, under
        // the file name tutoriales.txt.
        FileUtils.writeChallengesJson(context, challenges, "tutoriales.txt");
    }


    private void removeChallenge(final Challenge challenge) {
        if(challenge != null) {
            String message = String.format("¿Seguro que quieres eliminar el reto %s?", challenge.getName());

            // The presenter removes the challenge only after the user confirms; the negative
            // button just closes the dialog.
            new AlertDialog.Builder(context)
                    .setTitle("Confirmación eliminación  de reto")
                    .setMessage(message)
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.removeChallenge(challenge);
                        }
                    }).create().show();
        }
    }

    private void duplicateChallenge(Challenge challenge) {
        if(challenge != null) {
            presenter.duplicateChallenge(challenge);
        }
    }

    private void editChallenge(Challenge challenge) {
        if(challenge != null) {
            Intent intent = new Intent();
            intent.setClass(TutorialsActivity.this, EditChallengeActivity.class);
            intent.putExtra("EXTRA_CHALLENGE", challenge);
            startActivity(intent);
        }
    }

    private void toGame(Challenge challenge) {
        if(challenge != null) {
            Intent intent = new Intent();
            intent.setClass(TutorialsActivity.this, PartidaActivity.class);

            //Set as notselected to the list
            int position = 0;
            // Each gamer is cleared of selection and given its list index as its position, so
            // three gamers get positions 0, 1 and 2 whatever they held before.
            for(Gamer gamer:gamerSelectedList) {
                gamer.setSelected(false);
                gamer.setPosition(position);
                position++;
            }

            //Create game and get key
            String gameKey = presenter.createGame(challenge.getName(), gamerSelectedList);
            intent.putExtra("EXTRA_GAME_KEY", gameKey);
            intent.putExtra("EXTRA_GAMERS", gamerSelectedList);
            intent.putExtra("EXTRA_CHALLENGE_KEY", challenge.getKey());
            // The first turn goes to a random gamer from the renumbered list.
            Gamer turno = getTurn(gamerSelectedList);

            intent.putExtra("EXTRA_TURN", turno);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "TUTORIAL_CREADO");
            mFirebaseAnalytics.logEvent("TUTORIAL_CREADO", bundle);

            startActivity(intent);
        }
    }

    private Gamer getTurn(ArrayList<Gamer> gamers) {
        // Math.random() returns a value in [0, 1), so the index falls in 0 to size minus 1. For
        // example, with 3 gamers, 0.7 gives index 2. The list must not be empty, or get throws
        // IndexOutOfBoundsException.
        int rand = (int)(Math.random() * gamers.size());
        return gamers.get(rand);
    }

    private void selectChallenge(Challenge challenge) {
        // Toggling means a second tap on the selected challenge clears it, which disables the play
        // button.
        challenge.setSelected(!challenge.isSelected());
        onSelectChallenge(challenge);
    }

    private void onSelectChallenge(Challenge challenge) {
        challengesAdapter.onChallengeChanged(challenge);

        // Clearing the previous choice keeps only one row highlighted. If the tapped row is the
        // previous choice, it was already toggled off, so this only redraws it.
        if(selectedChallenge != null) {
            selectedChallenge.setSelected(false);
            challengesAdapter.onChallengeChanged(selectedChallenge);
        }

        if(challenge.isSelected()) {
            selectedChallenge = challenge;
            buttonGame.setEnabled(true);
        } else {
            selectedChallenge = null;
            buttonGame.setEnabled(false);
        }
    }

    @Override
    public void onChallengeAdded(Challenge challenge) {

        // Matching by key marks a challenge that arrives as a new object, such as after a restore,
        // so its highlight comes back.
        if(selectedChallenge != null && selectedChallenge.getKey().equals(challenge.getKey())) {
            challenge.setSelected(true);
        }

        challengesAdapter.onChallengeAdded(challenge);
    }

    @Override
    public void onChallengeChanged(Challenge challenge) {
        challengesAdapter.onChallengeChanged(challenge);
    }

    @Override
    public void onChallengeRemoved(Challenge challenge) {
        challengesAdapter.onChallengeRemoved(challenge);
        // A removed selected challenge can no longer be played
        if(selectedChallenge != null && selectedChallenge.getKey().equals(challenge.getKey())) {
            selectedChallenge = null;
            buttonGame.setEnabled(false);
        }
    }

    @Override
    public void onUserStatisticAdded(UserStatistic userStatistic) {
        // The adapter gets the statistics before the check runs, and the check reads the adapter's
        // current list.
        challengesAdapter.onUserStatisticChanged(userStatistic);
        //Check if has realized the tutorial, to set preference to false
        checkTutorialRealized(challengesAdapter.getChallengeList(), userStatistic);
        this.userStatistic = userStatistic;
    }

    /**
     * Finished means every tutorial has a statistic entry whose best time is not −1. An empty list
     * leaves the preference unchanged, and so does a null userStatistic (no statistics file yet).
     */
    private void checkTutorialRealized(ArrayList<Challenge> tutorials, UserStatistic userStatistic) {
        if(tutorials == null || tutorials.size() == 0 || userStatistic == null) {
            return;
        }

        ArrayList<GameStatistic> gameStatistics = userStatistic.getChallenges();

        boolean tutorialsRealized = true;

        for(Challenge tutorial:tutorials) {

            boolean tutorialRealized = false;

            // Example: tutorials A and B, with statistics of A best time 30 and B best time -1. A
            // passes, but B's -1 clears tutorialsRealized, so the preference is set to true. The
            // same happens if B has no statistics entry at all, because then tutorialRealized
            // stays false.
            for(GameStatistic gameStatistic:gameStatistics) {

                if(tutorial.getKey().equals(gameStatistic.getGameKey())) {
                    tutorialRealized = true;

                    if(gameStatistic.getBestTime() == -1) {
                        tutorialsRealized = false;
                        break;
                    }
                }
            }

            // A tutorial with no entry, or one with a -1 best time, ends the scan at once.
            if(!tutorialRealized || !tutorialsRealized) {
                tutorialsRealized = false;
                break;
            }
        }

        //Set preferences
        if(tutorialsRealized) {
            //Set SHARED_PREFERENCES_TUTORIAL_NO_REALIZED = false
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The preference is written only when it does not already read false; the default true
            // means an unset preference counts as not done.
            if(sharedPrefs.getBoolean("SHARED_PREFERENCES_TUTORIAL_NO_REALIZED", true)) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean("SHARED_PREFERENCES_TUTORIAL_NO_REALIZED", false);
                editor.apply();
            }
        } else {
            //Set SHARED_PREFERENCES_TUTORIAL_NO_REALIZED = true
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Not-done is written every time the check fails, even when it is already true.
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("SHARED_PREFERENCES_TUTORIAL_NO_REALIZED", true);
            editor.apply();
        }

    }

    @Override
    public void setButtonExportVisibility(int visibility) {
        buttonExport.setVisibility(visibility);
    }

    @Override
    public void onBackPressed() {

        // The check runs again with the last statistics because tutorials may have reached the
        // adapter after those statistics did. The activity then calls finish() directly instead of
        // super.onBackPressed().
        if(userStatistic != null) {
            checkTutorialRealized(challengesAdapter.getChallengeList(), userStatistic);
        }

        finish();
    }
}
