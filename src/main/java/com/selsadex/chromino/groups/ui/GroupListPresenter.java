/*
 * Contract between the group screen and its logic: lifecycle calls, creating, renaming and
 * removing groups, user lookup, choosing a group, and handlers for group-list and user events.
 */
package com.selsadex.chromino.groups.ui;

import com.selsadex.chromino.entities.Group;
import com.selsadex.chromino.groups.events.GroupListEvent;
import com.selsadex.chromino.user.events.UserEvent;

public interface GroupListPresenter {
    void onCreate();
    void onDestroy();
    void onPause();
    void onResume();
    void removeGroup(Group group);
    void changeGroup(Group group);
    void addGroup(String groupName);
    void onEventMainThread(GroupListEvent event);
    void findUser(String email);
    void onEventMainThread(UserEvent event);


    /**
     * GroupActivity passes null when the selection is cleared.
     */
    void selectGroup(Group selectedGroup);
}
