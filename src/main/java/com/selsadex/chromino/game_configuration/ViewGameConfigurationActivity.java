/*
 * Shows an existing game's gamers and settings on a screen where nothing can be edited. onCreate
 * reads an optional gamer list and an optional GameConfiguration from the launching Intent.
 * setupView then binds and disables every widget and fills the gamer RecyclerView. After that,
 * setGameConfiguration copies the configuration into the radio buttons and spinners. Spinner
 * positions come from the static lookup arrays, which map each stored value to its position.
 */
package com.selsadex.chromino.game_configuration;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.gamers.GamersAdapter;
import com.selsadex.chromino.gamers.OnItemClickListener;

import java.util.ArrayList;

public class ViewGameConfigurationActivity extends AppCompatActivity {

    /**
     * Intent extra keys: EXTRA_GAMERS carries a parcelable ArrayList of Gamer and
     * EXTRA_GAME_CONFIGURATION a parcelable GameConfiguration; either may be absent.
     */
    public static final String EXTRA_GAMERS = "EXTRA_GAMERS";
    public static final String EXTRA_GAME_CONFIGURATION = "EXTRA_GAME_CONFIGURATION";
    /**
     * Index i is the spinner position for value array[i], so an initial token number of 8 selects
     * position 1.
     */
    private final static int[] initial_token_number = {5, 8, 10};
    private final static int[] turn_limit_time = {0, 30, 60};
    private final static int[] joker_number = {0, 1, 2, 3};
    private final static int[] turn_change_type = {-1, 0, 10, 30, 60};

    RecyclerView recyclerViewGamers;
    Context context;

    RadioButton
            radioButton6colors,
            radioButton5colors,
            radioButton7colors,
            radioButtonDominoRules,
            radioButtonChrominoRules;

    GamersAdapter gamersAdapter;
    ArrayList<Gamer> gamerList;

    ArrayList<Gamer> gamerSelectedList;
    Spinner spinnerInitialTokenNumber, spinnertimeLimitTurn, spinnertimeLimitTurnAction, spinnerJokerNumber, spinnerTurnChangeType;

