/*
 * Declares the challenge data operations a caller needs: list-event subscription, game creation,
 * and saving, duplicating or removing challenges. ChallengeRepositoryImpl implements them for one
 * user.
 */
package com.selsadex.chromino.challenges;

import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Gamer;

import java.util.ArrayList;

public interface ChallengeRepository {
    public void subscribeToChallengeListEvents();
    public void unsubscribeToChallengeListEvents();
    public String createGame(String name, ArrayList<Gamer> gamers);
    public boolean saveChallenge(Challenge challenge);
    public void duplicateChallenge(Challenge challenge);
    public void removeChallenge(Challenge challenge);
}
