package com.selsadex.chromino.session.events;

/**
 * Posted when the session ends. eventType 0 means signed out.
 */
public class SignOutEvent {

    private int eventType;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
