package com.selsadex.chromino.game_configuration;

import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;

import java.util.ArrayList;

/**
 * Data access for creating a game and following a group's gamer list. createGame returns the key
 * that putGameConfiguration and putTurn then take.
 */
public interface GameConfigurationRepository {

    //Crear juego
    String createGame(String gameName, ArrayList<Gamer> gamerSelectedList);

    //Subscribir a eventos de lista de Gamers
    void subscribeToGamerListEvents();

    //Dejar de suscribir a eventos de lista de Gamers
    void unsubscribeToGamerListEvents();

    //Guardar configuración de partida
    void putGameConfiguration(String gameKey, GameConfiguration gameConfiguration);

    //Guardar turno de partida
    void putTurn(String gameKey, Gamer turn);
}
