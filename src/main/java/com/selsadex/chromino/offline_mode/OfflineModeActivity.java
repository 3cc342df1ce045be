/*
 * Standalone offline entry screen. On creation it puts a fixed local User into Session. It then
 * wires three buttons that either open GameConfigurationActivity or launch PartidaActivity with a
 * preset GameConfiguration. The gamers sent from here are built from literal key and alias
 * strings, with a null third argument, rather than read back from Session. Session holds the same
 * strings. The options menu adds an instructions entry. Launching a preset game logs an analytics
 * event and closes this activity.
 */
package com.selsadex.chromino.offline_mode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.User;
import com.selsadex.chromino.game_configuration.GameConfigurationActivity;
import com.selsadex.chromino.instructions.Instructions0Activity;
import com.selsadex.chromino.partida.ui.PartidaActivity;

import java.util.ArrayList;

public class OfflineModeActivity extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_offline_mode);
        // This runs before setupView, so any screen opened from a button finds this local user in
        // Session.
        User user = new User();
        user.setKey("jugador 1");
        user.setAlias("jugador 1");
        Session.setUser(user);
        setupView();
    }

    private void setupView() {
        Button button_offline_mode_new_game = (Button) findViewById(R.id.button_offline_mode_new_game);
        button_offline_mode_new_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGameConfiguration();
            }
        });
        Button button_offline_mode_new_game_chromino = (Button) findViewById(R.id.button_offline_mode_new_game_chromino);
        button_offline_mode_new_game_chromino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGameChromino();
            }
        });
        Button button_offline_mode_new_game_domino = (Button) findViewById(R.id.button_offline_mode_new_game_domino);
        button_offline_mode_new_game_domino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGameDomino();
            }
        });

    }

    /**
     * Same preset as the fragment's domino path: domino rules, 6 colors, 8 tokens and 2 jokers.
     * The turn limit 0 and next-turn time -1 are passed unchanged.
     */
    private void toGameDomino() {
        GameConfiguration gameConfiguration = new GameConfiguration();
        gameConfiguration.setDominoRules(true);
        gameConfiguration.setTurnType(GameConfiguration.TURN_TYPE_TURN);
        gameConfiguration.setColorsNumber(6);
        gameConfiguration.setInitTokenNumber(8);
        gameConfiguration.setTurnLimitTime(0);
        gameConfiguration.setJokerNumber(2);
        gameConfiguration.setNextTurnTime(-1);

        toPartida(gameConfiguration);
    }

    /**
     * Chromino preset: 4 colors, 5 starting tokens and 1 joker, with domino rules off; the other
     * values match the domino preset.
     */
    private void toGameChromino() {
        GameConfiguration gameConfiguration = new GameConfiguration();
        gameConfiguration.setDominoRules(false);
        gameConfiguration.setTurnType(GameConfiguration.TURN_TYPE_TURN);
        gameConfiguration.setColorsNumber(4);
        gameConfiguration.setInitTokenNumber(5);
        gameConfiguration.setTurnLimitTime(0);
        gameConfiguration.setJokerNumber(1);
        gameConfiguration.setNextTurnTime(-1);

        toPartida(gameConfiguration);
    }

    private void toGameConfiguration() {
        ArrayList<Gamer> gamersList = new ArrayList<>();
        // Built directly from the same literal strings stored in Session in onCreate, with null as
        // the third constructor argument.
        Gamer gamer = new Gamer("jugador 1","jugador 1", null);
        gamer.setSelected(true);
        gamersList.add(gamer);
        Intent i = new Intent();
        i.setClass(this, GameConfigurationActivity.class);
        i.putExtra("EXTRA_GAMERS", gamersList);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_offline_mode_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the instructions item is handled here. Every item, handled or not, still goes to
        // super, and super's return value is passed back.
        switch(item.getItemId()) {
            case R.id.menu_user_action_instructions:
                actionInstructions();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void actionInstructions() {
        Intent intent = new Intent(this, Instructions0Activity.class);
        startActivity(intent);
    }

    private void toPartida(GameConfiguration gameConfiguration) {
        ArrayList<Gamer> gamerSelectedList = new ArrayList<>();
        // One gamer at position 0 who is also passed as the first turn.
        Gamer gamer = new Gamer("jugador 1","jugador 1", null);
        gamer.setSelected(true);
        gamer.setPosition(0);
        gamerSelectedList.add(gamer);
        String gameKey = null;
        Gamer turn = gamer;

        Intent i = new Intent();
        i.setClass(this, PartidaActivity.class);
        i.putExtra("EXTRA_GAMERS", gamerSelectedList);
        // EXTRA_GAME_KEY is written as an explicit null alongside the gamers, configuration and
        // first-turn gamer.
        i.putExtra("EXTRA_GAME_KEY", gameKey);
        i.putExtra("EXTRA_GAME_CONFIGURATION", gameConfiguration);
        i.putExtra("EXTRA_TURN", turn);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PARTIDA_CREADA");
        // The event is logged before startActivity, so it is recorded even if the launch then
        // throws.
        mFirebaseAnalytics.logEvent("PARTIDA_CREADA", bundle);

        startActivity(i);
        // Finishing here removes this screen from the back stack, so backing out of the game does
        // not return to it; toGameConfiguration does not finish.
        this.finish();
    }
}
