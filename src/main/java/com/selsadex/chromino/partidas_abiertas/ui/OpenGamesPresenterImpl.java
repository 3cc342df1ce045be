/*
 * Connects the open-games screen to its data source. On resume it registers on the app event bus
 * and asks the repository to start listening. Each OpenGamesEvent is then dispatched by type to
 * the view's matching method. On pause both steps are undone in reverse order. A remove request
 * goes to the repository and is shown in the view at once, without waiting for an event.
 */
package com.selsadex.chromino.partidas_abiertas.ui;

import com.selsadex.chromino.entities.OpenGame;
import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.partidas_abiertas.OpenGamesRepository;
import com.selsadex.chromino.partidas_abiertas.OpenGamesRepositoryImpl;
import com.selsadex.chromino.partidas_abiertas.events.OpenGamesEvent;

import org.greenrobot.eventbus.Subscribe;

public class OpenGamesPresenterImpl implements OpenGamesPresenter {
    private PartidasAbiertasView view;
    private EventBus eventBus;
    private OpenGamesRepository repository;
    private static final String TAG = "OpenGamesPresenterImpl";

    public OpenGamesPresenterImpl(PartidasAbiertasView view, String userKey) {
        this.view = view;
        this.eventBus = GreenRobotEventBus.getInstance();
        this.repository = new OpenGamesRepositoryImpl(userKey);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onPause() {
        // Unsubscribes first so the repository stops producing events before this presenter leaves
        // the bus.
        repository.unsubscribeToOpenGameEvents();
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        // Registering before subscribing lets any event posted once the subscription starts reach
        // this presenter.
        eventBus.register(this);
        repository.subscribeToOpenGameEvents();

    }

    @Override
    public void onDestroy() {
        // Dropping the view turns later bus events into no-ops through the null checks below.
        view = null;
    }

    @Override
    public void toRemoveGame(OpenGame openGame) {
        // The row is removed locally right after the repository call, so the list updates even
        // before any removal event arrives.
        repository.removeGame(openGame.getGameKey(),openGame.getGamers());
        view.onOpenGameRemoved(openGame);
    }

    @Override
    @Subscribe
    public void onEventMainThread(OpenGamesEvent event) {
        OpenGame openGame = event.getOpenGame();
        // Event types other than 0, 1 and 2 match no case and are ignored.
        switch (event.getEventType()) {
            case OpenGamesEvent.onOpenGameAdded:
                if (view != null) {
                    view.onOpenGameAdded(openGame);

                }
                break;
            case OpenGamesEvent.onOpenGameChanged:
                if (view != null) {
                    view.onOpenGameChanged(openGame);

                }
                break;
            case OpenGamesEvent.onOpenGameRemoved:
                if (view != null) {
                    view.onOpenGameRemoved(openGame);

                }
                break;
        }
    }


}
