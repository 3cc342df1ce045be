/*
 * Connects the top list view to the repository through the shared event bus. onResume registers
 * for events and starts the repository subscription for the group key, and onPause stops both in
 * reverse order. Each event becomes the matching view call, but only while the view is still set.
 */
package com.selsadex.chromino.gamer_top.ui;

import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.gamer_top.GamerTopRepository;
import com.selsadex.chromino.gamer_top.GamerTopRepositoryImpl;
import com.selsadex.chromino.gamer_top.events.GamerTopListEvent;
import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;

import org.greenrobot.eventbus.Subscribe;

public class GamerTopListPresenterImpl implements GamerTopListPresenter {

    private static final String TAG = "GroupListPresenterImpl";
    private GamerTopListView gamerTopListView;
    private EventBus eventBus;
    private String groupKey = null;
    private GamerTopRepository gamerTopRepository;

    /**
     * groupKey may be null, as the fragment passes it; it is only forwarded to the repository.
     */
    public GamerTopListPresenterImpl(GamerTopListView gamerTopListView, String groupKey) {
        this.gamerTopListView = gamerTopListView;
        this.groupKey = groupKey;
        this.eventBus = GreenRobotEventBus.getInstance();
        this.gamerTopRepository = new GamerTopRepositoryImpl();
    }

    @Override
    public void onPause() {
        // The subscription stops before unregistering, and onResume does the reverse, so the
        // presenter stays registered for as long as the subscription runs.
        gamerTopRepository.unsubscribeToGamerTopListEvents(groupKey);
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        eventBus.register(this);
        gamerTopRepository.subscribeToGamerTopListEvents(groupKey);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        gamerTopListView = null;
    }

    /**
     * Unknown event types match no case and are dropped. The view checks are needed because
     * onDestroy clears the view.
     */
    @Override
    @Subscribe
    public void onEventMainThread(GamerTopListEvent event) {

        final Gamer gamer = event.getGamer();
        switch (event.getEventType()) {
            case GamerTopListEvent.onGamerAdded:
                if (gamerTopListView != null) {
                    gamerTopListView.onGamerTopAdded(gamer);
                }
                break;

            case GamerTopListEvent.onGamerChanged:
                if (gamerTopListView != null) {
                    gamerTopListView.onGamerTopChanged(gamer);
                }
                break;
            case GamerTopListEvent.onGamerRemoved:
                // A ranked user whose record is gone comes with no gamer, and has no row to drop.
                if (gamerTopListView != null && gamer != null) {
                    gamerTopListView.onGamerTopRemoved(gamer);
                }
                break;
        }
    }


}
