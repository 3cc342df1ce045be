/*
 * Contract for saving an edited challenge, reporting whether the save succeeded.
 */
package com.selsadex.chromino.challenges.ui;

import com.selsadex.chromino.entities.Challenge;

public interface EditChallengePresenter {
    public boolean saveChallenge(Challenge challenge);
}
