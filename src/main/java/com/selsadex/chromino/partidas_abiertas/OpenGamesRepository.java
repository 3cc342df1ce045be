/*
 * Contract for watching open-game updates for a user and for deleting a game together with its
 * gamers.
 */
package com.selsadex.chromino.partidas_abiertas;

import com.selsadex.chromino.entities.Gamer;

import java.util.ArrayList;

public interface OpenGamesRepository {
    void subscribeToOpenGameEvents();
    void unsubscribeToOpenGameEvents();
    void removeGame(String gameKey,ArrayList<Gamer>gamers);

}
