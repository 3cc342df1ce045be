/*
 * Keeps one UserStatistic per user at statistics/<userKey> in the Realtime Database, and posts
 * reads of it as UserStatisticEvent objects. Create, save and remove write straight to the user's
 * node and log any exception instead of throwing. saveUserStatistics alone returns whether the
 * write was issued. getUserStatistics reads the node once and posts an event. findTopGamer queries
 * the entries with the most upChallenges and passes each user's key and count to
 * User_FirebaseHelper.getTopUser. A lazily created singleton takes its root reference from
 * FirebaseHelper at construction.
 */
package com.selsadex.chromino.domain;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.statistics.events.UserStatisticEvent;

public class Statistic_FirebaseHelper {
    private static final String TAG = "Statistic_FH";

    private static final String STATISTICS_PATH = "statistics";

    private static final String USERS_PATH = "users";
    private static final String CHALLENGES_PATH = "challenges";

    ChildEventListener challenges_listEventListener;

    private DatabaseReference databaseReference;

    public static Statistic_FirebaseHelper getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static final Statistic_FirebaseHelper INSTANCE =
                new Statistic_FirebaseHelper();
    }

    private Statistic_FirebaseHelper(){
        this.databaseReference = FirebaseHelper.getInstance().getDataReference();
    }

    //region DatabaseReferences
    private DatabaseReference getStatisticsReference(){
        DatabaseReference statisticsReference = null;
        if (databaseReference != null) {
            // Parent of every user's statistics entry; the top-gamer query runs over its children.
            statisticsReference = databaseReference.getRoot().child(STATISTICS_PATH);
        }
        return statisticsReference;
    }

    /**
     * This points into statistics, not users. It returns null for a null key,
     * and the callers' try blocks catch the resulting exception.
     */
    private DatabaseReference getUserStatisticsReference(final String userKey){
        DatabaseReference userStatisticsReference = null;
        if (userKey != null && databaseReference != null) {
            userStatisticsReference = databaseReference.getRoot().child(STATISTICS_PATH).child(userKey);
        }
        return userStatisticsReference;
    }

    private DatabaseReference getUserChallengeReference(final String userKey, final String challengeKey){
        DatabaseReference challengeReference = null;
        // Path is statistics/<userKey>/<challengeKey>; null when either key or the root is null.
        if (userKey != null && challengeKey != null && databaseReference != null) {
            challengeReference = databaseReference.getRoot().child(STATISTICS_PATH).child(userKey).child(challengeKey);
        }
        return challengeReference;
    }
    //endregion

    //region CRUD - Methods
    public void createUserStatistics(final UserStatistic userStatistic){
        try {
            // setValue replaces the whole node with the serialized object; a null statistic or key
            // ends in a caught, logged exception, and nothing is written.
            DatabaseReference userReference = getUserStatisticsReference(userStatistic.getUserKey());
            userReference.setValue(userStatistic);
        } catch (Exception e) {
            Log.e(TAG,"createUserStatistics - "+e.getMessage());
        }
    }

    public boolean saveUserStatistics(final UserStatistic userStatistic){
        boolean correct = false;
        try {
            DatabaseReference userReference = getUserStatisticsReference(userStatistic.getUserKey());
            userReference.setValue(userStatistic);
            // True only means setValue was called without throwing; the write is sent
            // asynchronously and its result is not checked here.
            correct = true;
        } catch (Exception e) {
            Log.e(TAG,"saveUserStatistics - "+e.getMessage());
        }
        return correct;
    }

    public void removeUserStatistics(final UserStatistic userStatistic){
        try {
            DatabaseReference userReference = getUserStatisticsReference(userStatistic.getUserKey());
            // Removes the user's whole statistics node; only the key is read from the argument.
            userReference.removeValue();
        } catch (Exception e) {
            Log.e(TAG,"removeUserStatistics - "+e.getMessage());
        }
    }
    //endregion

    //region Notification
    public void getUserStatistics(final String userKey) {
        try {
            // A single read; a cancelled read posts nothing.
            DatabaseReference userReference = getUserStatisticsReference(userKey);
            userReference.addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Event type 0: statistics fetched
                    handleUserStatistics(dataSnapshot, UserStatisticEvent.onUserStatisticAdded);
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {

                }
            });
        } catch (Exception e) {
            Log.e(TAG, "getUserStatistics - " + e.getMessage());
        }
    }

    private void handleUserStatistics(final DataSnapshot dataSnapshot, int eventType) {
        UserStatistic userStatistic = dataSnapshot.getValue(UserStatistic.class);
        // A node that does not exist maps to null, so no event is posted.
        if (userStatistic != null) {
            UserStatisticEvent event = new UserStatisticEvent();
            event.setEventType(eventType);
            event.setUserStatistic(userStatistic);

            GreenRobotEventBus eventBus = new GreenRobotEventBus();
            eventBus.post(event);
        }
    }
    //endregion

    public void findTopGamer(){
        DatabaseReference scoresRef = getStatisticsReference();
        // limitToLast(7) on upChallenges keeps the seven entries with the largest counts, and the
        // database returns them in ascending order. Example: nine users with counts 1 to 9 give 3
        // through 9, visited from 3 up to 9.
        Query queryRef = scoresRef.orderByChild("upChallenges").limitToLast(7);
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                handleTop(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled query passes null, and handleTop then does nothing.
                handleTop(null);
            }
        });
    }

    private void handleTop(final DataSnapshot dataSnapshot) {
        if (dataSnapshot != null) {
            User_FirebaseHelper user_firebaseHelper = User_FirebaseHelper.getInstance();
            // Children come in the query's ascending order, so getTopUser is called once per
            // entry, lowest count first.
            for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                UserStatistic userStatistic = postSnapshot.getValue(UserStatistic.class);
                Log.d(TAG,"findTopGamer - "+userStatistic.getUserKey()+" - "+userStatistic.getUpChallenges());

                // The node's key is the user's key, also for an entry stored without its userKey.
                user_firebaseHelper.getTopUser(postSnapshot.getKey(), userStatistic.getUpChallenges());
            }
        }
    }
}
