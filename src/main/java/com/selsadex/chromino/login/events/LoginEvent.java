package com.selsadex.chromino.login.events;

/**
 * Result of a login step. eventType is 0 sign-in error, 1 sign-up error, 2 signed in, 3 account
 * created or 4 no session; errorMessage is set only for the errors.
 */
public class LoginEvent {

    private int eventType;
    private String errorMessage;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
