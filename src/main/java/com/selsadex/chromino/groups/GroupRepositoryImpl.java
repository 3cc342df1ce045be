/*
 * Implements the repository by passing each call to the Group_FirebaseHelper singleton, except
 * user lookup, which goes to the User_FirebaseHelper singleton. The user key given at construction
 * is used by removeGroup and by both group-list subscription methods.
 */
package com.selsadex.chromino.groups;

import com.selsadex.chromino.domain.Group_FirebaseHelper;
import com.selsadex.chromino.domain.User_FirebaseHelper;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Group;

public class GroupRepositoryImpl implements GroupRepository{
    /**
     * Key of the current user. AddGamerPresenterImpl passes null here, which is harmless there
     * because it only calls findUser and addGamer, and neither reads this field.
     */
    private String userkey = "";
    private Group_FirebaseHelper group_firebaseHelper;
    public GroupRepositoryImpl (String userkey){
        this.userkey = userkey;
        group_firebaseHelper = Group_FirebaseHelper.getInstance();

    }
    @Override
    public void removeGroup(Group group) {
        // Removing a group is done as removing the current user from it, through the same helper
        // call that removes a gamer.
        group_firebaseHelper.removeGamer(group.getKey(),userkey);
    }
    @Override
    public void changeGroup(Group group) {
        group_firebaseHelper.changeGroup(group);
    }
    @Override
    public void addGroup(String groupName) {
        group_firebaseHelper.createGroup(groupName);
    }
    @Override
    public void subscribeToGroupListEvents() {
        // Group-list subscriptions are keyed by user, and gamer-list subscriptions by group.
        group_firebaseHelper.subscribeToUserGroup_ListEvents(userkey);
    }
    @Override
    public void unsubscribeToGroupListEvents() {
        group_firebaseHelper.unsubscribeToUserGroup_ListEvents(userkey);
    }
    @Override
    public void findUser(String email) {
        // Nothing is returned here; the lookup is only started.
        User_FirebaseHelper.getInstance().findUser(email);
    }
    @Override
    public void addGamer(String groupKey, String userKey) {
        group_firebaseHelper.addGamer(groupKey,userKey);
    }
    @Override
    public void removeGamer(String groupKey, Gamer gamer) {
        group_firebaseHelper.removeGamer(groupKey,gamer.getKey());
    }
    @Override
    public void subscribeToGamerListEvents(String groupKey) {
        // A null group key does nothing, in both subscribe and unsubscribe.
        if(groupKey != null) {
            group_firebaseHelper.subscribeToGroupGamer_ListEvents(groupKey);
        }
    }
    @Override
    public void unsubscribeToGamerListEvents(String groupKey) {
        if(groupKey != null) {
            group_firebaseHelper.unsubscribeToGroupGamer_ListEvents(groupKey);
        }
    }
}
