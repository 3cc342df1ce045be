/*
 * Callbacks the presenter uses to push challenge list changes, user statistics and the export
 * button's visibility into a screen.
 */
package com.selsadex.chromino.challenges.ui;

import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.UserStatistic;

public interface ChallengeListView {

    void onChallengeAdded(Challenge challenge);
    void onChallengeChanged(Challenge challenge);
    void onChallengeRemoved(Challenge challenge);
    void onUserStatisticAdded(UserStatistic userStatistic);

    void setButtonExportVisibility(int visibility);
}
