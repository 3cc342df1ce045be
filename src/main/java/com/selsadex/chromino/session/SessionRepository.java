/*
 * Storage-side session operations keyed by user key: presence flag, sign-off, sign-out, email
 * lookup and alias change.
 */
package com.selsadex.chromino.session;

public interface SessionRepository {

    void setStatus(String userkey, Boolean online);

    void signOff(String userkey);

    void signOut(String userkey);

    String getCurrentUserEmail();

    void changeAlias(String userkey, String newalias);
}
