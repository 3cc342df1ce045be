/*
 * Contract for looking up a user by email and adding them to a group.
 */
package com.selsadex.chromino.groups.ui;

import com.selsadex.chromino.user.events.UserEvent;

public interface AddGamerPresenter {
    void onShow();
    void onDestroy();
    void addGamer(String email,String groupKey);
    void onEventMainThread(UserEvent event);
}
