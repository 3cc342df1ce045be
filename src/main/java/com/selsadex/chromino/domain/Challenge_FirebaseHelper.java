/*
 * Reads and writes challenge records under a top-level challenges node and turns database
 * callbacks into bus events. Writes (create, save and remove) act directly on the node and catch
 * and log any exception. Reads are asynchronous: getChallenge posts one PartidaEvent, while the
 * list subscription posts a ChallengeListEvent for each added, changed or removed child. Before
 * anything is posted, every bag piece of the challenge is stamped with the caller's user key. The
 * root reference comes from FirebaseHelper when the single shared instance is built, and the list
 * listener made by the one-argument subscribe is kept in a field.
 */
package com.selsadex.chromino.domain;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.selsadex.chromino.challenges.events.ChallengeListEvent;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.partida.events.PartidaEvent;

import java.util.ArrayList;

public class Challenge_FirebaseHelper {

    private static final String TAG = "Challenge_FH";

    private static final String CHALLENGES_PATH = "challenges";
    private static final String BAG_PATH = "bag";


    /**
     * Null when not subscribed; that is how the next one-argument subscribe knows it must build a
     * new listener.
     */
    ChildEventListener challenges_listEventListener;

    private DatabaseReference databaseReference;

    public static Challenge_FirebaseHelper getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Takes the root reference resolved by FirebaseHelper, so that helper's singleton, and the
     * Auth_FirebaseHelper it fetches, are created at this point too.
     */
    private Challenge_FirebaseHelper(){
        databaseReference = FirebaseHelper.getInstance().getDataReference();
    }

    private DatabaseReference getChallengesReference(){
        DatabaseReference reference = null;
        if (databaseReference != null){
            reference = databaseReference.getRoot().child(CHALLENGES_PATH);
        }
        return reference;
    }

    /**
     * Returns null for a null key. Callers dereference the result inside their try blocks, so the
     * resulting exception is logged; saveChallenge then returns false.
     */
    private DatabaseReference getChallengeReference(String challengeKey){
        DatabaseReference reference = null;
        if (challengeKey != null && databaseReference != null){
            reference = databaseReference.getRoot().child(CHALLENGES_PATH).child(challengeKey);
        }
        return reference;
    }

    /**
     * Bag data lives under the user's own node, at <user>/bag.
     */
    private DatabaseReference getBagReference(String challengerKey){
        return User_FirebaseHelper.getInstance().getUserReference(challengerKey).child(BAG_PATH);
    }

    /**
     * push() creates a child with a generated unique key. That key is written into the challenge
     * before setValue, so the stored record carries its own key.
     */
    public void createChallenge(Challenge challenge){
        try {
            DatabaseReference challengeReference  = getChallengesReference().push();
            String challengeKey = challengeReference.getKey();
            challenge.setKey(challengeKey);
            challengeReference.setValue(challenge);
        } catch (Exception e)  {

            Log.e(TAG, "createChallenge - " + e.getMessage());
        }
    }

    /**
     * Returns true as soon as setValue has been issued without an exception. setValue completes
     * asynchronously, so true does not mean the server has stored the write.
     */
    public boolean saveChallenge(Challenge challenge) {
        boolean correct = false;
        try {
            DatabaseReference challengeReference  = getChallengeReference(challenge.getKey());
            challengeReference.setValue(challenge);
            correct = true;
        } catch (Exception e)  {
            Log.e(TAG, "saveChallenge - " + e.getMessage());
        }
        return correct;
    }

    public void removeChallenge(String challengeKey){
        try {
            DatabaseReference challengeReference  = getChallengeReference(challengeKey);
            challengeReference.removeValue();
        } catch (Exception e)  {
            Log.e(TAG, "removeChallenge - " + e.getMessage());
        }
    }

    /**
     * Does a single read and posts PartidaEvent.onChallenge. onCancelled is empty, so a failed
     * read posts no event at all.
     */
    public void getChallenge(String challengeKey, final String userKey) {
        try {
            DatabaseReference challengeReference  = getChallengeReference(challengeKey);
            challengeReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    handleChallenge(dataSnapshot, PartidaEvent.onChallenge, userKey);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception e)  {
            Log.e(TAG, "removeChallenge - " + e.getMessage());
        }
    }

