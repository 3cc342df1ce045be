/*
 * Operations a match screen calls to change the game: selecting, moving, cancelling and placing
 * pieces, passing turns, declaring a winner, configuring the game, managing challenges and saving
 * statistics; one implementation works through a repository and the other through local bus
 * events.
 */
package com.selsadex.chromino.partida.ui;

import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.UserStatistic;

import java.util.ArrayList;

public interface PartidaPresenter {
    Ficha crearFichaSeleccionada(Ficha ficha);
    Ficha modificarFichaSeleccionada(Ficha ficha);
    void quitarFichaSeleccionada(Ficha ficha);
    /**
     * points is the score the board gave the placed piece, passed along with it.
     */
    void colocarFicha(String key, Ficha ficha, int points);
    /**
     * turnType decides whether anything happens: the repository version acts only for
     * GameConfiguration.TURN_TYPE_TURN, while the offline version always posts a turn change.
     */
    void changeTurn(Gamer gamer, int turnType);
    void winner(Gamer winner);
    void putGameConfiguration(GameConfiguration gameConfiguration);
    void removeGamer(Gamer gamer);
    void removePartida(ArrayList<Gamer> gamers);
    void createChallenge(Challenge challenge);
    void removeChallenge(String challengeId);
    void getChallenge(String challengeId);
    void saveUserStatistic(UserStatistic userStatistic);
}
