/*
 * Fragment that hosts the same challenge list inside another activity, with the same select, edit,
 * duplicate, remove, export and start-game flow as ChallengesActivity. The views and the presenter
 * are created in onCreateView, and the gamer list is read from the host activity's intent.
 * Lifecycle calls are forwarded to the presenter, which feeds challenge and statistic events back
 * through the ChallengeListView callbacks. The selected challenge is kept across recreation in the
 * saved state.
 */
package com.selsadex.chromino.challenges.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Fragment version of the challenge list; like the activity, it always has at least one gamer
 * when no EXTRA_GAMERS extra is given.
 */
public class ChallengesFragment extends Fragment implements ChallengeListView {

    /**
     * Same value as the activity's constant; toGame puts the gamers under the activity's constant.
     */
    public final static String EXTRA_GAMERS = "EXTRA_GAMERS";
    private final static String SAVE_STATE_SELECTED_CHALLENGE = "SAVE_STATE_SELECTED_CHALLENGE";

    /**
     * Both this and context refer to the host activity and are set in onCreateView.
     */
    Activity activity;
    Context context;
    ChallengeListPresenter presenter;
    ChallengesAdapter challengesAdapter;
    Button buttonExport;
    RecyclerView recyclerViewChallenges;
    LinearLayoutManager linearLayoutManager;
    Button buttonGame;
    ArrayList<Gamer> gamerSelectedList;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Set together with the game button's enabled state by setChallengeSelected and
     * onChallengeRemoved.
     */
    Challenge selectedChallenge = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        View view = inflater.inflate(R.layout.activity_challenges, container, false);

        // Must be set before setupView, which builds the adapter and the layout manager with this
        // context.
        activity = getActivity();
        context = getActivity();

        setupView(view);

        String userKey = Session.getUser().getKey();
        // Created after setupView because the presenter constructor may set the export button's
        // visibility.
        presenter = new ChallengeListPresenterImpl(context, this, userKey);
        presenter.onCreate();

        // Gamers come from the host activity's intent, not from fragment arguments.
        Intent intent = activity.getIntent();
        if(intent.hasExtra(EXTRA_GAMERS)){
            gamerSelectedList =  intent.getParcelableArrayListExtra(EXTRA_GAMERS);
        }
        else{
            // Without selected gamers, the current user plays alone
            gamerSelectedList = new ArrayList<>();
            Gamer gamer = new Gamer(Session.getUser());
            gamerSelectedList.add(gamer);
        }

        // Unlike the activity, the restored challenge is assigned directly and not refreshed in
        // the adapter. setChallengeSelected below keeps it only if its selected flag reads true;
        // otherwise it clears it and disables the game button.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_STATE_SELECTED_CHALLENGE)) {
            Challenge challenge = savedInstanceState.getParcelable(SAVE_STATE_SELECTED_CHALLENGE);
            selectedChallenge = challenge;
        }

        if(selectedChallenge != null){
            setChallengeSelected(selectedChallenge);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(selectedChallenge != null){
            outState.putParcelable(SAVE_STATE_SELECTED_CHALLENGE, selectedChallenge);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Guards against a presenter that onCreateView never created.
        if(presenter != null){
            presenter.onDestroy();
        }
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

    private void setupView(View view){
        recyclerViewChallenges = (RecyclerView) view.findViewById(R.id.recyclerViewChallenges);
        // Taps toggle selection and long clicks are ignored.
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
        // Starts empty; rows arrive through the presenter's view callbacks.
        challengesAdapter = new ChallengesAdapter(new ArrayList<Challenge>(), onItemClickListener, context);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewChallenges.setLayoutManager(linearLayoutManager);
        recyclerViewChallenges.setAdapter(challengesAdapter);

        buttonGame = (Button) view.findViewById(R.id.button_challenges_game);
        buttonGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGame(selectedChallenge);
            }
        });

        buttonExport = (Button) view.findViewById(R.id.button_challenges_export_to_file);
        buttonExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExportToFile();
            }
        });
    }

    /**
     * Exports the adapter's current challenges to retos.txt through FileUtils, using the host
     * context.
     */
    private void doExportToFile() {
        ArrayList<Challenge> challenges = challengesAdapter.getChallengeList();

        FileUtils.writeChallengesJson(context, challenges, "retos.txt");
    }

    /**
     * Removal happens only after the user confirms, and this method never touches the adapter
     * itself.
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
     * Uses the host context to open the editor with the challenge under EXTRA_CHALLENGE.
     */
    private void editChallenge(Challenge challenge) {
        if(challenge != null){
            Intent intent = new Intent();
            intent.setClass(context, EditChallengeActivity.class);
            intent.putExtra("EXTRA_CHALLENGE", challenge);
            startActivity(intent);
        }
    }

    /**
     * Same flow as the activity: clear flags, number the gamers 0 to n-1 (for two gamers, 0 and
     * 1), create the game, pick a random first turn, log the analytics event and start the game
     * screen. Nothing happens without a selection.
     */
    private void toGame(Challenge challenge) {
        if(challenge != null){
            Intent intent = new Intent();
            intent.setClass(context, PartidaActivity.class);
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
     * The index is the integer part of a value in [0, size), for example 0.4 * 2 = 0.8 gives 0.
     * The list must not be empty.
     */
    private Gamer getTurn(ArrayList<Gamer> gamers){
        int randomNum = (int) (Math.random() * gamers.size());
        return gamers.get(randomNum);
    }

    /**
     * Flipping the flag first means a second tap on the selected challenge deselects it.
     */
    private void selectChallenge(Challenge challenge){
        challenge.setSelected(!challenge.isSelected());
        onSelectChallenge(challenge);
    }

    /**
     * Clears the previous selection and refreshes both rows. setChallengeSelected then decides
     * from the new flag whether this challenge becomes the selection.
     */
    private void onSelectChallenge(Challenge challenge){
        challengesAdapter.onChallengeChanged(challenge);

        if(selectedChallenge != null){
            selectedChallenge.setSelected(false);
            challengesAdapter.onChallengeChanged(selectedChallenge);
        }

        setChallengeSelected(challenge);

    }

    /**
     * Ignores null. A selected challenge becomes selectedChallenge and enables the game button; an
     * unselected one clears both. Used by the tap path and the restore path in onCreateView.
     */
    private void setChallengeSelected(Challenge challenge){
        if(challenge != null){
            if(challenge.isSelected()) {
                selectedChallenge = challenge;
                buttonGame.setEnabled(true);
            }
            else{
                selectedChallenge = null;
                buttonGame.setEnabled(false);
            }
        }
    }

    @Override
    public void onChallengeAdded(Challenge challenge) {

        // Matching by key lets a restored selection, which is a different instance, flag the same
        // challenge from the list as selected.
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
