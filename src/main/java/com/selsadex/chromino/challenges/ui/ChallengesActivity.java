/*
 * Activity that shows challenges in a vertical list and lets the user select one, edit, duplicate
 * or remove it, and start a game with it. The view is built first, then the presenter, which
 * pushes challenge and statistic events back through the ChallengeListView callbacks into the
 * adapter. Lifecycle calls are forwarded to the presenter, so it listens only while the activity
 * is resumed. The selected challenge survives recreation through the saved instance state, and it
 * is marked again when it arrives from the list events.
 */
package com.selsadex.chromino.challenges.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selsadex.chromino.R;
import com.selsadex.chromino.challenges.adapter.ChallengesAdapter;
import com.selsadex.chromino.challenges.adapter.OnItemClickListener;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.partida.ui.PartidaActivity;
import com.selsadex.chromino.utils.FileUtils;

import java.util.ArrayList;

/**
 * Standalone challenge list where the user selects one challenge and then starts a game with the
 * gamers passed in EXTRA_GAMERS, or the current user alone without it.
 */
public class ChallengesActivity extends AppCompatActivity implements ChallengeListView {

    /**
     * Intent key for the parcelable gamer list; toGame also passes the gamers to the game screen
     * under this key.
     */
    public final static String EXTRA_GAMERS = "EXTRA_GAMERS";
    private final static String SAVE_STATE_SELECTED_CHALLENGE = "SAVE_STATE_SELECTED_CHALLENGE";

