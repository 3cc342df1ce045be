/*
 * Forwards every repository call to the shared Partida_FirebaseHelper instance. The user key fixed
 * at construction is passed to both the subscribe and the unsubscribe call, so they always target
 * the same key.
 */
package com.selsadex.chromino.partidas_abiertas;

import com.selsadex.chromino.domain.Partida_FirebaseHelper;
import com.selsadex.chromino.entities.Gamer;

import java.util.ArrayList;

public class OpenGamesRepositoryImpl implements OpenGamesRepository {

    private Partida_FirebaseHelper partida_firebaseHelper;
    private String userkey;


    /**
     * The key may be null: the fragment and the activity pass null in their all-users or listener
     * modes.
     */
    public OpenGamesRepositoryImpl(String userkey) {
        partida_firebaseHelper = Partida_FirebaseHelper.getInstance();
        this.userkey = userkey;
    }


    @Override
    public void subscribeToOpenGameEvents() {
        partida_firebaseHelper.subscribeToOpenGame_ListEvents(userkey);
    }

    @Override
    public void unsubscribeToOpenGameEvents() {
        partida_firebaseHelper.unsubscribeToOpenGame_ListEvents(userkey);

    }

    @Override
    public void removeGame(String gameKey,ArrayList<Gamer>gamers) {
        // Only the game key and gamer list are handed over; the user key plays no part in removal.
        partida_firebaseHelper.removePartida(gameKey,gamers);
    }
}
