/*
 * Fragment screen with three buttons that each start a game. One button opens the configuration
 * screen. The other two build a fixed GameConfiguration and launch PartidaActivity directly. Both
 * paths seed the gamer list with a single selected Gamer built from Session.getUser(). A user is
 * therefore read from Session at the moment a button is pressed. Direct launches also log a
 * PARTIDA_CREADA analytics event.
 */
package com.selsadex.chromino.offline_mode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.game_configuration.GameConfigurationActivity;
import com.selsadex.chromino.partida.ui.PartidaActivity;

import java.util.ArrayList;

public class EntrenamientoFragment extends Fragment{

    /**
     * Created in onCreateView and used only by toPartida to log game creation.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // This reuses the activity_offline_mode layout, so the three button ids looked up in
        // setupView must exist in it.
        View view = inflater.inflate(R.layout.activity_offline_mode, container, false);
        setupView(view);
        return view;
    }

    private void setupView(View v) {
        Button button_offline_mode_new_game = (Button) v.findViewById(R.id.button_offline_mode_new_game);
        button_offline_mode_new_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGameConfiguration();
            }
        });
        Button button_offline_mode_new_game_chromino = (Button) v.findViewById(R.id.button_offline_mode_new_game_chromino);
        button_offline_mode_new_game_chromino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGameChromino();
            }
        });
        Button button_offline_mode_new_game_domino = (Button) v.findViewById(R.id.button_offline_mode_new_game_domino);
        button_offline_mode_new_game_domino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGameDomino();
            }
        });

    }

    /**
     * Domino preset: domino rules on, 6 colors, 8 starting tokens and 2 jokers, against 4, 5 and 1
     * in the Chromino preset below. The turn limit of 0 and the next-turn time of -1 are passed as
     * they stand.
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

    /**
     * Sends only the current user as a pre-selected gamer under EXTRA_GAMERS; no GameConfiguration
     * is put in this intent.
     */
    private void toGameConfiguration() {
        ArrayList<Gamer> gamersList = new ArrayList<>();
        Gamer gamer = new Gamer(Session.getUser());
        gamer.setSelected(true);
        gamersList.add(gamer);
        Intent i = new Intent();
        i.setClass(getActivity(), GameConfigurationActivity.class);
        i.putExtra("EXTRA_GAMERS", gamersList);
        startActivity(i);
    }

    private void toPartida(GameConfiguration gameConfiguration) {
        // The single gamer sits at position 0 and is also passed as the first turn, so the one
        // player starts the game.
        ArrayList<Gamer> gamerSelectedList = new ArrayList<>();
        Gamer gamer = new Gamer(Session.getUser());
        gamer.setSelected(true);
        gamer.setPosition(0);
        gamerSelectedList.add(gamer);
        // The game key goes into the intent as an explicit null next to the gamers, configuration
        // and turn.
        String gameKey = null;
        Gamer turn = gamer;

        Intent i = new Intent();
        i.setClass(getActivity(), PartidaActivity.class);
        i.putExtra("EXTRA_GAMERS", gamerSelectedList);
        i.putExtra("EXTRA_GAME_KEY", gameKey);
        i.putExtra("EXTRA_GAME_CONFIGURATION", gameConfiguration);
        i.putExtra("EXTRA_TURN", turn);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PARTIDA_CREADA");
        // Logged once per preset launch, before the activity starts; the configuration path logs
        // nothing.
        mFirebaseAnalytics.logEvent("PARTIDA_CREADA", bundle);

        // No finish call follows, so the host activity stays on the back stack behind the game.
        startActivity(i);
    }
}
