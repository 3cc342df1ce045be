/*
 * Sits between a challenge list screen and the repositories. It subscribes to challenge events
 * while the screen is resumed, filters each event by the current user, and forwards it to the view
 * by event type. User statistics are requested on create and on every resume. On create they are
 * also read from a local file, so the view shows them at once. Game creation, duplication and
 * removal are passed straight to the challenge repository.
 */
package com.selsadex.chromino.challenges.ui;

import android.content.Context;
import android.view.View;

import com.selsadex.chromino.challenges.ChallengeRepository;
import com.selsadex.chromino.challenges.ChallengeRepositoryImpl;
import com.selsadex.chromino.challenges.events.ChallengeListEvent;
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

public class ChallengeListPresenterImpl implements ChallengeListPresenter {

    @SuppressWarnings("unused")
    private static final String TAG = "GroupListPresenterImpl";

    /**
     * Kept so onCreate can read the statistics saved on disk.
     */
    private Context context;
    private EventBus eventBus;
    /**
     * Set to null by onDestroy, so every event handler checks it before use.
     */
    private ChallengeListView challengeListView;
    private ChallengeRepository challengeRepository;

    /**
     * The export button is made visible only when the session user's email equals a fixed admin
     * address; otherwise its visibility is left as it is.
     */
    public ChallengeListPresenterImpl(Context context, ChallengeListView challengeListView, String userKey) {
        this.context = context;
        this.challengeListView = challengeListView;
        eventBus = GreenRobotEventBus.getInstance();
        this.challengeRepository = new ChallengeRepositoryImpl(userKey);
        if(Session.getUser().getEmail().equals("admin@mail.example")) {
            challengeListView.setButtonExportVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // Undoes onResume: the repository subscription is stopped before the bus is unregistered.
        challengeRepository.unsubscribeToChallengeListEvents();
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        // Registers on the bus before the repository subscription starts, so this presenter is
        // already a subscriber when challenge events begin.
        eventBus.register(this);
        StatisticRepository statisticRepository =  new StatisticRepositoryImpl();
        String userKey = Session.getUser().getKey();
        statisticRepository.getUserStatistics(userKey);
        challengeRepository.subscribeToChallengeListEvents();
    }

    @Override
    public void onCreate() {
        StatisticRepository statisticRepository =  new StatisticRepositoryImpl();
        String userKey = Session.getUser().getKey();
        statisticRepository.getUserStatistics(userKey);
        // Fresh statistics are requested above, but the copy stored on disk is handed to the view
        // right away instead of waiting for the statistics event.
        UserStatistic userStatistic = FileUtils.readUserStatisticsJson(context);
        challengeListView.onUserStatisticAdded(userStatistic);
    }

    @Override
    public void onDestroy() {
        challengeListView = null;
    }

    @Subscribe
    public void onEventMainThread(ChallengeListEvent event){
        Challenge challenge = event.getChallenge();
        // The admin sees every challenge; other users only ordered, non-zero-category ones
        if(Session.getUser().getEmail().equals("admin@mail.example") ||
                (challenge.getOrden() >= 0 && challenge.getCategory() != 0)){
            // Event types 0, 1 and 2 map to added, changed and removed, and any other type is
            // dropped. For example, a non-admin receiving a type 1 event for a challenge with
            // category 0 never reaches this switch, so the view gets nothing.
            switch(event.getEventType()) {
                case 0:
                    if (challengeListView != null) {
                        challengeListView.onChallengeAdded(challenge);
                    }
                    break;

                case 1:
                    if (challengeListView != null) {
                        challengeListView.onChallengeChanged(challenge);
                    }
                    break;

                case 2:
                    if (challengeListView != null) {
                        challengeListView.onChallengeRemoved(challenge);
                    }
                    break;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(UserStatisticEvent event) {
        UserStatistic userStatistic = event.getUserStatistic();

        // Only the added type is handled; other statistic event types are ignored.
        switch (event.getEventType()) {
            case UserStatisticEvent.onUserStatisticAdded:
                if (challengeListView != null) {
                    challengeListView.onUserStatisticAdded(userStatistic);
                }
                break;

        }
    }

    @Override
    public String createGame(String name, ArrayList<Gamer> gamers) {
        // Returns whatever key the repository gives for the new game; the screens put it in the
        // game intent.
        return challengeRepository.createGame(name, gamers);
    }

    @Override
    public void duplicateChallenge(Challenge challenge) {
        challengeRepository.duplicateChallenge(challenge);
    }

    @Override
    public void removeChallenge(Challenge challenge) {
        challengeRepository.removeChallenge(challenge);
    }

}
