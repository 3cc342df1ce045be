/*
 * Keeps groups in the Firebase Realtime Database in step with each user's list of groups, and
 * reports changes to the app as GroupListEvent posts. Each group lives at groups/<key>, with its
 * members under groups/<key>/gamers/<userKey> set to true. A user's own list is the groups child
 * of the user node from User_FirebaseHelper, and create, add and remove write both sides of a
 * membership. Two child listeners are held in fields and reused by the subscribe calls. Changes to
 * a user's list attach value listeners to each group, and changes to a group's gamers trigger a
 * one-time read of each user. Every read becomes an event posted on a new GreenRobotEventBus.
 */
package com.selsadex.chromino.domain;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Group;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.User;
import com.selsadex.chromino.groups.events.GroupListEvent;
import com.selsadex.chromino.lib.GreenRobotEventBus;

import java.util.HashMap;
import java.util.Map;

public class Group_FirebaseHelper {
    private static final String TAG = "Group_FirebaseHelper";

    private static final String GROUPS_PATH = "groups";
    private static final String GAMERS_PATH = "gamers";

    /**
     * Built on the first subscribe; its callbacks hand each group key in a user's list to
     * handleGroup with an added, changed or removed type.
     */
    ChildEventListener userGroup_listEventListener;
    /**
     * Built on the first subscribe and set back to null on unsubscribe; its callbacks hand each
     * gamer key to handleGamer.
     */
    ChildEventListener groupGamer_listEventListener;
    /**
     * The lasting value listener of each group in the user's list, by group key, so it can be
     * detached when the group leaves the list or the list is unsubscribed.
     */
    private final Map<String, ValueEventListener> groupListeners = new HashMap<>();

    /**
     * Read once at construction; when it is null, every reference getter here returns null.
     */
    private DatabaseReference databaseReference;

