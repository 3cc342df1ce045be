/*
 * Carries a networked player's moves to the repository bound to one game key, mostly as direct
 * one-to-one forwards. Results reach the screens through the repository's subscriptions and the
 * listener presenter rather than through return values; the two piece-selection calls are the
 * exception and return the repository's Ficha. A turn change also updates the selected flag of the
 * session user and the next gamer. Statistics are written both remotely and to a local file.
 */
package com.selsadex.chromino.partida.ui;

import android.content.Context;
import android.util.Log;

import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.partida.PartidaRepository;
import com.selsadex.chromino.partida.PartidaRepositoryImpl;
import com.selsadex.chromino.statistics.StatisticRepository;
import com.selsadex.chromino.statistics.StatisticRepositoryImpl;
import com.selsadex.chromino.utils.FileUtils;

import java.util.ArrayList;

public class PartidaPresenterImpl implements PartidaPresenter {
    private PartidaRepository partidaRepository;
    private static final String TAG = "PartidaPresenterImpl";
    private Context context;

    public PartidaPresenterImpl(Context context, String gameId) {
        this.partidaRepository = new PartidaRepositoryImpl(gameId);
        this.context = context;
    }

    @Override
    public Ficha crearFichaSeleccionada(Ficha ficha) {
        Log.d(TAG, "crearFichaSeleccionada " + ficha);
        return this.partidaRepository.crearFichaSeleccionada(ficha);
    }

    @Override
    public Ficha modificarFichaSeleccionada(Ficha ficha) {
        return this.partidaRepository.modificarFichaSeleccionada(ficha);
    }

    @Override
    public void quitarFichaSeleccionada(Ficha ficha) {
        this.partidaRepository.quitarFichaSeleccionada(ficha);
    }

    @Override
    public void colocarFicha(String key, Ficha ficha, int points) {
        this.partidaRepository.colocarFicha(key, ficha, points);
    }

    @Override
    public void changeTurn(Gamer gamer, int turnType) {
        //Solo se cambia de turno en modo turno
        if (turnType == GameConfiguration.TURN_TYPE_TURN) {
            // Order matters: the session user is deselected before the new gamer is selected, so
            // if the turn passes to the session user, the clear is followed by a set and the flag
            // ends up true.
            this.partidaRepository.cambiarTurno(gamer);
            // Without a logged-in session there is no current user to deselect, but the new gamer
            // is still selected.
            if (Session.getUser() != null) {
                this.partidaRepository.setSelected(Session.getUser().getKey(), false);
            }
            this.partidaRepository.setSelected(gamer.getKey(), true);
        }
    }

    @Override
    public void winner(Gamer winner) {
        this.partidaRepository.winner(winner);
    }

    @Override
    public void putGameConfiguration(GameConfiguration gameConfiguration) {
        this.partidaRepository.putGameConfiguration(gameConfiguration);
    }

    @Override
    public void removePartida(ArrayList<Gamer> gamers) {
        this.partidaRepository.removePartida(gamers);
    }

    @Override
    public void createChallenge(Challenge challenge) {
        this.partidaRepository.createChallenge(challenge);
    }

    @Override
    public void removeChallenge(String challengeId) {
        this.partidaRepository.removeChallenge(challengeId);
    }

    @Override
    public void getChallenge(String challengeKey) {
        // The challenge lookup is scoped to the session user's key, so a user must be logged in.
        this.partidaRepository.getChallenge(challengeKey, Session.getUser().getKey());
    }

    @Override
    public void saveUserStatistic(UserStatistic userStatistic) {
        //graba las estadisticas tanto en el repositorio como en memoria (interna)
        StatisticRepository statisticRepository = new StatisticRepositoryImpl();
        // The same object goes to the remote statistics store and then to internal storage;
        // neither call returns a result.
        statisticRepository.saveUserStatistics(userStatistic);
        FileUtils fileUtils = new FileUtils();
        fileUtils.saveUserStatistics(context, userStatistic);
    }

    @Override
    public void removeGamer(Gamer gamer) {
        this.partidaRepository.removeGamer(gamer);
    }
}
