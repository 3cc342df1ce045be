/*
 * Feeds a match played on a single device to the same listener view as the networked presenter,
 * but without any repository. PartidaEvent posts on the shared bus are dispatched by event type to
 * the view. Pause and resume have no subscriptions to manage, so they do nothing, and no removal
 * state is tracked. onCreate registers with the bus and shows statistics read from local storage;
 * onDestroy unregisters and detaches the view.
 */
package com.selsadex.chromino.partida.ui;

import android.content.Context;

import com.selsadex.chromino.entities.Casilla;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.partida.events.PartidaEvent;
import com.selsadex.chromino.statistics.events.UserStatisticEvent;
import com.selsadex.chromino.utils.FileUtils;

import org.greenrobot.eventbus.Subscribe;

public class PartidaOyentePresenterImplOffline implements PartidaOyentePresenter {

    private EventBus eventBus;
    private PartidaOyenteView view;
    private Context context;

    /**
     * No game or gamer key is taken, because nothing is read from or written to a remote store.
     */
    public PartidaOyentePresenterImplOffline(Context context, PartidaOyenteView view) {
        this.view = view;
        this.eventBus = GreenRobotEventBus.getInstance();
        this.context = context;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onCreate() {
        this.eventBus.register(this);
        // Statistics come only from the local file here; no remote lookup is made.
        UserStatistic userStatistic = FileUtils.readUserStatisticsJson(context);
        view.onUserStatisticAdded(userStatistic);
    }

    @Override
    public void onDestroy() {
        // Clearing the view makes the handlers ignore any event delivered afterwards.
        this.eventBus.unregister(this);
        this.view = null;
    }

    @Override
    public void onGameRemoved() {
    }

    @Override
    public void setGamer(Gamer gamer) {
        // With no repository to write to, the gamer change goes straight to the view, just as an
        // onGamerChanged event would.
        if (view != null) {
            view.onGamerChanged(gamer);
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(PartidaEvent event) {
        Ficha ficha = event.getFicha();
        Casilla casilla = event.getCasilla();
        Gamer turno = event.getTurno();
        Gamer gamer = event.getGamer();
        GameConfiguration gameConfiguration = event.getGameConfiguration();
        Challenge challenge = event.getChallenge();

        // Same dispatch table as the networked listener, except that gamer added and removed
        // events only update the view and set no flag.
        switch (event.getEventType()){
            case PartidaEvent.onFichaSeleccionada:
                if (view != null) {
                    view.onFichaSeleccionadaOyente(ficha);
                }
                break;
            case PartidaEvent.onFichaMovida:
                if (view != null) {
                    view.onFichaCambiadaOyente(ficha);
                }
                break;
            case PartidaEvent.onFichaColocada:
                if (view != null) {
                    view.onFichaColocadaOyente(ficha);
                }
                break;
            case PartidaEvent.onFichaCancelada:
                if (view != null) {
                    view.onFichaCanceladaOyente(ficha);
                }
                break;
            case PartidaEvent.onCasillaColocada:
                if (view != null) {
                    view.onCasillaColocadaOyente(casilla);
                }
                break;
            case PartidaEvent.onCasillaEliminada:
                if (view != null) {
                    view.onCasillaEliminadaOyente(casilla);
                }
                break;
            case PartidaEvent.onTurnoCambiado:
                if (view != null) {
                    view.onTurnChangeOyente(turno);
                }
                break;
            case PartidaEvent.onWinner:
                if (view != null) {
                    // For the winner case, the view receives the event's turno value.
                    view.onWinnerOyente(turno);
                }
                break;
            case PartidaEvent.onGamerAdded:
                if (view != null) {
                    view.onGamerAdded(gamer);
                }
                break;
            case PartidaEvent.onGamerChanged:
                if (view != null) {
                    view.onGamerChanged(gamer);
                }
                break;
            case PartidaEvent.onGamerRemoved:
                if (view != null) {
                    view.onGamerRemoved(gamer);
                }
                break;
            case PartidaEvent.onGameConfiguration:
                if (view != null) {
                    view.onGameConfiguration(gameConfiguration);
                }
                break;
            case PartidaEvent.onChallenge:
                if (view != null) {
                    view.onChallenge(challenge);
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(UserStatisticEvent event) {

    }


}
