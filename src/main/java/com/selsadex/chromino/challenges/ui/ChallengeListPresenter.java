/*
 * Contract between a challenge list screen and its logic. The screen forwards its lifecycle calls
 * and user actions to it. It receives challenge and statistic events through the two
 * onEventMainThread methods.
 */
package com.selsadex.chromino.challenges.ui;

import com.selsadex.chromino.challenges.events.ChallengeListEvent;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.statistics.events.UserStatisticEvent;

import java.util.ArrayList;

public interface ChallengeListPresenter {

    void onPause();
    void onResume();
    void onCreate();
    void onDestroy();
    void onEventMainThread(ChallengeListEvent event);
    void onEventMainThread(UserStatisticEvent event);
    String createGame(String name, ArrayList<Gamer> gamers);

    void duplicateChallenge(Challenge challenge);

    void removeChallenge(Challenge challenge);
}