    /**
     * A snapshot with no value, such as a missing key, posts nothing. For example, with userKey
     * "u1" and three bag pieces, all three are rebuilt into a new list with userKey "u1" before
     * the event is posted.
     */
    private void handleChallenge(DataSnapshot dataSnapshot, int type, String userKey){
        Challenge currentChallenge  = dataSnapshot.getValue(Challenge.class);
        if (currentChallenge != null) {
            // Tag every bag piece with the given user key
            ArrayList<Ficha> fichaArrayList = new ArrayList<>();
            for(Ficha ficha:  currentChallenge.getBagPieces()){
                ficha.setUserKey(userKey);
                fichaArrayList.add(ficha);
            }
            currentChallenge.setBagPieces(fichaArrayList);

            PartidaEvent event = new PartidaEvent();
            event.setEventType(type);
            event.setChallenge(currentChallenge);
            GreenRobotEventBus eventBus = new GreenRobotEventBus();
            eventBus.post(event);
        }
    }

    /**
     * Works the same way as handleChallenge but posts a ChallengeListEvent, whose type comes from
     * the listener: 0 for added, 1 for changed and 2 for removed. For a removal, the snapshot
     * holds the data that was deleted.
     */
    private void handleChallengeListChange(DataSnapshot dataSnapshot, int type, String userKey){
        Challenge currentChallenge  = dataSnapshot.getValue(Challenge.class);
        if (currentChallenge != null) {
            // Tag every bag piece with the given user key
            ArrayList<Ficha> fichaArrayList = new ArrayList<>();
            for(Ficha ficha:  currentChallenge.getBagPieces()){
                ficha.setUserKey(userKey);
                fichaArrayList.add(ficha);
            }
            currentChallenge.setBagPieces(fichaArrayList);

            ChallengeListEvent event = new ChallengeListEvent();
            event.setEventType(type);
            event.setChallenge(currentChallenge);
            GreenRobotEventBus eventBus = new GreenRobotEventBus();
            eventBus.post(event);
        }
    }

    /**
     * Listens to the whole challenges node, not only the user's challenges; userKey only decides
     * whether the subscription happens. A null key or a null listener makes the call a no-op.
     */
    public void subscribeToUserChallenge_ListEvents(final String userKey, ChildEventListener childEventListener) {
        if (userKey != null) {
            if (childEventListener != null) {
                DatabaseReference challengesReference = getChallengesReference();
                challengesReference.addChildEventListener(childEventListener);
            }
        }
    }

    /**
     * Detaching needs the same listener instance that was added.
     */
    private void unsubscribeToUserChallenge_ListEvents(String userKey, ChildEventListener childEventListener) {
        if (userKey != null) {
            if (childEventListener != null){
                DatabaseReference challengesReference = getChallengesReference();

                challengesReference.removeEventListener(childEventListener);
            }
        }
    }

    /**
     * The listener is created on the first call after an unsubscribe and tags pieces with that
     * call's userKey.
     */
    public void subscribeToUserChallenge_ListEvents(final String userKey) {
        if (challenges_listEventListener == null) {
            challenges_listEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    handleChallengeListChange(dataSnapshot, 0, userKey);
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    handleChallengeListChange(dataSnapshot, 1, userKey);
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    handleChallengeListChange(dataSnapshot, 2, userKey);
                }

                // Moves and cancellations are ignored, so reordering or a cancelled listener posts
                // no event.
                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

            };
        }
        subscribeToUserChallenge_ListEvents(userKey, challenges_listEventListener);
    }

    public void unsubscribeToUserChallenge_ListEvents(String userKey) {
        // The listener is dropped after unsubscribing, so subscribing again, maybe for another
        // user, creates one with the new userKey.
        if (challenges_listEventListener != null) {
            unsubscribeToUserChallenge_ListEvents(userKey, challenges_listEventListener);
            challenges_listEventListener = null;

        }
    }

    /**
     * Holder for the lazily created shared instance.
     */
    private static class SingletonHolder{
        private static final Challenge_FirebaseHelper INSTANCE = new Challenge_FirebaseHelper();
    };
}
