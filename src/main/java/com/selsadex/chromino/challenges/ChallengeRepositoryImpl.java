/*
 * Implements the challenge repository for one user by forwarding calls to
 * Challenge_FirebaseHelper, except game creation, which goes to Partida_FirebaseHelper. The user
 * key given at construction scopes the list-event subscription, so subscribe and unsubscribe act
 * on the same user's challenges.
 */
package com.selsadex.chromino.challenges;

import com.selsadex.chromino.domain.Challenge_FirebaseHelper;
import com.selsadex.chromino.domain.Partida_FirebaseHelper;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Gamer;

import java.util.ArrayList;

public class ChallengeRepositoryImpl implements ChallengeRepository {
    private String userkey = "";
    private Challenge_FirebaseHelper challenge_firebaseHelper = null;

    /**
     * The helper is fetched once here through getInstance and reused by every call except
     * createGame.
     */
    public ChallengeRepositoryImpl(String userkey){
        this.userkey = userkey;
        challenge_firebaseHelper = Challenge_FirebaseHelper.getInstance();
    }

    public void subscribeToChallengeListEvents(){
        challenge_firebaseHelper.subscribeToUserChallenge_ListEvents(userkey);
    }

    public void unsubscribeToChallengeListEvents(){
        challenge_firebaseHelper.unsubscribeToUserChallenge_ListEvents(userkey);
    }

    /**
     * Returns whatever Partida_FirebaseHelper.createGame returns for this name and these gamers.
     */
    public String createGame(String name, ArrayList<Gamer> gamers){
        return Partida_FirebaseHelper.getInstance().createGame(name,gamers);
    }

    public boolean saveChallenge(Challenge challenge){
        return challenge_firebaseHelper.saveChallenge(challenge);
    }

    /**
     * Builds a new Challenge from the source's fields and creates it through the helper. The copy
     * gets no key and no selection flag from the source, and its name gains a suffix, so "Puzzle"
     * becomes "Puzzle copia". Field values are passed on as the getters return them.
     */
    public void duplicateChallenge(Challenge challenge){
        Challenge newChallenge = new Challenge();
        newChallenge.setBagPieces(challenge.getBagPieces());
        newChallenge.setDescription(challenge.getDescription());
        newChallenge.setInstructions(challenge.getInstructions());
        newChallenge.setOrden(challenge.getOrden());
        newChallenge.setGameConfiguration(challenge.getGameConfiguration());
        newChallenge.setBoard(challenge.getBoard());
        newChallenge.setName(challenge.getName() + " copia");
        newChallenge.setCategory(challenge.getCategory());
        newChallenge.setRows(challenge.getRows());
        newChallenge.setColumns(challenge.getColumns());
        challenge_firebaseHelper.createChallenge(newChallenge);
    }

    @Override
    public void removeChallenge(Challenge challenge) {
        // Only the key of the argument reaches the helper, so the key is the only field that
        // matters for deletion.
        challenge_firebaseHelper.removeChallenge(challenge.getKey());
    }
}
