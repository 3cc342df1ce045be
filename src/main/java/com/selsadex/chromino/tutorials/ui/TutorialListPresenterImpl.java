/*
 * Runs the online tutorial list. It listens on the shared event bus for challenge and
 * user-statistic events, keeps only category 0 challenges, and passes additions, changes and
 * removals to the view. onCreate registers with the bus, asks the statistic repository for the
 * user's statistics, and at once shows the copy read from the local file. onResume and onPause
 * turn the repository's challenge listener on and off. onDestroy unregisters and clears the view.
 * Creating a game, duplicating a challenge and removing a challenge are passed straight to the
 * repository.
 */
package com.selsadex.chromino.tutorials.ui;

import android.content.Context;
import android.view.View;

import com.selsadex.chromino.challenges.ChallengeRepository;
import com.selsadex.chromino.challenges.ChallengeRepositoryImpl;
import com.selsadex.chromino.challenges.events.ChallengeListEvent;
import com.selsadex.chromino.challenges.ui.ChallengeListPresenter;
import com.selsadex.chromino.challenges.ui.ChallengeListView;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.statistics.StatisticRepository;
import com.selsadex.chromino.statistics.StatisticRepositoryImpl;
import com.selsadex.chromino.statistics.events.UserStatisticEvent;
import com.selsadex.chromino.utils.FileUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class TutorialListPresenterImpl implements ChallengeListPresenter {

    private static final String TAG = "GroupListPresenterImpl";
    private Context context;
    private ChallengeListView challengeListView;
    private EventBus eventBus;
    private ChallengeRepository challengeRepository;

    public TutorialListPresenterImpl(Context context, ChallengeListView challengeListView, String userKey) {
        this.context = context;
        this.challengeListView = challengeListView;
        this.eventBus = GreenRobotEventBus.getInstance();
        challengeRepository = new ChallengeRepositoryImpl(userKey);

        // The export button is made visible only when the session user's email equals one fixed
        // address; every other user keeps the layout's own visibility. Session.getUser() must not
        // be null when this presenter is built.
        if(Session.getUser().getEmail().equals("admin@mail.example")) {
            challengeListView.setButtonExportVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onPause() {
        challengeRepository.unsubscribeToChallengeListEvents();
    }

    @Override
    public void onResume() {
        challengeRepository.subscribeToChallengeListEvents();
    }

    @Override
    public void onCreate() {
        eventBus.register(this);

        // The request's result is not returned here; it comes back later as a UserStatisticEvent,
        // handled by the second onEventMainThread.
        StatisticRepository statisticRepository = new StatisticRepositoryImpl();
        String userKey = Session.getUser().getKey();
        statisticRepository.getUserStatistics(userKey);

        //Get statistics data from file
        UserStatistic userStatistic = FileUtils.readUserStatisticsJson(context);
        // The file copy lets the view show statistics before the repository answers; a later
        // added-event hands the view a second UserStatistic.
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

        //Only tutorial challenges (category 0)
        if(challenge.getCategory() != 0) {
            // Non-tutorial challenges stop here, so the view never receives them whatever the
            // event type.
            return;
        }

        // Types 0, 1 and 2 mean add, change and remove, and any other type is ignored. Each branch
        // checks the view because onDestroy sets it to null.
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
        }
    }

    /**
     * Crear juego
     *
     * @param name
     * @param gamers
     */
    @Override
    public String createGame(String name, ArrayList<Gamer> gamers) {
        return challengeRepository.createGame(name, gamers);
    }

    @Override
    public void duplicateChallenge(Challenge challenge) {
        challengeRepository.duplicateChallenge(challenge);
    }

    /**
     * Remove challenge
     * @param challenge
     */
    @Override
    public void removeChallenge(Challenge challenge) {
        challengeRepository.removeChallenge(challenge);
    }

    @Subscribe
    @Override
    public void onEventMainThread(UserStatisticEvent event) {
        UserStatistic userStatistic = event.getUserStatistic();

        // Only type 0 reaches the view; other statistic event types are dropped.
        switch (event.getEventType()){
            case 0: //added
                if(challengeListView != null) {
                    challengeListView.onUserStatisticAdded(userStatistic);
                }
                break;
        }
    }
}
