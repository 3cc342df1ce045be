package com.selsadex.chromino.user.events;

import com.selsadex.chromino.entities.User;

/**
 * Answer to a user lookup. eventType is 1 not found (user null) or 2 found.
 */
public class UserEvent {

    private int eventType;
    private User user;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
