/*
 * Relays a networked match's remote changes to the screen. While the screen is resumed, the
 * repository for one game key is subscribed to piece, cell, turn, gamer, winner and configuration
 * updates. The resulting PartidaEvent and UserStatisticEvent posts arrive on the shared event bus
 * and are dispatched by event type to the matching view callback. The gameRemoved flag is shared
 * between the lifecycle methods and event handling, and stops online-status and gamer writes once
 * this player is out of the game. onCreate registers with the bus; onDestroy detaches the view,
 * after which events are dropped.
 */
package com.selsadex.chromino.partida.ui;

import android.content.Context;

import com.selsadex.chromino.entities.Casilla;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.partida.PartidaRepository;
import com.selsadex.chromino.partida.PartidaRepositoryImpl;
import com.selsadex.chromino.partida.events.PartidaEvent;
import com.selsadex.chromino.statistics.StatisticRepository;
import com.selsadex.chromino.statistics.StatisticRepositoryImpl;
import com.selsadex.chromino.statistics.events.UserStatisticEvent;
import com.selsadex.chromino.utils.FileUtils;

import org.greenrobot.eventbus.Subscribe;

public class PartidaOyentePresenterImpl implements PartidaOyentePresenter {

    private EventBus eventBus;
    private PartidaOyenteView view;
    private PartidaRepository partidaRepository;
    private Context context;
    /**
     * Set by onGameRemoved or by an onGamerRemoved event for the session user, and cleared by an
     * onGamerAdded event for that user; while true, online-status and gamer writes are skipped.
     */
    private boolean gameRemoved;
    /**
     * Key used to mark this player online or offline, and passed to the statistics lookup in
     * onCreate.
     */
    private String gamerKey;

    public PartidaOyentePresenterImpl(Context context, PartidaOyenteView view, String gameKey, String gamerKey) {
        gameRemoved = false;
        this.context = context;
        this.view = view;
        this.gamerKey = gamerKey;
        this.eventBus = GreenRobotEventBus.getInstance();
        // The repository is bound to a single game key for the whole lifetime of this presenter.
        this.partidaRepository = new PartidaRepositoryImpl(gameKey);
    }

    @Override
    public void onPause() {
        // Tears down each subscription opened in onResume so that a paused screen receives no game
        // updates; the six calls mirror onResume one for one.
        this.partidaRepository.desubscribirseAEventosFichaSeleccionada();
        this.partidaRepository.desubscribirseAEventosCasillasOcupadas();
        this.partidaRepository.desubscribirseAEventosTurnChange();
        this.partidaRepository.desubscribirseAEventosGamer();
        this.partidaRepository.unsubscribeToWinnerEvents();
        this.partidaRepository.unsubscribeToGameConfigurationEvents();
        // A removed player's online flag is left untouched, since that player no longer belongs to
        // the game.
        if (!gameRemoved){
            this.partidaRepository.setOnline(gamerKey, false);
        }


    }

    @Override
    public void onResume() {
        this.partidaRepository.subscribirseAEventosFichaSeleccionada();
        this.partidaRepository.subscribirseAEventosCasillasOcupadas();
        this.partidaRepository.subscribirseAEventosTurnChange();
        this.partidaRepository.subscribirseAEventosGamer();
        this.partidaRepository.subscribeToWinnerEvents();
        this.partidaRepository.subscribeToGameConfigurationEvents();
        // Mirrors onPause: the player is marked online again only if still part of the game.
        if (!gameRemoved){
            this.partidaRepository.setOnline(gamerKey, true);
        }

    }

    @Override
    public void onCreate() {
        // Registering first lets the UserStatisticEvent that answers the following statistics
        // request reach this presenter.
        this.eventBus.register(this);

        StatisticRepository statisticRepository = new StatisticRepositoryImpl();
        statisticRepository.getUserStatistics(gamerKey);

        // Statistics stored on the device are shown at once, before the remote request answers; a
        // later UserStatisticEvent calls the same view method again.
        UserStatistic userStatistic = FileUtils.readUserStatisticsJson(context);
        view.onUserStatisticAdded(userStatistic);

    }

    @Override
    public void onDestroy() {
        this.eventBus.unregister(this);
        // With the view cleared, every handler below does nothing for events still being
        // delivered.
        this.view = null;
    }

    @Override
    public void onGameRemoved() {
        this.gameRemoved = true;
    }

    @Override
    public void setGamer(Gamer gamer) {
        // Once this player is removed, gamer changes are no longer written to the game.
        if (!gameRemoved) {
            this.partidaRepository.setGamer(gamer);
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(PartidaEvent event) {
        // All payload fields are read up front, but only the one that matches the event type is
        // passed on; the others are ignored for that type.
        Ficha ficha = event.getFicha();
        Casilla casilla = event.getCasilla();
        Gamer turno = event.getTurno();
        Gamer gamer = event.getGamer();
        GameConfiguration gameConfiguration = event.getGameConfiguration();
        Challenge challenge = event.getChallenge();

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
                    // For the winner case, the view is given the event's turno value, not its
                    // gamer value.
                    view.onWinnerOyente(turno);
                }
                break;
            case PartidaEvent.onGamerAdded:
                if (view != null) {
                    view.onGamerAdded(gamer);
                    // An added gamer whose key equals the session user's key means this player is
                    // back in the game, so online-status and gamer writes resume.
                    if (gamer != null && Session.getUser().getKey().equals(gamer.getKey())){
                        gameRemoved = false;
                    }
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
                    // Only the session user's own removal suppresses further writes; another
                    // player's removal just updates the view.
                    if (gamer != null && Session.getUser().getKey().equals(gamer.getKey())){
                        gameRemoved = true;
                    }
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
    @Subscribe
    public void onEventMainThread(UserStatisticEvent event) {
        UserStatistic userStatistic = event.getUserStatistic();
        // Only the added-statistic type is handled; other statistic event types are ignored.
        switch (event.getEventType()){
            case UserStatisticEvent.onUserStatisticAdded:
                if (view != null) {
                    view.onUserStatisticAdded(userStatistic);
                }
                break;
        }
    }
}
