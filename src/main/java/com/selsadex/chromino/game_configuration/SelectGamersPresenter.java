package com.selsadex.chromino.game_configuration;

import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.groups.events.GroupListEvent;

import java.util.ArrayList;

/**
 * Presenter for the configuration screen. The lifecycle methods must be called from the matching
 * activity callbacks, and onEventMainThread receives group gamer-list events while registered.
 */
public interface SelectGamersPresenter {

    //Eventos de ciclo de vida de Activity
    void onPause();
    void onResume();
    void onCreate();
    void onDestroy();

    //Crear juego
    String createGame(String gameName, ArrayList<Gamer> gamerSelectedList);

    //Guardar configuración de partida
    void putGameConfiguration(String gameKey, GameConfiguration gameConfiguration);

    //Guardar turno de partida
    void putTurn(String gameKey, Gamer turn);

    //Eventos de Firebase Real-Time Database
    void onEventMainThread(GroupListEvent event);

}
