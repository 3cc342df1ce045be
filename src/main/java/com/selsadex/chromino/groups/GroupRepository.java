/*
 * Operations on a user's groups and their gamers, plus user lookup by email and starting or
 * stopping change subscriptions. Every method returns void.
 */
package com.selsadex.chromino.groups;

import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Group;

public interface GroupRepository {
    void removeGroup(Group group);
    void changeGroup(Group group);
    void addGroup(String groupName);
    void subscribeToGroupListEvents();
    void unsubscribeToGroupListEvents();
    void findUser(String email);
    void addGamer(String groupKey,String userKey);
    void removeGamer(String groupKey, Gamer gamer);
    void subscribeToGamerListEvents(String groupKey);
    void unsubscribeToGamerListEvents(String groupKey);
}