    /**
     * Stays null without the configuration extra, and then every widget keeps its layout default.
     */
    GameConfiguration gameConfiguration;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_configuration);

        context = this;
        gamerSelectedList = new ArrayList<>();
        Intent intent = getIntent();
        // Without the gamers extra the list is empty and no rows show; with it, gamerSelectedList
        // refers to the same list object, not a copy.
        if(intent.hasExtra(EXTRA_GAMERS)) {
            gamerList = intent.getParcelableArrayListExtra(EXTRA_GAMERS);
            gamerSelectedList = gamerList;
        } else {
            gamerList = new ArrayList<>();
        }

        if(intent.hasExtra(EXTRA_GAME_CONFIGURATION)) {
            gameConfiguration = intent.getParcelableExtra(EXTRA_GAME_CONFIGURATION);
        }

        // setupView must run first, because setGameConfiguration writes to widget fields that only
        // setupView assigns and would otherwise hit null references.
        setupView();
        setGameConfiguration();
    }

    private void setGameConfiguration() {
        if(gameConfiguration != null) {

            // Only 5, 6 or 7 colours check a button; any other count unchecks the five-colour
            // button and leaves the other two as the layout set them.
            switch(gameConfiguration.getColorsNumber()) {

                case 5:
                    radioButton5colors.setChecked(true);
                    break;
                case 6:
                    radioButton6colors.setChecked(true);
                    break;
                case 7:
                    radioButton7colors.setChecked(true);
                    break;
                default:
                    radioButton5colors.setChecked(false);
            }

            if(gameConfiguration.isDominoRules()) {
                radioButtonDominoRules.setChecked(true);
            } else {
                radioButtonChrominoRules.setChecked(true);
            }

            gameConfiguration.getInitTokenNumber();

            //spinners
            for(int i = 0 ; i < initial_token_number.length ; i++) {

                // First match wins; a value not in the array leaves the spinner at its current
                // selection.
                if(initial_token_number[i]  == gameConfiguration.getInitTokenNumber()) {
                    spinnerInitialTokenNumber.setSelection(i);
                    break;
                }
            }

            for(int i = 0 ; i < turn_limit_time.length ; i++) {

                if(turn_limit_time[i]  == gameConfiguration.getTurnLimitTime()) {
                    spinnertimeLimitTurn.setSelection(i);
                    break;
                }
            }

            for(int i = 0 ; i < turn_change_type.length ; i++) {

                // -1 sits at position 0, so a next-turn time of -1 selects the first entry and 10
                // selects the third.
                if(turn_change_type[i]  == gameConfiguration.getNextTurnTime()) {
                    spinnerTurnChangeType.setSelection(i);
                    break;
                }
            }

            // The joker count is used directly as the position, which agrees with joker_number
            // because each of its values equals its index: 2 jokers selects position 2.
            spinnerJokerNumber.setSelection(gameConfiguration.getJokerNumber());
            // The time-out action too: ADD is position 0 and NEXT position 1.
            spinnertimeLimitTurnAction.setSelection(gameConfiguration.getActionTurnLimitTime());


        }
    }

    private void setupView() {

        // The create button is hidden, and below it every radio button and spinner is disabled, so
        // the screen only displays values.
        Button buttonEnd = (Button) findViewById(R.id.button_select_gamers_create);
        buttonEnd.setVisibility(View.GONE);

        // Both callbacks are empty, so tapping or long-pressing a gamer row does nothing here.
        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Gamer item, View view, int position) {

            }

            @Override
            public void onItemLongClick(Gamer item, View view, int position) {

            }
        };

        gamersAdapter = new GamersAdapter(false, gamerList , onItemClickListener, this);
        RecyclerView.LayoutManager mLayoutManager;
        // Landscape lays gamers out in a two-column grid; portrait uses one horizontal row.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLayoutManager = new GridLayoutManager(context, 2);
        } else {
            mLayoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, false);
        }

        recyclerViewGamers = (RecyclerView) findViewById(R.id.recyclerViewGamers);
        recyclerViewGamers.setLayoutManager(mLayoutManager);
        recyclerViewGamers.setAdapter(gamersAdapter);

        radioButton5colors = (RadioButton) findViewById(R.id.radioButton_activity_select_gamers_five);
        radioButton6colors = (RadioButton) findViewById(R.id.radioButton_activity_select_gamers_six);
        radioButton7colors = (RadioButton) findViewById(R.id.radioButton_activity_select_gamers_seven);

        radioButton5colors.setEnabled(false);
        radioButton6colors.setEnabled(false);
        radioButton7colors.setEnabled(false);

        spinnerInitialTokenNumber = (Spinner) findViewById(R.id.spinnerInitialTokenNumber);
        spinnerInitialTokenNumber.setEnabled(false);

        spinnertimeLimitTurn = (Spinner) findViewById(R.id.spinnertimeLimitTurn);
        spinnertimeLimitTurn.setEnabled(false);

        spinnertimeLimitTurnAction = (Spinner) findViewById(R.id.spinnertimeLimitTurnAction);
        spinnertimeLimitTurnAction.setEnabled(false);

        spinnerTurnChangeType = (Spinner) findViewById(R.id.spinnerTurnChangeType);
        spinnerTurnChangeType.setEnabled(false);

        spinnerJokerNumber = (Spinner) findViewById(R.id.spinnerJokerNumber);
        spinnerJokerNumber.setEnabled(false);

        radioButtonDominoRules = (RadioButton) findViewById(R.id.radioButton_game_configuration_domino_rules);
        radioButtonChrominoRules = (RadioButton) findViewById(R.id.radioButton_game_configuration_chromino_rules);

        radioButtonDominoRules.setEnabled(false);
        radioButtonChrominoRules.setEnabled(false);
    }


}
