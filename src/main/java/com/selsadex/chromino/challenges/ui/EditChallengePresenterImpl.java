/*
 * Implements the presenter by passing each save straight to a challenge repository that the
 * constructor builds once. The boolean the repository returns is handed back to the caller
 * unchanged.
 */
package com.selsadex.chromino.challenges.ui;

import com.selsadex.chromino.challenges.ChallengeRepository;
import com.selsadex.chromino.challenges.ChallengeRepositoryImpl;
import com.selsadex.chromino.entities.Challenge;

public class EditChallengePresenterImpl implements EditChallengePresenter{

    private final static String TAG = "EdChaPresenterImpl";

    private ChallengeRepository challengeRepository;

    public EditChallengePresenterImpl(){
        challengeRepository = new ChallengeRepositoryImpl(null);
    }

    @Override
    public boolean saveChallenge(Challenge challenge) {
        return challengeRepository.saveChallenge(challenge);
    }
}