    Activity activity =  this;
    Context context = this;
    ChallengeListPresenter presenter;
    ChallengesAdapter challengesAdapter;
    Button buttonExport;
    RecyclerView recyclerViewChallenges;
    LinearLayoutManager linearLayoutManager;
    Button buttonGame;
    /**
     * Gamers for the game: filled in onCreate and renumbered in toGame.
     */
    ArrayList<Gamer> gamerSelectedList;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Current selection. Each place that changes it also sets the game button's enabled state to
     * match.
     */
    Challenge selectedChallenge = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_challenges);
        // setupView must run before the presenter is built, because the presenter constructor may
        // call setButtonExportVisibility, which uses buttonExport.
        setupView();

        String userKey = Session.getUser().getKey();
        presenter = new ChallengeListPresenterImpl(context, this, userKey);
        presenter.onCreate();

        Intent intent = getIntent();
        if(intent.hasExtra(EXTRA_GAMERS)){
            gamerSelectedList =  intent.getParcelableArrayListExtra(EXTRA_GAMERS);
        }
        else{
            // Without the extra, the current user plays alone, as the games tab sends it
            gamerSelectedList = new ArrayList<>();
            gamerSelectedList.add(new Gamer(Session.getUser()));
        }

        // The restored challenge is a new instance read from the bundle. onSelectChallenge makes
        // it the selection and enables the game button only if its selected flag reads true.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_STATE_SELECTED_CHALLENGE)) {
            Challenge challenge = savedInstanceState.getParcelable(SAVE_STATE_SELECTED_CHALLENGE);

            if(challenge != null) {
                onSelectChallenge(challenge);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a non-null selection is saved, which is why the restore path in onCreate checks
        // containsKey.
        if(selectedChallenge != null){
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

    private void setupView(){
        recyclerViewChallenges = (RecyclerView) findViewById(R.id.recyclerViewChallenges);
        // Taps toggle selection and long clicks do nothing. The edit, duplicate and remove actions
        // go to the helpers below.
        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Challenge item, View view, int position) {
                selectChallenge(item);
            }

            @Override
            public void onItemLongClick(Challenge item, View view, int position) {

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
        // The adapter starts empty and is filled only by the presenter's view callbacks.
        challengesAdapter = new ChallengesAdapter(new ArrayList<Challenge>(), onItemClickListener, context);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewChallenges.setLayoutManager(linearLayoutManager);
        recyclerViewChallenges.setAdapter(challengesAdapter);

        buttonGame = (Button) findViewById(R.id.button_challenges_game);
        buttonGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGame(selectedChallenge);
            }
        });

        buttonExport = (Button) findViewById(R.id.button_challenges_export_to_file);
        buttonExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExportToFile();
            }
        });
    }

    /**
     * Writes the challenges the adapter currently holds to a file named retos.txt through
     * FileUtils.
     */
    private void doExportToFile() {
        ArrayList<Challenge> challenges = challengesAdapter.getChallengeList();

        FileUtils.writeChallengesJson(context, challenges, "retos.txt");
    }

    /**
     * Asks for confirmation first. The presenter is called only from the positive button, and this
     * method never touches the adapter itself.
     */
    private void removeChallenge(final Challenge challenge) {
        if(challenge != null){

            String message = String.format("¿Seguro que quieres eliminar el reto %s?", challenge.getName());
            new AlertDialog.Builder(context)
                    .setTitle("Confirmación eliminación  de reto")
                    .setMessage(message)
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.removeChallenge(challenge);
                        }
                    }).create().show();
        }
    }

    private void duplicateChallenge(Challenge challenge) {
        if(challenge != null){
            presenter.duplicateChallenge(challenge);
        }
    }

    /**
     * Opens the editor with the challenge under the EXTRA_CHALLENGE key; nothing here updates the
     * list.
     */
    private void editChallenge(Challenge challenge) {
        if(challenge != null){
            Intent intent = new Intent();
            intent.setClass(this, EditChallengeActivity.class);
            intent.putExtra("EXTRA_CHALLENGE", challenge);
            startActivity(intent);
        }
    }

    /**
     * Does nothing without a selection. Each gamer's selected flag is cleared and positions 0 to
     * n-1 are set in list order before the game is created, so the repository and the game screen
     * get the same numbering; for three gamers the positions are 0, 1 and 2. The game key, gamers,
     * challenge key and a random first turn go into the intent, and an analytics event is logged
     * before the game screen starts.
     */
    private void toGame(Challenge challenge) {
        if(challenge != null){
            Intent intent = new Intent();
            intent.setClass(this, PartidaActivity.class);
            int i = 0;
            for(Gamer gamer : gamerSelectedList){
                gamer.setSelected(false);
                gamer.setPosition(i);
                ++i;
            }
            String gameKey = presenter.createGame(challenge.getName(), gamerSelectedList);
            intent.putExtra("EXTRA_GAME_KEY", gameKey);
            intent.putExtra(ChallengesActivity.EXTRA_GAMERS, gamerSelectedList);
            intent.putExtra("EXTRA_CHALLENGE_KEY", challenge.getKey());
            Gamer turn = getTurn(gamerSelectedList);
            intent.putExtra("EXTRA_TURN", turn);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "RETO_CREADO");
            mFirebaseAnalytics.logEvent("RETO_CREADO", bundle);

            startActivity(intent);
        }
    }

    /**
     * Math.random() is in [0, 1), so the index is in 0 to size-1; with 3 gamers, 0.7 * 3 = 2.1
     * truncates to 2. The list must not be empty.
     */
    private Gamer getTurn(ArrayList<Gamer> gamers){
        int randomNum = (int) (Math.random() * gamers.size());
        return gamers.get(randomNum);
    }
    
    /**
     * Flips the tapped challenge's flag before updating the selection, so tapping the selected
     * challenge again deselects it.
     */
    private void selectChallenge(Challenge challenge){
        challenge.setSelected(!challenge.isSelected());
        onSelectChallenge(challenge);
    }

    /**
     * Tapping B while A is selected: B is now true, A is set false and refreshed, and B becomes
     * selectedChallenge. Tapping A again while A is selected: A flips to false, is cleared again
     * as the previous selection, and selectedChallenge becomes null with the game button disabled.
     */
    private void onSelectChallenge(Challenge challenge){
        challengesAdapter.onChallengeChanged(challenge);

        if(selectedChallenge != null){
            selectedChallenge.setSelected(false);
            challengesAdapter.onChallengeChanged(selectedChallenge);
        }

        if(challenge.isSelected()) {
            selectedChallenge = challenge;
            buttonGame.setEnabled(true);
        }
        else{
            selectedChallenge = null;
            buttonGame.setEnabled(false);
        }
    }

    @Override
    public void onChallengeAdded(Challenge challenge) {

        // Compares by key, not by reference, because the kept selection may be a restored
        // instance. The matching challenge from the list is flagged selected before it reaches the
        // adapter.
        if(selectedChallenge != null && selectedChallenge.getKey().equals(challenge.getKey())){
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
        challengesAdapter.onUserStatisticChanged(userStatistic);
    }

    @Override
    public void setButtonExportVisibility(int visibility) {
        buttonExport.setVisibility(visibility);
    }
}
