/*
 * Game-scoped operations on a shared game record. They cover writing and removing the selected
 * tile, placing tiles with points, and setting the turn, winner, configuration and gamers. Each
 * event stream has a subscribe and unsubscribe pair, and there are calls to create, remove and
 * fetch challenges.
 */
package com.selsadex.chromino.partida;

import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;

import java.util.ArrayList;

public interface PartidaRepository {
    Ficha crearFichaSeleccionada(Ficha ficha);

    void quitarFichaSeleccionada(Ficha ficha);

    void colocarFicha(String gamerKey,  Ficha f, int points);

    void cambiarTurno(Gamer turn);

    void winner(Gamer winner);

    void putGameConfiguration(GameConfiguration gameConfiguration);

    void subscribirseAEventosFichaSeleccionada();

    void desubscribirseAEventosFichaSeleccionada();

    void subscribirseAEventosCasillasOcupadas();

    void desubscribirseAEventosCasillasOcupadas();

    void subscribirseAEventosTurnChange();

    void desubscribirseAEventosTurnChange();

    void subscribeToWinnerEvents();

    void unsubscribeToWinnerEvents();

    void subscribeToGameConfigurationEvents();

    void unsubscribeToGameConfigurationEvents();

    void subscribirseAEventosGamer();

    void desubscribirseAEventosGamer();

    void setGamer(Gamer gamer);

    void removeGamer(Gamer gamer);

    void setOnline(String gameKey, boolean inGame);

    void setSelected(String gameKey, boolean selected);

    /**
     * In the implementation this also clears the game key, after which setGamer, setOnline and
     * setSelected do nothing.
     */
    void removePartida(ArrayList<Gamer> gamerArrayList);

    Ficha modificarFichaSeleccionada(Ficha ficha);

    void createChallenge(Challenge challenge);

    void removeChallenge(String challengeKey);

    void getChallenge(String challengeKey, String userKey);
}
