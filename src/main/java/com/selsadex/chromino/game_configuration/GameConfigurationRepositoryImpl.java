/*
 * Implements the repository contract with two singleton Firebase helpers. Game creation,
 * configuration and turn writes go to Partida_FirebaseHelper under a game key, and gamer-list
 * subscriptions go to Group_FirebaseHelper under the group key given at construction. The game key
 * that createGame returns must be passed to the later put calls.
 */
package com.selsadex.chromino.game_configuration;

import com.selsadex.chromino.domain.Group_FirebaseHelper;
import com.selsadex.chromino.domain.Partida_FirebaseHelper;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;

import java.util.ArrayList;

public class GameConfigurationRepositoryImpl implements GameConfigurationRepository{

    /**
     * The presenter builds this with a null user key, and the group key is null when the screen
     * has no group; both are stored as given.
     */
    private String userkey="", groupkey="";
    private Group_FirebaseHelper group_firebaseHelper;

    public GameConfigurationRepositoryImpl(String userkey, String groupkey){
        this.userkey = userkey;
        this.groupkey = groupkey;
        group_firebaseHelper = Group_FirebaseHelper.getInstance();
    }

    @Override
    public String createGame(String gameName, ArrayList<Gamer> gamerArrayList) {
        return Partida_FirebaseHelper.getInstance().createGame(gameName, gamerArrayList);
    }

    @Override
    public void subscribeToGamerListEvents() {
        group_firebaseHelper.subscribeToGroupGamer_ListEvents(groupkey);
    }

    @Override
    public void unsubscribeToGamerListEvents() {
        group_firebaseHelper.unsubscribeToGroupGamer_ListEvents(groupkey);
    }

    @Override
    public void putGameConfiguration(String gameKey, GameConfiguration gameConfiguration) {
        Partida_FirebaseHelper.getInstance().putGameConfiguration(gameKey,gameConfiguration);
    }

    /**
     * Makes two writes in order: it records the turn gamer under the game key, then marks that
     * same gamer, looked up by its key, as selected in that game.
     */
    @Override
    public void putTurn(String gameKey, Gamer turn) {
        //Colocar jugador del turno
        Partida_FirebaseHelper.getInstance().colocarTurno(gameKey,turn);
        //Seleccionar el jugador del turno
        Partida_FirebaseHelper.getInstance().setSelected(gameKey,turn.getKey(),true);
    }
}
