/*
 * A mutable event carrier for one game change. The int eventType picks one of thirteen kinds,
 * numbered 0 to 12 by the constants below. The payload fields ficha, casilla, turno, gamer,
 * gameConfiguration and challenge are filled as that kind needs. Nothing in the class ties a type
 * to a field, so a reader checks getEventType first and then reads the matching getter. Fields
 * left unset stay null.
 */
package com.selsadex.chromino.partida.events;

import com.selsadex.chromino.entities.Casilla;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;

public class PartidaEvent {
    /**
     * Values for eventType. Each constant is distinct, so a reader can switch on getEventType
     * against them.
     */
    public final static int onFichaSeleccionada=0;
    private Ficha ficha;
    public final static int onFichaMovida=1;
    public final static int onFichaColocada=2;
    public final static int onFichaCancelada=3;
    public final static int onCasillaColocada=4;
    public final static int onCasillaEliminada=5;
    public final static int onTurnoCambiado =6;
    public final static int onGamerAdded=7;
    public final static int onGamerChanged=8;
    public final static int onGamerRemoved =9;
    public final static int onWinner =10;
    public final static int onGameConfiguration =11;
    public final static int onChallenge =12;

    private Casilla casilla;
    private Gamer turno;
    /**
     * Defaults to 0, which equals onFichaSeleccionada, when setEventType is never called.
     */
    private int eventType;
    private Gamer gamer;
    private GameConfiguration gameConfiguration;
    private Challenge challenge;

    /**
     * Leaves every payload null and the type 0; callers fill it through the setters.
     */
    public PartidaEvent() {
    }

    public Ficha getFicha() {
        return ficha;
    }

    public void setFicha(Ficha ficha) {
        this.ficha = ficha;
    }

    public Casilla getCasilla() {
        return casilla;
    }

    public void setCasilla(Casilla casilla) {
        this.casilla = casilla;
    }

    public Gamer getTurno() {
        return turno;
    }

    public void setTurno(Gamer turno) {
        this.turno = turno;
    }

    public Gamer getGamer() {
        return gamer;
    }

    public void setGamer(Gamer gamer) {
        this.gamer = gamer;
    }

    public GameConfiguration getGameConfiguration() {
        return gameConfiguration;
    }

    public void setGameConfiguration(GameConfiguration gameConfiguration) {
        this.gameConfiguration = gameConfiguration;
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public void setChallenge(Challenge challenge) {
        this.challenge = challenge;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }


}
