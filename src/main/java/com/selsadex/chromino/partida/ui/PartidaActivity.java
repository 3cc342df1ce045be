/*
 * Hosts one game screen in one of two modes, both read from the launching Intent. Normal mode
 * shows a PartidaFragment given the gamers, game key, turn, challenge key and configuration. Any
 * other mode value shows a PartidaOyenteFragment given only the gamers and game key. Each missing
 * extra falls back to a default. On first creation the fragment is added to frameLayoutPartida. On
 * recreation the restored fragment is looked up and handed the same values again, because the
 * framework rebuilds it as a new object and setter-held values are not carried over. Back presses
 * go to the normal fragment when there is one.
 */
package com.selsadex.chromino.partida.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;

import java.util.ArrayList;

public class PartidaActivity extends AppCompatActivity {
    /**
     * Values for EXTRA_TYPE_MODE. Any value other than TYPE_MODE_NORMAL takes the oyente branch
     * below.
     */
    public final static int TYPE_MODE_NORMAL =0;
    public final static int TYPE_MODE_OYENTE =1;
    public final static String EXTRA_GAME_KEY="EXTRA_GAME_KEY";
    public final static String EXTRA_GAME_CONFIGURATION="EXTRA_GAME_CONFIGURATION";
    public final static String EXTRA_TURN="EXTRA_TURN";
    public final static String EXTRA_CHALLENGE_KEY ="EXTRA_CHALLENGE_KEY";

    public final static String EXTRA_TYPE_MODE="EXTRA_TYPE_MODE";
    public final static String EXTRA_GAMERS="EXTRA_GAMERS";
    /**
     * Only the field matching the chosen mode is set. The other stays null, which onBackPressed
     * relies on.
     */
    PartidaFragment partidaFragment;
    PartidaOyenteFragment partidaOyenteFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partida);
        ArrayList<Gamer> gamerList;
        // Used when the Intent has no EXTRA_GAME_KEY.
        String gameKey="partidaAux";
        int typeMode;
        // These three stay null when their extras are absent and are passed on as null.
        String challengeKey=null;
        Gamer turn=null;
        GameConfiguration gameConfiguration=null;

        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_TYPE_MODE)) {
            typeMode = intent.getIntExtra(EXTRA_TYPE_MODE, TYPE_MODE_NORMAL);
        }else
            typeMode = TYPE_MODE_NORMAL;

        if (intent.hasExtra(EXTRA_GAMERS)) {
            gamerList = intent.getParcelableArrayListExtra(EXTRA_GAMERS);
        }else
            gamerList = new ArrayList<Gamer>();
        if (intent.hasExtra(EXTRA_GAME_KEY)) {
            gameKey = intent.getStringExtra(EXTRA_GAME_KEY);
        }
        if(intent.hasExtra(EXTRA_GAME_CONFIGURATION)){
            gameConfiguration=intent.getParcelableExtra(EXTRA_GAME_CONFIGURATION);
        }
        if(intent.hasExtra(EXTRA_TURN)){
            turn=intent.getParcelableExtra(EXTRA_TURN);
        }
        if(intent.hasExtra(EXTRA_CHALLENGE_KEY)){
            challengeKey=intent.getStringExtra(EXTRA_CHALLENGE_KEY);
        }

        // A null bundle means first creation, so a new fragment must be built and added.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (typeMode == TYPE_MODE_NORMAL) {
                partidaFragment = new PartidaFragment();
                partidaFragment.setGamerList(gamerList);
                partidaFragment.setGameKey(gameKey);
                partidaFragment.setTurn(turn);
                partidaFragment.setChallengeKey(challengeKey);
                partidaFragment.setGameConfiguration(gameConfiguration);
                ft.add(R.id.frameLayoutPartida, partidaFragment);
            } else {
                partidaOyenteFragment = new PartidaOyenteFragment();
                partidaOyenteFragment.setGamerList(gamerList);
                partidaOyenteFragment.setGameKey(gameKey);
                ft.add(R.id.frameLayoutPartida, partidaOyenteFragment);
            }
            // The fragment's views are created after this transaction runs, not before onCreate
            // returns.
            ft.commit();
        } else {
            // Reuse the fragment restored by the fragment manager
            if (typeMode == TYPE_MODE_NORMAL) {
                // The recreated activity gets the same Intent, so typeMode picks the same fragment
                // class that was saved here and the cast matches.
                partidaFragment = ((PartidaFragment) getFragmentManager()
                        .findFragmentById(R.id.frameLayoutPartida));
                partidaFragment.setGamerList(gamerList);
                partidaFragment.setGameKey(gameKey);
                partidaFragment.setTurn(turn);
                partidaFragment.setChallengeKey(challengeKey);
                partidaFragment.setGameConfiguration(gameConfiguration);
            }else{
                partidaOyenteFragment = ((PartidaOyenteFragment) getFragmentManager()
                        .findFragmentById(R.id.frameLayoutPartida));
                partidaOyenteFragment.setGamerList(gamerList);
                partidaOyenteFragment.setGameKey(gameKey);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // partidaFragment is null in oyente mode, so there the activity just finishes. In normal
        // mode the fragment decides what back does.
        if(partidaFragment!=null){
            partidaFragment.onBackPressed();
        }else{
            finish();
        }
    }
}