    /**
     * The holder class is initialised on the first call, so the instance and its root reference
     * are created lazily and only once.
     */
    public static Group_FirebaseHelper getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static final Group_FirebaseHelper INSTANCE = new Group_FirebaseHelper();
    }

    private Group_FirebaseHelper(){
        this.databaseReference = FirebaseHelper.getInstance().getDataReference();
    }

    //region DatabaseReferences
    private DatabaseReference getGroupsReference(){
        DatabaseReference groupReference = null;
        if (databaseReference != null) {
            // getRoot() makes the path start at the database root, whatever node the stored
            // reference points to.
            groupReference = databaseReference.getRoot().child(GROUPS_PATH);
        }
        return groupReference;
    }

    private DatabaseReference getGroupReference(final String key){
        DatabaseReference groupReference = null;
        if (key != null && databaseReference != null) {
            groupReference = databaseReference.getRoot().child(GROUPS_PATH).child(key);
        }
        return groupReference;
    }

    private DatabaseReference getUserGroupsReference(final String userKey){
        return User_FirebaseHelper.getInstance().getUserReference(userKey).child(GROUPS_PATH);
    }

    private DatabaseReference getOneUserGroupReference(final String userKey, final String groupKey){
        return getUserGroupsReference(userKey).child(groupKey);
    }

    private DatabaseReference getOneGamerReference(final String userKey, final String groupKey){
        // Path is groups/<groupKey>/gamers/<userKey>, although the arguments come user first,
        // group second.
        return getGamersGroupReference(groupKey).child(userKey);
    }

    private DatabaseReference getGamersGroupReference(final String groupKey){
        DatabaseReference groupGamersReference = null;
        final DatabaseReference groupReference;
        if (groupKey != null) {
            groupReference = getGroupReference(groupKey);
            if(groupReference!= null) {
                groupGamersReference = groupReference.child(GAMERS_PATH);
            }
        }
        return groupGamersReference;
    }
    //endregion

    //region CRUD - Methods
    public void removeGamer(final String groupKey, final String userKey) {
        // Both sides of the membership are removed first: the group from the user's list, then the
        // user from the group's gamers.
        getOneUserGroupReference(userKey, groupKey).removeValue();
        getOneGamerReference(userKey, groupKey).removeValue();

        // The group is removed once it has no gamers left
        getGamersGroupReference(groupKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The Realtime Database keeps no empty nodes, so once the last gamer is gone the
                // gamers node reads as null. Example: with gamers {A, B}, A leaves and B remains,
                // so the group stays; when B then leaves, the read is null and the whole group
                // node goes.
                if (snapshot.getValue() == null) {
                    removeGroup(groupKey);
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
    }

    private void removeGroup(final String groupKey) {
        // Removing the group node also removes its gamers child; users' group lists are not
        // touched here.
        getGroupReference(groupKey).removeValue();
    }

    public void createGroup(final String groupName){
        Group group = new Group(groupName);
        try {
            // push() makes a new unique child key on the client, so the key is known before
            // anything is written.
            DatabaseReference groupReference = getGroupsReference().push();
            final String groupKey = groupReference.getKey();
            // The key is stored inside the Group before the write, so the saved object carries the
            // key that changeGroup later uses to find its node.
            group.setKey(groupKey);
            groupReference.setValue(group);

            // A failure from here on, such as no session user, is caught and logged below; the
            // group node already written stays.
            final String userKey = Session.getUser().getKey();
            getGamersGroupReference(groupKey).child(userKey).setValue(true);

            User_FirebaseHelper user_firebaseHelper = User_FirebaseHelper.getInstance();
            user_firebaseHelper.addGroup(userKey, groupKey);
        } catch (Exception e) {
            Log.e(TAG,"createGroup - "+e.getMessage());
        }
    }

    public void changeGroup(final Group group){
        try {
            // setValue replaces everything at groups/<key> with the serialized Group; a null key
            // gives a null reference, and the exception is caught and logged.
            DatabaseReference groupReference = getGroupReference(group.getKey());
            groupReference.setValue(group);
        } catch (Exception e) {
            Log.e(TAG,"changeGroup - "+e.getMessage());
        }
    }

    public void addGamer(final String groupKey, final String userKey){
        // Same two writes as for the creator in createGroup, but with no try block, so any
        // exception reaches the caller.
        getGamersGroupReference(groupKey).child(userKey).setValue(true);
        User_FirebaseHelper.getInstance().addGroup(userKey, groupKey);
    }
    //endregion

    private void subscribeToGroupGamer_ListEvents(final String groupKey, final ChildEventListener childEventListener) {
        // A null key or listener attaches nothing. Once attached, the database calls onChildAdded
        // for every gamer already present, then for later changes.
        if (groupKey != null && childEventListener != null) {
            DatabaseReference groupGamersReference = getGamersGroupReference(groupKey);
            groupGamersReference.addChildEventListener(childEventListener);
        }
    }

    private void unsubscribeToGroupGamer_ListEvents(final String groupKey, final ChildEventListener childEventListener) {
        if (groupKey != null && childEventListener != null) {
            DatabaseReference groupGamersReference = getGamersGroupReference(groupKey);
            // Removal needs the same instance and path it was added with, so the group key must
            // match the one used when subscribing.
            groupGamersReference.removeEventListener(childEventListener);
        }
    }

    public void subscribeToGroupGamer_ListEvents(final String groupKey) {
        if (groupGamer_listEventListener == null) {
            groupGamer_listEventListener = new ChildEventListener() {

                // Event types: 3 = gamer added, 4 = gamer changed, 5 = gamer removed
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    handleGamer(dataSnapshot, GroupListEvent.onGamerAdded);
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    handleGamer(dataSnapshot, GroupListEvent.onGamerChanged);
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    handleGamer(dataSnapshot, GroupListEvent.onGamerRemoved);
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                }
            };
        }
        subscribeToGroupGamer_ListEvents(groupKey, groupGamer_listEventListener);
    }

    public void unsubscribeToGroupGamer_ListEvents(String groupKey) {
        if (groupGamer_listEventListener != null) {
            unsubscribeToGroupGamer_ListEvents(groupKey, groupGamer_listEventListener);
            // Cleared after detaching, so the next subscribe builds a new listener.
            groupGamer_listEventListener = null;
        }
    }

    private void handleGamer(final DataSnapshot dataSnapshot, final int opt){
        // A gamer entry holds only true under the user's key, so the user's own node is read once
        // and that read is what gets posted, also for a removed gamer.
        final String userKey = dataSnapshot.getKey();
        DatabaseReference userReference = User_FirebaseHelper.getInstance().getUserReference(userKey);
        userReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                postGamerEvent(dataSnapshot, opt);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void postGamerEvent(final DataSnapshot dataSnapshot, int opt){
        User user = dataSnapshot.getValue(User.class);
        // The event carries the type chosen by the child callback and a Gamer built from the read
        // User.
        Gamer gamer = new Gamer(user);
        if (gamer != null) {
            GroupListEvent event = new GroupListEvent();
            event.setEventType(opt);
            event.setGamer(gamer);

            GreenRobotEventBus eventBus = new GreenRobotEventBus();
            eventBus.post(event);
        }
    }

    private void subscribeToUserGroup_ListEvents(final String userKey, final ChildEventListener childEventListener) {
        // A null key or listener attaches nothing; on attach, the database sends onChildAdded for
        // each group already in the list.
        if (userKey != null && childEventListener != null) {
            DatabaseReference myGroupsReference = getUserGroupsReference(userKey);
            myGroupsReference.addChildEventListener(childEventListener);
        }
    }

    private void unsubscribeToUserGroup_ListEvents(final String userKey, final ChildEventListener childEventListener) {
        if (userKey != null && childEventListener != null) {
            DatabaseReference myGroupsReference = getUserGroupsReference(userKey);
            myGroupsReference.removeEventListener(childEventListener);
        }
    }

    public void subscribeToUserGroup_ListEvents(final String userKey) {
        if (userGroup_listEventListener == null) {
            userGroup_listEventListener = new ChildEventListener() {

                // Event types: 0 = group added, 1 = group changed, 2 = group removed
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    handleGroup(dataSnapshot, GroupListEvent.onGroupAdded);
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    handleGroup(dataSnapshot, GroupListEvent.onGroupChanged);
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    // A removed group still gets a one-time read of its node, so the removed event
                    // carries the group's data while the node exists.
                    handleGroup(dataSnapshot, GroupListEvent.onGroupRemoved);
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                }
            };
        }
        subscribeToUserGroup_ListEvents(userKey, userGroup_listEventListener);
    }

    /**
     * Unlike the gamers listener, the field is kept, so a later subscribe reattaches the same
     * instance. The groups' value listeners are detached; a later subscribe adds the groups again.
     */
    public void unsubscribeToUserGroup_ListEvents(String userKey) {
        if (userGroup_listEventListener != null) {
            unsubscribeToUserGroup_ListEvents(userKey, userGroup_listEventListener);
        }
        // Each listener is detached from its own group's path before the map is cleared, so the
        // next subscribe starts from an empty map while onChildAdded re-adds every group.
        for (Map.Entry<String, ValueEventListener> groupListener : groupListeners.entrySet()) {
            getGroupReference(groupListener.getKey()).removeEventListener(groupListener.getValue());
        }
        groupListeners.clear();
    }

    private void handleGroup(final DataSnapshot dataSnapshot, final int opt){
        // The child key in a user's list is the group key. Trace: g1 added gives a lasting
        // listener stored under g1, which first posts onGroupAdded and then onGroupChanged for
        // each later update. If the list entry for g1 then changes, that listener is replaced by
        // one whose first post is onGroupChanged.
        String name = dataSnapshot.getKey();
        DatabaseReference groupReference = getGroupReference(name);
        // The group's previous listener is detached. A listed group gets a lasting listener whose
        // later calls post a change; a removed group is read once.
        ValueEventListener groupListener = groupListeners.remove(name);
        if (groupListener != null) {
            groupReference.removeEventListener(groupListener);
        }
        groupListener = new ValueEventListener() {
            // Per-listener state: the first delivery uses the type it was created with, and every
            // later one posts a change.
            private int type = opt;

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                postGroupEvent(dataSnapshot, type);
                type = GroupListEvent.onGroupChanged;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        if (opt == GroupListEvent.onGroupRemoved) {
            // A single-event listener detaches itself after one delivery, so it is not kept in the
            // map.
            groupReference.addListenerForSingleValueEvent(groupListener);
        } else {
            groupListeners.put(name, groupListener);
            groupReference.addValueEventListener(groupListener);
        }
    }

    private void postGroupEvent(final DataSnapshot dataSnapshot, int opt){
        // A missing node maps to null and no event is posted, for example when the group was
        // deleted after its last gamer left.
        Group group = dataSnapshot.getValue(Group.class);
        if (group != null) {
            GroupListEvent event = new GroupListEvent();
            event.setEventType(opt);
            event.setGroup(group);

            GreenRobotEventBus eventBus = new GreenRobotEventBus();
            eventBus.post(event);
        }
    }
}
