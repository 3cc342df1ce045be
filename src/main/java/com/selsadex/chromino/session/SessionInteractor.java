/*
 * Session actions for the current user: presence, sign-off, sign-out, email lookup and alias
 * change.
 */
package com.selsadex.chromino.session;

public interface SessionInteractor {
    void signOff();
    void signOut();
    void onPause();
    void onResume();
    String getCurrentUserEmail();
    void changeAlias(String newalias);
}
