/*
 * Sits between the game configuration screen and the repository. Create and put calls pass
 * straight through to the repository, and group gamer-list events from the shared event bus are
 * forwarded to the view. onResume registers on the bus and then subscribes to list events, onPause
 * undoes both in reverse order, and onDestroy drops the view, which every event branch checks for
 * null.
 */
package com.selsadex.chromino.game_configuration;

import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.groups.events.GroupListEvent;
import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class SelectGamersPresenterImpl implements SelectGamersPresenter {

    private static final String TAG = "SelectGamerstPresImpl";

    private EventBus eventBus;
    private SelectGamersView viewSelectGamers;
    private GameConfigurationRepository gameConfigurationRepository;

    public SelectGamersPresenterImpl( SelectGamersView viewSelectGamers, String groupKey) {

        this.viewSelectGamers = viewSelectGamers;
        this.eventBus = GreenRobotEventBus.getInstance();
        // The user key is always null here, and the group key is null when no group was passed to
        // the screen.
        this.gameConfigurationRepository = new GameConfigurationRepositoryImpl(null,groupKey);
    }

    @Override
    public void onPause() {
        // Unsubscribing before unregistering reverses the order used in onResume.
        gameConfigurationRepository.unsubscribeToGamerListEvents();
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        // The presenter registers on the bus first, so it is already listening when the
        // subscription starts delivering list events.
        eventBus.register(this);
        gameConfigurationRepository.subscribeToGamerListEvents();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Once the view is null, events that arrive late are dropped by the null checks in
        // onEventMainThread.
        viewSelectGamers = null;
    }

    @Override
    public String createGame(String gameName, ArrayList<Gamer> gamerSelectedList) {
        return gameConfigurationRepository.createGame(gameName,gamerSelectedList);
    }

    @Override
    public void putGameConfiguration(String gamekey, GameConfiguration gameConfiguration) {
        gameConfigurationRepository.putGameConfiguration(gamekey,gameConfiguration);
    }

    @Override
    public void putTurn(String gamekey, Gamer turn) {
        gameConfigurationRepository.putTurn(gamekey,turn);
    }

    /* EventoFirebaseBus */

    //Eventos de la lista de jugadores del grupo
    @Override
    @Subscribe
    public void onEventMainThread(GroupListEvent event) {

        final Gamer gamer = event.getGamer();

        // Only the three gamer event types lead to an action; any other type falls through with no
        // effect.
        switch(event.getEventType()) {

            case GroupListEvent.onGamerAdded: //Jugador agregado
                if(viewSelectGamers!=null)  viewSelectGamers.onGamerAdded(gamer);
                break;

            case GroupListEvent.onGamerChanged: //Jugador modificado
                if(viewSelectGamers!=null) viewSelectGamers.onGamerChanged(gamer);
                break;

            case GroupListEvent.onGamerRemoved: //Jugador eliminado
                if(viewSelectGamers!=null) viewSelectGamers.onGamerRemoved(gamer);
                break;
        }
    }
}
