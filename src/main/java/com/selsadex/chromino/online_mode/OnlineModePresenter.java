/*
 * Contract for the online mode presenter: lifecycle hooks, handling of sign-out events, and the
 * two ways of ending a session.
 */
package com.selsadex.chromino.online_mode;

import com.selsadex.chromino.session.events.SignOutEvent;

public interface OnlineModePresenter {
    void onPause();

    void onResume();

    void onCreate();

    void onDestroy();

    void onEventMainThread(SignOutEvent signOutEvent);

    void signOff();

    void signOut();
}
