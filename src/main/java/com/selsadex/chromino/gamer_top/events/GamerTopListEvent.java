/*
 * Carries one change to the gamer top list: its kind, given as one of the three int constants, and
 * the gamer it concerns. The presenter switches on that kind.
 */
package com.selsadex.chromino.gamer_top.events;

import com.selsadex.chromino.entities.Gamer;

public class GamerTopListEvent {
    public final static int onGamerAdded = 1;
    public final static int onGamerChanged   = 2;
    public final static int onGamerRemoved  = 3;

    private int eventType;
    private Gamer gamer;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public Gamer getGamer() {
        return gamer;
    }

    public void setGamer(Gamer gamer) {
        this.gamer = gamer;
    }
}
