/*
 * Callbacks a match screen implements so that the listener presenters can push remote or local
 * game changes to it: one method per PartidaEvent type, plus statistics and timing hooks.
 */
package com.selsadex.chromino.partida.ui;

import com.selsadex.chromino.entities.Casilla;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.UserStatistic;

public interface PartidaOyenteView {
    void onFichaCambiadaOyente(Ficha fichaSeleccionada);
    void onFichaSeleccionadaOyente(Ficha fichaSeleccionada);
    void onFichaCanceladaOyente(Ficha fichaSeleccionada);
    void onFichaColocadaOyente(Ficha fichaSeleccionada);
    void onCasillaColocadaOyente(Casilla casilla);
    /**
     * Receives the cell carried by an onCasillaEliminada event.
     */
    void onCasillaEliminadaOyente(Casilla casillaAnterior);
    void onTurnChangeOyente(Gamer gamerToPlay);
    /**
     * The listener presenters pass the event's turno value here.
     */
    void onWinnerOyente(Gamer winner);
    void onGamerAdded(Gamer gamer);
    void onGamerChanged(Gamer gamer);
    void onGamerRemoved(Gamer gamer);
    boolean onTurnLimitTime(int remainingSeconds);
    boolean isGameOpen();
    void onNextTurnTime(int remainingSeconds);
    void onGameConfiguration(GameConfiguration gameConfiguration);
    void onChallenge(Challenge challenge);
    /**
     * Called with statistics read from local storage in onCreate, and again with those delivered
     * by a UserStatisticEvent.
     */
    void onUserStatisticAdded(UserStatistic userStatistic);
}
