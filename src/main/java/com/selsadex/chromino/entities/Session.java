/*
 * Holds the current User in a static field that the whole process shares.
 */
package com.selsadex.chromino.entities;

public class Session {

    static User user;

    public Session() {
    }

    public static User getUser() {
        return user;
    }

    public static void setUser(User newUser) {
        user = newUser;
    }
}
