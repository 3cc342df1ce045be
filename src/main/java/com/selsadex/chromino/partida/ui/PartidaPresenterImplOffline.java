/*
 * Plays a match on one device by turning each move into a PartidaEvent posted on the shared event
 * bus, where a subscribed listener relays it to the screen, so moves loop back locally instead of
 * passing through a repository. Operations that only make sense online, such as removing games,
 * gamers or challenges, do nothing. Loading a challenge happens in steps: getChallenge registers
 * this presenter and starts a tutorial read, and the ChallengeListEvent handler then picks the
 * challenge by key, tags its bag pieces, posts it as an onChallenge event and unregisters.
 */
package com.selsadex.chromino.partida.ui;

import android.content.Context;

import com.selsadex.chromino.challenges.events.ChallengeListEvent;
import com.selsadex.chromino.entities.Casilla;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.partida.events.PartidaEvent;
import com.selsadex.chromino.utils.FileUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class PartidaPresenterImplOffline implements PartidaPresenter {
    private static final String TAG = "PartidaPresenterImplOffline";
    private EventBus eventBus;
    /**
     * Key remembered between getChallenge and the list event; it selects the requested challenge.
     */
    private String challengeKey;
    private Context context;

    public PartidaPresenterImplOffline(Context context) {
        this.context = context;
        this.eventBus = GreenRobotEventBus.getInstance();
    }

    @Override
    public Ficha crearFichaSeleccionada(Ficha ficha) {
        PartidaEvent partidaEvent = new PartidaEvent();
        partidaEvent.setEventType(PartidaEvent.onFichaSeleccionada);
        partidaEvent.setFicha(ficha);
        eventBus.post(partidaEvent);
        return ficha;
    }

    @Override
    public Ficha modificarFichaSeleccionada(Ficha ficha) {
        PartidaEvent partidaEvent = new PartidaEvent();
        partidaEvent.setEventType(PartidaEvent.onFichaMovida);
        partidaEvent.setFicha(ficha);
        eventBus.post(partidaEvent);
        return ficha;
    }

    @Override
    public void quitarFichaSeleccionada(Ficha ficha) {
        PartidaEvent partidaEvent = new PartidaEvent();
        partidaEvent.setEventType(PartidaEvent.onFichaCancelada);
        partidaEvent.setFicha(ficha);
        eventBus.post(partidaEvent);
    }

    @Override
    public void colocarFicha(String key, Ficha ficha, int points) {
        // Posts the piece first, then one onCasillaColocada event per cell in list order, so a
        // piece with three cells yields four events; points is not used offline.
        PartidaEvent partidaEvent = new PartidaEvent();
        partidaEvent.setEventType(PartidaEvent.onFichaColocada);
        partidaEvent.setFicha(ficha);
        eventBus.post(partidaEvent);

        ArrayList<Casilla> casillas = ficha.getCasillas();
        for(Casilla casilla : casillas){
            PartidaEvent partidaEventCasilla = new PartidaEvent();
            partidaEventCasilla.setEventType(PartidaEvent.onCasillaColocada);
            partidaEventCasilla.setCasilla(casilla);
            eventBus.post(partidaEventCasilla);
        }
    }

    @Override
    public void changeTurn(Gamer gamer, int turnType) {
        // Posted for every turn type, unlike the repository version, which acts only in turn mode.
        PartidaEvent partidaEvent = new PartidaEvent();
        partidaEvent.setEventType(PartidaEvent.onTurnoCambiado);
        partidaEvent.setTurno(gamer);
        eventBus.post(partidaEvent);
    }

    @Override
    public void winner(Gamer winner) {
        PartidaEvent partidaEvent = new PartidaEvent();
        partidaEvent.setEventType(PartidaEvent.onWinner);
        // The winner travels in the event's gamer field.
        partidaEvent.setGamer(winner);
        eventBus.post(partidaEvent);
    }

    @Override
    public void putGameConfiguration(GameConfiguration gameConfiguration) {
        PartidaEvent partidaEvent = new PartidaEvent();
        partidaEvent.setEventType(PartidaEvent.onGameConfiguration);
        partidaEvent.setGameConfiguration(gameConfiguration);
        eventBus.post(partidaEvent);
    }

    @Override
    public void removePartida(ArrayList<Gamer> gamers) {
        //do nothing
    }

    @Override
    public void createChallenge(Challenge challenge) {
        //do nothing
    }

    @Override
    public void removeChallenge(String challengeId) {
        //do nothing
    }

    @Override
    public void getChallenge(String challengeKey) {
        // Registration comes before the read so that the challenge list event can be received; the
        // handler below undoes it.
        this.eventBus.register(this);
        this.challengeKey = challengeKey;
        FileUtils fileUtils = new FileUtils();
        fileUtils.readTutorials(context);
    }

    @Subscribe
    public void onEventMainThread(ChallengeListEvent event) {
        ArrayList<Challenge> challenges = event.getChallenges();
        if (challenges != null) {
            switch (event.getEventType()) {
                // Only this event type is handled; for any other type nothing is posted, but the
                // presenter still unregisters.
                case 3:
                {
                    for (Challenge challenge : challenges) {
                        // equals is called on the challenge's key, so a null challengeKey simply
                        // matches nothing.
                        if (challenge.getKey().equals(challengeKey)) {
                            ArrayList<Ficha> bagPieces = new ArrayList<>();
                            for (Ficha ficha : challenge.getBagPieces()) {
                                // Each bag piece is given the user key "jugador 1" before the
                                // challenge is sent; the pieces are changed in place and collected
                                // into a new list.
                                ficha.setUserKey("jugador 1");
                                bagPieces.add(ficha);
                            }
                            challenge.setBagPieces(bagPieces);

                            //Envia el challenge encontrado
                            PartidaEvent partidaEvent = new PartidaEvent();
                            partidaEvent.setEventType(PartidaEvent.onChallenge);
                            partidaEvent.setChallenge(challenge);
                            GreenRobotEventBus eventBus = new GreenRobotEventBus();
                            eventBus.post(partidaEvent);
                            // Leaves the challenge loop after the first match; the break that
                            // follows then leaves the switch.
                            break;
                        }
                    }
                    break;
                }
            }
            // Reached only when the list is non-null, so a null list leaves the presenter
            // registered for the next event.
            this.eventBus.unregister(this);
        }
    }

    @Override
    public void saveUserStatistic(UserStatistic userStatistic) {
        FileUtils fileUtils = new FileUtils();
        // Offline, statistics are kept only in local storage.
        fileUtils.saveUserStatistics(context, userStatistic);
    }

    @Override
    public void removeGamer(Gamer gamer) {
        //do nothing
    }
}
