/*
 * Implements the game repository by forwarding each call, together with the game key given at
 * construction, to a Partida_FirebaseHelper kept in a field, so one instance serves one game. The
 * three challenge methods go to Challenge_FirebaseHelper instead and do not use the key.
 * removePartida clears the key; after that setGamer, setOnline and setSelected skip their writes,
 * and the other methods pass the cleared key on.
 */
package com.selsadex.chromino.partida;

import com.selsadex.chromino.domain.Challenge_FirebaseHelper;
import com.selsadex.chromino.domain.Partida_FirebaseHelper;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;

import java.util.ArrayList;

public class PartidaRepositoryImpl implements PartidaRepository {

    Partida_FirebaseHelper partida_firebaseHelper;
    /**
     * The constructor always overwrites this initial value.
     */
    String gameKey = "";

    public PartidaRepositoryImpl(String gameKey) {
        partida_firebaseHelper = Partida_FirebaseHelper.getInstance();
        this.gameKey = gameKey;
    }

    @Override
    public Ficha crearFichaSeleccionada(Ficha ficha) {
        // Hands the helper's returned Ficha straight back to the caller, unchanged.
        return partida_firebaseHelper.createFichaSeleccionada(gameKey,ficha);
    }

    @Override
    public Ficha modificarFichaSeleccionada(Ficha ficha) {
        return partida_firebaseHelper.changeFichaSeleccionada(gameKey,ficha);
    }


    @Override
    public void quitarFichaSeleccionada(Ficha ficha) {
        partida_firebaseHelper.removeFichaSeleccionada(gameKey,ficha);
    }

    @Override
    public void colocarFicha(String gamerKey, Ficha f, int points) {
        // The helper receives the game key, the placing gamer's key, the tile and its points, in
        // that order.
        partida_firebaseHelper.colocarFicha(gameKey, gamerKey, f, points);
    }


    @Override
    public void cambiarTurno(Gamer turn) {
        partida_firebaseHelper.colocarTurno(gameKey, turn);
    }

    @Override
    public void winner(Gamer winner) {
        partida_firebaseHelper.placeWinner(gameKey, winner);
    }

    @Override
    public void putGameConfiguration(GameConfiguration gameConfiguration) {
        partida_firebaseHelper.putGameConfiguration(gameKey,gameConfiguration);
    }

    @Override
    public void removeGamer(Gamer gamer) {
        partida_firebaseHelper.removeGamer(gameKey,gamer);
    }

    @Override
    public void setGamer(Gamer gamer) {
        // Skips the write when the game key, the gamer or the gamer's key is null. The gamer's key
        // is passed as its own argument alongside the full object.
        if(gameKey != null && gamer != null && gamer.getKey() != null)
            partida_firebaseHelper.setGamer(gameKey, gamer.getKey(),gamer);
    }

    @Override
    public void subscribirseAEventosFichaSeleccionada() {
        // Each subscribe method below has an unsubscribe counterpart that forwards the same game
        // key to the matching helper call.
        partida_firebaseHelper.subscribeToFichaSeleccionada_ListEvents(gameKey);
    }

    @Override
    public void desubscribirseAEventosFichaSeleccionada() {
        partida_firebaseHelper.unsubscribeToFichaSeleccionada_ListEvents(gameKey);
    }

    @Override
    public void subscribirseAEventosCasillasOcupadas() {
        partida_firebaseHelper.subscribeToCasillasOcupadas_ListEvents(gameKey);
    }

    @Override
    public void desubscribirseAEventosCasillasOcupadas() {
        partida_firebaseHelper.unsubscribeToCasillasOcupadas_ListEvents(gameKey);
    }

    @Override
    public void subscribirseAEventosTurnChange() {
        partida_firebaseHelper.subscribeToTurnChange_ValueEvents(gameKey);
    }

    @Override
    public void desubscribirseAEventosTurnChange() {
        partida_firebaseHelper.unsubscribeToTurnChange_ValueEvents(gameKey);
    }

    @Override
    public void subscribeToWinnerEvents() {
        partida_firebaseHelper.subscribeToWinner_ValueEvents(gameKey);
    }

    @Override
    public void unsubscribeToWinnerEvents() {
        partida_firebaseHelper.unsubscribeToWinner_ValueEvents(gameKey);
    }

    @Override
    public void subscribeToGameConfigurationEvents() {
        partida_firebaseHelper.subscribeToGameConfiguration_ValueEvents(gameKey);
    }

    @Override
    public void unsubscribeToGameConfigurationEvents() {
        partida_firebaseHelper.unsubscribeToGameConfiguration_ValueEvents(gameKey);
    }

    @Override
    public void subscribirseAEventosGamer() {
        partida_firebaseHelper.subscribeToGamer_ListEvents(gameKey);
    }

    @Override
    public void desubscribirseAEventosGamer() {
        partida_firebaseHelper.unsubscribeToGamer_ListEvents(gameKey);
    }

    @Override
    public void setOnline(String gamerKey, boolean inGame) {
        // Only the game key is checked here; the gamer key parameter reaches the helper unchecked,
        // including null.
        if(gameKey != null)
        partida_firebaseHelper.setInGame(gameKey,gamerKey,inGame);
    }

    @Override
    public void setSelected(String gamerKey, boolean selected) {
        if(gameKey != null)
        partida_firebaseHelper.setSelected(gameKey,gamerKey,selected);
    }

    @Override
    public void removePartida(ArrayList<Gamer> gamerArrayList) {
        // The helper gets the key and the gamer list before the key is cleared; reversing these
        // two lines would send null to the helper.
        partida_firebaseHelper.removePartida(gameKey,gamerArrayList);
        // From here on, the guarded setters skip their writes and the remaining methods pass null
        // to the helper.
        gameKey = null;
    }

    @Override
    public void createChallenge(Challenge challenge) {
        // Each challenge call looks up Challenge_FirebaseHelper again and ignores this
        // repository's game key.
        Challenge_FirebaseHelper.getInstance().createChallenge(challenge);
    }

    @Override
    public void removeChallenge(String challengeKey) {
        Challenge_FirebaseHelper.getInstance().removeChallenge(challengeKey);
    }

    @Override
    public void getChallenge(String challengeKey, String userKey) {
        // This method returns nothing, so any challenge data the helper fetches is not handed back
        // through it.
        Challenge_FirebaseHelper.getInstance().getChallenge(challengeKey,userKey);
    }
}
