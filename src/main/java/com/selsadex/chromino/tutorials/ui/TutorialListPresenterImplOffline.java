/*
 * Runs the tutorial list with no repository, from local files. Statistics come from the statistics
 * file on create and on every resume, and each resume also calls FileUtils.readTutorials.
 * Challenge events on the shared bus are filtered to category 0: a single challenge is dropped if
 * it is not a tutorial, and a list is trimmed to its tutorials. The view must also be a Context,
 * because the constructor casts it. Creating, duplicating and removing challenges do nothing here.
 */
package com.selsadex.chromino.tutorials.ui;

import android.content.Context;

import com.selsadex.chromino.challenges.events.ChallengeListEvent;
import com.selsadex.chromino.challenges.ui.ChallengeListPresenter;
import com.selsadex.chromino.challenges.ui.ChallengeListView;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.statistics.events.UserStatisticEvent;
import com.selsadex.chromino.utils.FileUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class TutorialListPresenterImplOffline implements ChallengeListPresenter {

    private static final String TAG = "GroupListPresenterImpl";
    private ChallengeListView challengeListView;
    private EventBus eventBus;
    private Context context;

    public TutorialListPresenterImplOffline(ChallengeListView challengeListView, String userKey) {
        this.challengeListView = challengeListView;
        this.eventBus = GreenRobotEventBus.getInstance();
        // The cast throws ClassCastException unless the view object is a Context, as an activity
        // such as TutorialsActivity is.
        this.context = (Context)challengeListView;
    }


    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        //Get statistics data from file
        UserStatistic userStatistic = FileUtils.readUserStatisticsJson(context);
        // This repeats on every resume, so statistics written while another screen was open reach
        // the view when the user comes back.
        challengeListView.onUserStatisticAdded(userStatistic);

        FileUtils fileUtils = new FileUtils();
        // Tutorials are read again on each resume, not just once in onCreate.
        fileUtils.readTutorials(context);
    }

    @Override
    public void onCreate() {
        eventBus.register(this);

        //Get statistics data from file
        UserStatistic userStatistic = FileUtils.readUserStatisticsJson(context);
        challengeListView.onUserStatisticAdded(userStatistic);
    }


    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        challengeListView = null;
    }

    @Subscribe
    @Override
    public void onEventMainThread(ChallengeListEvent event) {
        Challenge challenge = event.getChallenge();
        ArrayList<Challenge> challenges = event.getChallenges();

        //Only tutorial challenges (category 0)
        if(challenges == null) {
            if(challenge.getCategory() != 0) {
                return;
            }
        } else {
            ArrayList<Challenge> auxChallenges = new ArrayList<>();
            for(Challenge auxChallenge:challenges) {
                if(auxChallenge.getCategory() == 0) {
                    auxChallenges.add(auxChallenge);
                }
            }
            challenges = auxChallenges;
        }

        switch (event.getEventType()) {
            case 0: //added
                if(challengeListView != null) {
                    challengeListView.onChallengeAdded(challenge);
                }
                break;
            case 1: //changed
                if(challengeListView != null) {
                    challengeListView.onChallengeChanged(challenge);
                }
                break;
            case 2: //removed
                if(challengeListView != null) {
                    challengeListView.onChallengeRemoved(challenge);
                }
                break;
            // Type 3 adds each filtered tutorial one at a time. For example, a list with
            // categories 0, 2 and 0 produces two onChallengeAdded calls.
            case 3: //list of challenges
                for(Challenge auxChallenge:challenges) {
                    challengeListView.onChallengeAdded(auxChallenge);
                }
                break;
        }
    }

    @Override
    public String createGame(String name, ArrayList<Gamer> gamers) {
        // No game is stored offline, so callers get a null game key.
        return null;
    }

    @Override
    public void duplicateChallenge(Challenge challenge) {

    }

    @Override
    public void removeChallenge(Challenge challenge) {

    }

    @Subscribe
    @Override
    public void onEventMainThread(UserStatisticEvent event) {
        UserStatistic userStatistic = event.getUserStatistic();

        // Only type 0 is passed on, and only while the view is still set.
        switch (event.getEventType()){
            case 0: //added
                if(challengeListView != null) {
                    challengeListView.onUserStatisticAdded(userStatistic);
                }
                break;
        }
    }
}
