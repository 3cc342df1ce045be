/*
 * Bus message for the presenter: an open game plus an int type. The type is one of the three
 * constants below and picks which view callback receives the game.
 */
package com.selsadex.chromino.partidas_abiertas.events;

import com.selsadex.chromino.entities.OpenGame;

public class OpenGamesEvent {
    public final static int onOpenGameAdded=0;
    public final static int onOpenGameChanged=1;
    public final static int onOpenGameRemoved=2;
    private int eventType;
    private OpenGame openGame;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public OpenGame getOpenGame() {
        return openGame;
    }

    public void setOpenGame(OpenGame openGame) {
        this.openGame = openGame;
    }
}
