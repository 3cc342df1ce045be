/*
 * Keeps a Chromino match in step with a Firebase Realtime Database tree under "games", and each
 * user's "games" list, and turns remote changes into events posted on GreenRobotEventBus. Writes
 * go straight to the reference built for a game key: tiles on the table, occupied cells, turn,
 * winner, configuration, gamer flags, and read-then-write counters for points and placed pieces.
 * Reads work by subscription. Each public subscribe method creates its listener once, stores it in
 * a field, and attaches it to the node for the given key. A handler maps each snapshot to an
 * entity and posts a PartidaEvent or OpenGamesEvent. Unsubscribing needs the same key that was
 * used to subscribe, because the listener is detached from the reference rebuilt from that key.
 */
package com.selsadex.chromino.domain;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.selsadex.chromino.entities.Casilla;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.OpenGame;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.partida.events.PartidaEvent;
import com.selsadex.chromino.partidas_abiertas.events.OpenGamesEvent;
import com.selsadex.chromino.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance, reached through getInstance, owns the listener fields, so subscribe and
 * unsubscribe calls from different screens share the same listener objects.
 */
public class Partida_FirebaseHelper {

    private static final String TAG = "Partida_FirebaseHelper";

    /**
     * The reference comes from FirebaseHelper at construction. Every path below starts from its
     * root, so the depth it points to does not matter.
     */
    private DatabaseReference databaseReference;

    /**
     * Tree layout built from these names: games/<gameKey> holds name, initTime, placementedPieces,
     * configuration, turno, winner, ficha_seleccionada/<fichaKey>, posiciones_ocupadas/<pushKey>
     * and gamers/<gamerKey>. Each gamer node holds points, placementedPieces, inGame, selected and
     * removed. Under each user, games/<gameKey> holds the game name as a plain string.
     */
    private static final String GAMES_PATH="games";
    private static final String CASILLAS_OCUPADAS_PATH = "posiciones_ocupadas";
    private static final String FICHA_SELECCIONADA_PATH = "ficha_seleccionada";
    private static final String TURNO_PATH = "turno";
    private static final String WINNER_PATH = "winner";
    private static final String GAME_CONFIGURATION_PATH = "configuration";
    private static final String GAMERS_PATH="gamers";
    private static final String NAME_GAME_PATH ="name";
    private static final String TIME_GAME_PATH ="initTime";
    private static final String IN_GAME ="inGame";
    private static final String SELECTED ="selected";
    private static final String REMOVED ="removed";
    private static final String POINTS_PATH = "points";
    private static final String PLACEMENTED_PIECES_PATH = "placementedPieces";

    /**
     * Each listener below is created on its first subscribe call and kept for the life of the
     * instance. Removing a listener needs the very object that was added, so these fields must not
     * be replaced while a subscription is live.
     */
    private ChildEventListener fichaSeleccionada_listEventListener;
    private ChildEventListener casillaocupada_listEventListener;
    private ValueEventListener turnChange_valueEventListener;
    private ValueEventListener winner_valueEventListener;
    private ValueEventListener gameConfiguration_valueEventListener;
    private ChildEventListener openGames_listEventListener;
    private ChildEventListener gamer_listEventListener;

    /**
     * The constructor is public, but the shared state (the listeners) only stays consistent when
     * callers go through getInstance.
     */
    public Partida_FirebaseHelper(){
        databaseReference = FirebaseHelper.getInstance().getDataReference();
    }

    /**
     * Holder-class idiom: the JVM builds INSTANCE the first time SingletonHolder is touched, so
     * creation is lazy and happens once even across threads.
     */
    public static Partida_FirebaseHelper getInstance() {
        return Partida_FirebaseHelper.SingletonHolder.INSTANCE;
    }

    //Obtiene la referencia al nodo games de Firebase
    private DatabaseReference getGamesReference(){
        // Unlike the per-game getters, this one checks the base reference and returns null when
        // FirebaseHelper gave none.
        DatabaseReference databaseReference = null;
        if (this.databaseReference != null){
            databaseReference = this.databaseReference.getRoot().child(GAMES_PATH);
        }
        return databaseReference;
    }

    //Obtiene la referencia al nodo de una partida de firebase
    private DatabaseReference getPartidaReference(String gameKey){
        DatabaseReference databaseReference = null;
        if(gameKey != null){
            // All per-game getters build on this one. Each returns null for a null gameKey, so
            // callers that chain calls onto the result need a non-null key.
            databaseReference = this.databaseReference.getRoot().child(GAMES_PATH).child(gameKey);
        }
        return databaseReference;
    }

    //Obtiene la referencia al nodo de la lista de fichas sobre la mesa de Firebase
    private DatabaseReference getFichasSeleccionada(String gameKey){
        DatabaseReference databaseReference = null;
        if(gameKey != null){
            databaseReference = getPartidaReference(gameKey).child(FICHA_SELECCIONADA_PATH);
        }
        return databaseReference;
    }

    //Obtiene la referencia de una ficha a la lista de fichas sobre la mesa de Firebase
    private DatabaseReference getFichaSeleccionada(String gameKey, String fichaKey){
        DatabaseReference databaseReference = null;
        if(gameKey != null){
            // fichaKey must be non-null as well, because Firebase child() rejects a null path.
            databaseReference = getPartidaReference(gameKey).child(FICHA_SELECCIONADA_PATH).child(fichaKey);
        }
        return databaseReference;
    }

    //Obtiene la referencia al nodo de la lista de casillas ocupadas de Firebase
    private DatabaseReference getCasillasOcupadasReference(String gameKey){
        DatabaseReference databaseReference = null;
        if(gameKey != null){
            databaseReference = getPartidaReference(gameKey).child(CASILLAS_OCUPADAS_PATH);
        }
        return databaseReference;
    }

    //Obtiene la referencia al nodo del turno de Firebase
    private DatabaseReference getTurnoReference(String gameKey){
        DatabaseReference databaseReference = null;
        if(gameKey != null){
            databaseReference = getPartidaReference(gameKey).child(TURNO_PATH);
        }
        return databaseReference;
    }

    //Obtiene la referencia al nodo de la lista de jugadores de una partida
    private DatabaseReference getGamersReference(String gameKey) {
        DatabaseReference databaseReference = null;
        if (gameKey != null) {
            databaseReference = getPartidaReference(gameKey).child(GAMERS_PATH);
        }
        return databaseReference;
    }

    //Obtiene la referencia al nodo de un jugador de una partida
    private DatabaseReference getGamerReference(String gameKey, String gamerKey) {
        DatabaseReference databaseReference = null;
        // Both keys are checked here, so the public set* methods further down silently write
        // nothing when either key is null.
        if (gameKey != null && gamerKey != null) {
            databaseReference = getGamersReference(gameKey).child(gamerKey);
        }
        return databaseReference;
    }

    //Obtiene la referencia al nodo del ganador de la partida
    private DatabaseReference getWinnerReference(String gameKey){
        DatabaseReference databaseReference = null;
        if(gameKey != null) {
            databaseReference = getPartidaReference(gameKey).child(WINNER_PATH);
        }
        return databaseReference;
    }

    //Obtiene la referencia a la configuración de la partida
    private DatabaseReference getGameConfigurationReference(String gameKey){
        DatabaseReference databaseReference = null;
        if(gameKey != null) {
            databaseReference = getPartidaReference(gameKey).child(GAME_CONFIGURATION_PATH);
        }
        return databaseReference;
    }

    //Añade a Firebase una nueva ficha sobre la mesa en una partida determinada por su clave
    public Ficha createFichaSeleccionada(String gameKey, Ficha ficha){

        Log.d(TAG, "createFichaSeleccionada " + ficha);

        DatabaseReference databaseReference = getFichasSeleccionada(gameKey);
        // push() makes a unique, time-ordered key on the client without a round trip, so the key
        // is known before the write reaches the server.
        DatabaseReference mDatabaseReferenceFicha = databaseReference.push();
        // The key is stored inside the Ficha before setValue. The stored object therefore carries
        // its own node key, which changeFichaSeleccionada and removeFichaSeleccionada later use to
        // find it. The same object is returned to the caller with that key set.
        ficha.setKey(mDatabaseReferenceFicha.getKey());
        mDatabaseReferenceFicha.setValue(ficha);

        return ficha;

    }

    //Cambia una ficha ya ubicada sobre la mesa en Firebase
    public Ficha changeFichaSeleccionada(String gameKey, Ficha ficha){
        // Overwrites the whole node at ficha_seleccionada/<key>. Listeners then get
        // onChildChanged, which handleFicha reports as onFichaMovida. The Ficha needs the key set
        // by createFichaSeleccionada.
        DatabaseReference databaseReference = getFichaSeleccionada(gameKey, ficha.getKey());
        databaseReference.setValue(ficha);
        return ficha;
    }

    //Quita de Firebase una ficha sobre la mesa en una partida determinada por su clave
    public void removeFichaSeleccionada(String gameKey, Ficha ficha){
        // A null ficha is ignored. Removing the node fires onChildRemoved, reported as
        // onFichaCancelada.
        if (ficha != null) {
            DatabaseReference fichasReference = getFichaSeleccionada(gameKey, ficha.getKey());
            fichasReference.removeValue();
        }
    }

    //Coloca las casillas de la ficha sobre las casillas ocupadas
    //actualiza la puntuación, las fichas colocadas en la partida y las fichas puestas por el usuario actual
    public void colocarFicha(String gameKey, String gamerKey, final Ficha ficha, final int score){
        //casillas
        DatabaseReference databaseReferenceCasillas = getCasillasOcupadasReference(gameKey);
        // Each cell of the piece becomes its own child under posiciones_ocupadas with a fresh push
        // key. Cells from every placed piece build up in one flat list, and the occupied-cells
        // listener gets one onChildAdded per cell.
        ArrayList<Casilla> listCasillas = ficha.getCasillas();
        for(Casilla casilla: listCasillas){
            DatabaseReference mDatabaseReferenceCasilla = databaseReferenceCasillas.push();
            mDatabaseReferenceCasilla.setValue(casilla);
        }

        //placementedPieces
        final DatabaseReference placementedPiecesReference = getPartidaReference(gameKey).child(PLACEMENTED_PIECES_PATH);
        // The three counter updates that follow each read the current value once, then write the
        // new value. Their callbacks run independently of each other and of the cell writes above.
        placementedPiecesReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    if(dataSnapshot.getValue() != null) {
                        // Firebase returns whole numbers as Long, hence the cast and intValue.
                        // Example: a stored 4 becomes 5. The count is left alone when the node is
                        // empty; createGame starts it at 0.
                        int placementedPieces = ((Long) dataSnapshot.getValue()).intValue();//Firebase devuelve un Long
                        placementedPieces++;
                        placementedPiecesReference.setValue(placementedPieces);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        //PlacementedPiece
        final DatabaseReference placementedPiecesGamerReference = getPartidaReference(gameKey).child(GAMERS_PATH).child(gamerKey).child(PLACEMENTED_PIECES_PATH);
        // Per-gamer count of placed pieces, under gamers/<gamerKey>/placementedPieces. gamerKey
        // must be non-null for the child() call.
        placementedPiecesGamerReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    // The node is expected to already hold a number (the Gamer written by
                    // createGame). The snapshot value is cast straight to Long here.
                    int placementedPieces = ((Long) dataSnapshot.getValue()).intValue();//Firebase devuelve un Long
                    placementedPieces++;
                    placementedPiecesGamerReference.setValue(placementedPieces);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        //puntuación
        final DatabaseReference pointsGamerReference = getPartidaReference(gameKey).child(GAMERS_PATH).child(gamerKey).child(POINTS_PATH);
        pointsGamerReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    // score is added to the stored value. Example: 12 stored, score 3, so 15 is
                    // written back.
                    int points = ((Long) dataSnapshot.getValue()).intValue();//Firebase devuelve un Long
                    points += score;
                    pointsGamerReference.setValue(points);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    //Cambia el turno en Firebase
    public void colocarTurno(String gameKey, Gamer turno){
        // Replaces the whole turno node with the Gamer. The turn listener then posts
        // onTurnoCambiado with that gamer.
        DatabaseReference databaseReferenceTurno = getTurnoReference(gameKey);
        databaseReferenceTurno.setValue(turno);
    }

    //Sube a Firebase el ganador de la partida
    public void placeWinner(String gameKey, Gamer winner){
        // Writing here triggers the winner listener, which posts onWinner carrying the Gamer.
        DatabaseReference databaseReferenceWinners = getWinnerReference(gameKey);
        databaseReferenceWinners.setValue(winner);
    }

    //Sube a Firebase la configuracion de la partida
    public void putGameConfiguration(String gameKey, GameConfiguration gameConfiguration){
        // The configuration is stored whole, and the configuration listener posts it as
        // onGameConfiguration to every subscribed client.
        DatabaseReference databaseReferenceConfiguration = getGameConfigurationReference(gameKey);
        databaseReferenceConfiguration.setValue(gameConfiguration);
    }

    public String createGame(String gameName, ArrayList<Gamer> gamers){

        // Returns null when FirebaseHelper had no reference, and push() on that result would then
        // throw. A working database reference is therefore required.
        DatabaseReference databaseReferenceGames = getGamesReference();
        DatabaseReference databaseReferenceGame_push = databaseReferenceGames.push();
        String gameKey = databaseReferenceGame_push.getKey();
        // The name and a zero piece counter go in first, so colocarFicha later finds a number to
        // increment.
        databaseReferenceGame_push.child(NAME_GAME_PATH).setValue(gameName);
        databaseReferenceGame_push.child(PLACEMENTED_PIECES_PATH).setValue(0);

        DatabaseReference databaseReferenceGamers = getGamersReference(gameKey);
        for (Gamer gamer : gamers) {
            // Each gamer is stored under its own key. The gamers list must not contain nulls or
            // gamers without keys, since getKey is used both as a child name and as the user key.
            databaseReferenceGamers.child(gamer.getKey()).setValue(gamer);
            String gamerKey = gamer.getKey();
            // The user's games entry maps gameKey to the game name as a string. This is the shape
            // handleGamerOpenGame reads in its String branch.
            DatabaseReference databaseReferenceUserGames = User_FirebaseHelper.getInstance().getUserReference(gamerKey).child(GAMES_PATH);
            databaseReferenceUserGames.child(gameKey).setValue(gameName);
        }
        // Written last: the list of all games updates a row only while it has no time, so the
        // time comes after the gamers for the row to take them in.
        databaseReferenceGame_push.child(TIME_GAME_PATH).setValue(Utils.getStringTime());

        // The key is returned at once; the writes above go through Firebase asynchronously.
        return gameKey;
    }

    private void subscribeToGamer_ListEvents(final String gameKey, final ChildEventListener gamerEventListener){

        // Nothing is attached when either argument is null.
        if (gameKey != null && gamerEventListener != null) {

            final DatabaseReference databaseReferenceGamers = getGamersReference(gameKey);
            databaseReferenceGamers.addChildEventListener(gamerEventListener);

        }
    }

    private void unsubscribeToGamer_ListEvents(String gameKey, ChildEventListener gamerEventListener){

        if (gameKey != null && gamerEventListener != null) {
            DatabaseReference databaseReferenceGamers = getGamersReference(gameKey);
            databaseReferenceGamers.removeEventListener(gamerEventListener);
        }
    }

    public void subscribeToGamer_ListEvents(String gameKey){
        // Created only on the first call. Later calls reuse it, so attaching it to another game's
        // gamers node leaves one object listening on both until each is detached.
        if (gamer_listEventListener == null){
            gamer_listEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    handleGamer(dataSnapshot, PartidaEvent.onGamerAdded);
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    handleGamer(dataSnapshot, PartidaEvent.onGamerChanged);
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    handleGamer(dataSnapshot, PartidaEvent.onGamerRemoved);
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
        }

        // onChildAdded fires once for every gamer already stored and then for each new one, so
        // subscribers receive the full roster first.
        subscribeToGamer_ListEvents(gameKey, gamer_listEventListener);
    }

    /**
     * If no subscribe ever happened there is no listener, and the call does nothing.
     */
    public void unsubscribeToGamer_ListEvents(String gameKey){
        if (gamer_listEventListener != null){
            unsubscribeToGamer_ListEvents(gameKey, gamer_listEventListener);
        }

    }

    //recupera jugador de firebase
    private void handleGamer(DataSnapshot dataSnapshot, int eventType) {
        // Maps the gamer node. A removed child still carries its last value, so onGamerRemoved
        // events also hold the gamer.
        Gamer mGamer = dataSnapshot.getValue(Gamer.class);
        if (mGamer != null) {
            if (mGamer.getKey() == null){
                mGamer = new Gamer(dataSnapshot.getKey(), "Error", "");
            }
            PartidaEvent event = new PartidaEvent();
            event.setEventType(eventType);
            event.setGamer(mGamer);
            // Only events whose snapshot maps to a Gamer are posted; an empty node posts nothing.
            GreenRobotEventBus bus = new GreenRobotEventBus();
            bus.post(event);
        }
    }

    //OpenGames
    private void subscribeToOpenGame_ListEvents(final String gameKey, final ChildEventListener openGameEventListener){

        // With a key, the key goes to User_FirebaseHelper.getUserReference and the listener
        // watches that user's games list, whose children are game-name strings.
        if (gameKey != null && openGameEventListener != null) {

            DatabaseReference databaseReferenceUserOpenGames = User_FirebaseHelper.getInstance().getUserReference(gameKey).child(GAMES_PATH);
            databaseReferenceUserOpenGames.addChildEventListener(openGameEventListener);

        } else if (gameKey == null && openGameEventListener != null) {

            // With a null key, the same listener is added to two places at once: the whole games
            // node and the users node ordered by their games child. Its snapshots are therefore
            // either full game nodes or full user nodes.
            DatabaseReference databaseReferenceGames = getGamesReference();
            databaseReferenceGames.addChildEventListener(openGameEventListener);

            Query databaseReferenceUsers = User_FirebaseHelper.getInstance().getUsersReference().orderByChild(GAMES_PATH);
            databaseReferenceUsers.addChildEventListener(openGameEventListener);

        }

    }

    /**
     * Mirrors the subscribe branches. The null-key case must detach from both places, or one of
     * them keeps posting events.
     */
    private void unsubscribeToOpenGame_ListEvents(String gameKey, ChildEventListener openGameEventListener){
        if (gameKey != null && openGameEventListener != null) {
            DatabaseReference databaseReferenceUserOpenGames = User_FirebaseHelper.getInstance().getUserReference(gameKey).child(GAMES_PATH);
            databaseReferenceUserOpenGames.removeEventListener(openGameEventListener);
        } else if (gameKey == null && openGameEventListener != null) {
            DatabaseReference databaseReferenceGames = getGamesReference();
            databaseReferenceGames.removeEventListener(openGameEventListener);
            User_FirebaseHelper.getInstance().getUsersReference().orderByChild(GAMES_PATH).removeEventListener(openGameEventListener);
        }
    }

    /**
     * The same lazy single listener is used whichever branch subscribeToOpenGame_ListEvents takes.
     */
    public void subscribeToOpenGame_ListEvents(String gameKey){
        if (openGames_listEventListener == null){
            openGames_listEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    // The numbers 0, 1 and 2 passed as event types stand for added, changed and
                    // removed, in the order of these callbacks.
                    handleOpenGame(dataSnapshot, 0);
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    handleOpenGame(dataSnapshot, 1);
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    handleOpenGame(dataSnapshot, 2);
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
        }

        subscribeToOpenGame_ListEvents(gameKey, openGames_listEventListener);
    }

    public void unsubscribeToOpenGame_ListEvents(String gameKey){
        if (openGames_listEventListener != null){
            unsubscribeToOpenGame_ListEvents(gameKey, openGames_listEventListener);
        }

    }

    /**
     * The one open-games listener hears the three kinds of node it is attached to: a whole game,
     * which has a name or gamers, goes to handleAllOpenGame; a user's games entry and a whole user
     * node go to handleGamerOpenGame.
     */
    private void handleOpenGame(DataSnapshot dataSnapshot, int eventType) {
        if (dataSnapshot.hasChild(NAME_GAME_PATH) || dataSnapshot.hasChild(GAMERS_PATH)) {
            handleAllOpenGame(dataSnapshot, eventType);
        } else {
            handleGamerOpenGame(dataSnapshot, eventType);
        }
    }

    //recupera las partidas abiertas de un jugador de firebase
    private void handleGamerOpenGame(DataSnapshot dataSnapshot, int eventType) {
        // A String value means the snapshot is one entry of a user's games map: the node key is
        // the game key and the value is its name. No gamers are attached in this case.
        if (dataSnapshot.getValue().getClass().equals(String.class)) {
            OpenGame mOpenGame = new OpenGame();

            mOpenGame.setGameKey(dataSnapshot.getKey());
            mOpenGame.setName((String) dataSnapshot.getValue());
            OpenGamesEvent event = new OpenGamesEvent();
            event.setEventType(eventType);
            event.setOpenGame(mOpenGame);
            GreenRobotEventBus bus = new GreenRobotEventBus();
            bus.post(event);
        } else {
            // Otherwise the snapshot is a whole user node. A user with no games child posts
            // nothing.
            if (dataSnapshot.hasChild(GAMES_PATH)) {
                // The games child is read as a map of game key to name. Each entry produces its
                // own event, so a user in two games posts two events.
                HashMap<String, String> map = (HashMap<String, String>) dataSnapshot.child(GAMES_PATH).getValue();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    OpenGame mOpenGame = new OpenGame();

                    mOpenGame.setGameKey(entry.getKey());
                    mOpenGame.setName(entry.getValue());
                    ArrayList<Gamer> listGamers = new ArrayList<>();
                    // The only gamer listed is the owning user, built from the user node key and
                    // its alias child. The game's other gamers are not read here.
                    Gamer gamer = new Gamer(dataSnapshot.getKey(), (String)dataSnapshot.child("alias").getValue(), "");
                    listGamers.add(gamer);
                    mOpenGame.setGamers(listGamers);
                    OpenGamesEvent event = new OpenGamesEvent();
                    event.setEventType(eventType);
                    event.setOpenGame(mOpenGame);
                    GreenRobotEventBus bus = new GreenRobotEventBus();
                    bus.post(event);
                }
            }
        }
    }

    private void handleAllOpenGame(DataSnapshot dataSnapshot, int eventType) {
        OpenGame mOpenGame = new OpenGame();

        // The event is keyed by the game node key, so subscribers can merge added, changed and
        // removed events for the same game.
        mOpenGame.setGameKey(dataSnapshot.getKey());

        if (dataSnapshot.hasChild(NAME_GAME_PATH)) {
            mOpenGame.setName((String) dataSnapshot.child(NAME_GAME_PATH).getValue());
        } else {
            // Without a name, both name and time become "Error". The time is still replaced just
            // below if initTime exists.
            mOpenGame.setName("Error");
            mOpenGame.setTime("Error");
        }

        // A game written by createGame gets initTime last, so a game still being created may reach
        // this point with no time set.
        if (dataSnapshot.hasChild(TIME_GAME_PATH)) {
            mOpenGame.setTime((String) dataSnapshot.child(TIME_GAME_PATH).getValue());
        }

        ArrayList<Gamer> listGamers = new ArrayList<>();

        if (dataSnapshot.hasChild(GAMERS_PATH)){
            // Gamer children that do not map to a Gamer are skipped from the list, but their keys
            // are still checked against the current user.
            for (DataSnapshot snapshotGamer : dataSnapshot.child(GAMERS_PATH).getChildren()) {
                Gamer gamer = snapshotGamer.getValue(Gamer.class);
                if (gamer != null) {
                    listGamers.add(gamer);
                }
                //Se comprueba si el usuario de la aplicación esta dentro de la partida, para así marcarlo en la lista
                if (snapshotGamer.getKey().equals(Session.getUser().getKey())){
                    // Session.getUser() must be non-null here. Once any gamer key matches, the
                    // flag stays true for this event.
                    mOpenGame.setSelected(true);
                }
            }
        }
        mOpenGame.setGamers(listGamers);
        OpenGamesEvent event = new OpenGamesEvent();
        event.setEventType(eventType);
        event.setOpenGame(mOpenGame);
        GreenRobotEventBus bus = new GreenRobotEventBus();
        bus.post(event);
    }

    private void subscribeToFichaSeleccionada_ListEvents(String gameKey, ChildEventListener fichaEventListener){

        if (gameKey != null && fichaEventListener != null) {

            DatabaseReference databaseReferenceFichas = getFichasSeleccionada(gameKey);
            databaseReferenceFichas.addChildEventListener(fichaEventListener);

        }
    }

    private void unsubscribeToFichaSeleccionada_ListEvents(String gameKey, ChildEventListener fichaEventListener){

        if (gameKey != null && fichaEventListener != null) {
            DatabaseReference databaseReferenceFichas = getFichasSeleccionada(gameKey);
            databaseReferenceFichas.removeEventListener(fichaEventListener);
        }

    }

    /**
     * Same lazy pattern as the other listeners. Pieces already on the table arrive first through
     * onChildAdded as onFichaSeleccionada.
     */
    public void subscribeToFichaSeleccionada_ListEvents(String gameKey){
        if (fichaSeleccionada_listEventListener == null){
            fichaSeleccionada_listEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    handleFicha(dataSnapshot, PartidaEvent.onFichaSeleccionada);
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    // Overwrites from changeFichaSeleccionada arrive here as moves; deletes from
                    // removeFichaSeleccionada arrive below as cancellations.
                    handleFicha(dataSnapshot, PartidaEvent.onFichaMovida);
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    handleFicha(dataSnapshot, PartidaEvent.onFichaCancelada);
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
        }

        subscribeToFichaSeleccionada_ListEvents(gameKey, fichaSeleccionada_listEventListener);
    }

    public void unsubscribeToFichaSeleccionada_ListEvents(String gameKey){
        if (fichaSeleccionada_listEventListener != null){
            unsubscribeToFichaSeleccionada_ListEvents(gameKey, fichaSeleccionada_listEventListener);
        }

    }

    //recupera ficha de firebase
    private void handleFicha(DataSnapshot dataSnapshot, int eventType) {
        // An empty snapshot gives null, and no event is posted.
        Ficha mFicha = dataSnapshot.getValue(Ficha.class);

        if (mFicha != null) {
            PartidaEvent event = new PartidaEvent();
            event.setEventType(eventType);
            event.setFicha(mFicha);
            GreenRobotEventBus bus = new GreenRobotEventBus();
            bus.post(event);
        }
    }

    private void subscribeToCasillaOcupada_ListEvents(String gameKey, ChildEventListener casillaEventListener){
        if (gameKey != null && casillaEventListener != null) {

            DatabaseReference databaseReferenceFichas = getCasillasOcupadasReference(gameKey);
            databaseReferenceFichas.addChildEventListener(casillaEventListener);

        }
    }

    private void unsubscribeToCasillasOcupadas_ListEvents(String gameKey, ChildEventListener casillaEventListener) {
        if (gameKey != null && casillaEventListener != null) {
            DatabaseReference databaseReferenceCasillas = getCasillasOcupadasReference(gameKey);
            databaseReferenceCasillas.removeEventListener(casillaEventListener);
        }
    }

    /**
     * Each cell pushed by colocarFicha arrives here one by one. Already stored cells are replayed
     * first through onChildAdded.
     */
    public void subscribeToCasillasOcupadas_ListEvents(String gameKey){
        if (casillaocupada_listEventListener == null) {
            casillaocupada_listEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    handleCasilla(dataSnapshot, PartidaEvent.onCasillaColocada);
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    // A changed cell is reported with the same type as a newly placed one, so
                    // subscribers treat both as "cell now occupied with this content".
                    handleCasilla(dataSnapshot, PartidaEvent.onCasillaColocada);
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    handleCasilla(dataSnapshot, PartidaEvent.onCasillaEliminada);
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
        }
        subscribeToCasillaOcupada_ListEvents(gameKey, casillaocupada_listEventListener);
    }

    public void unsubscribeToCasillasOcupadas_ListEvents(String gameKey){
        if (casillaocupada_listEventListener != null){
            unsubscribeToCasillasOcupadas_ListEvents(gameKey, casillaocupada_listEventListener);
        }

    }

    //recupera casilla de firebase
    private void handleCasilla(DataSnapshot dataSnapshot, int eventType) {
        // Only cells that map to a Casilla produce an onCasillaColocada or onCasillaEliminada
        // event.
        Casilla mCasillas = dataSnapshot.getValue(Casilla.class);
        if (mCasillas != null) {
            PartidaEvent event = new PartidaEvent();
            event.setEventType(eventType);
            event.setCasilla(mCasillas);
            GreenRobotEventBus bus = new GreenRobotEventBus();
            bus.post(event);
        }
    }

    /**
     * Nothing happens for a null key. When the key is set, the gamers list must be non-null for
     * the loop.
     */
    public void removePartida(String gameKey, ArrayList<Gamer> gamers){

        if(gameKey != null){
            // Each gamer's entry in their own games list goes first. These entries live outside
            // the game node, so deleting the game alone would leave them behind.
            for (Gamer gamer: gamers){
                removeGameInGamer(gamer, gameKey);
            }

            // Deleting the game node fires onChildRemoved on the games-level open-games listener,
            // which posts a removal for this game.
            DatabaseReference partidaReference = getPartidaReference(gameKey);
            if (partidaReference != null) {
                partidaReference.removeValue();
            }
        }
    }

    private void removeGameInGamer(Gamer gamer, String gameKey){
        // Gamers that are null or have no key are skipped.
        if (gamer != null && gamer.getKey() != null){
            DatabaseReference gameReference = User_FirebaseHelper.getInstance().getUserReference(gamer.getKey()).child(GAMES_PATH).child(gameKey);
            if (gameReference != null) {
                gameReference.removeValue();
            }
        }
    }

    /**
     * The gamer stays in the game's gamers node, flagged removed=true, while the game disappears
     * from that user's own list. The roster listener therefore sees a change, not a removal.
     */
    public void removeGamer(String gameKey, Gamer gamer){
        if (gamer != null) {
            setRemoved(gameKey, gamer.getKey(), true);
            removeGameInGamer(gamer, gameKey);
        }
    }

    /**
     * A value listener on the turno node: it fires once with the current value when attached, then
     * on each write from colocarTurno.
     */
    private void subscribeToTurnChange_ValueEvents(String gameKey, ValueEventListener valueEventListener){

        if (gameKey != null && valueEventListener != null) {
            DatabaseReference databaseReference = getTurnoReference(gameKey);
            databaseReference.addValueEventListener(valueEventListener);
        }
    }

    private void unsubscribeToTurnChange_ValueEvents(String gameKey, ValueEventListener valueEventListener){

        if (gameKey != null && valueEventListener != null) {
            DatabaseReference databaseReference = getTurnoReference(gameKey);
            databaseReference.removeEventListener(valueEventListener);
        }

    }

    public void subscribeToTurnChange_ValueEvents(String gameKey){
        if (turnChange_valueEventListener == null){
            turnChange_valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Every turn value, including the first read on attach, is posted as
                    // onTurnoCambiado.
                    handleTurn(dataSnapshot, PartidaEvent.onTurnoCambiado);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
        }

        subscribeToTurnChange_ValueEvents(gameKey, turnChange_valueEventListener);
    }

    public void unsubscribeToTurnChange_ValueEvents(String gameKey){
        if (turnChange_valueEventListener != null){
            unsubscribeToTurnChange_ValueEvents(gameKey, turnChange_valueEventListener);
        }

    }

    private void handleTurn(DataSnapshot dataSnapshot, int eventType) {
        // An absent turno node maps to null, so nothing is posted until a turn has been written.
        Gamer gamer = dataSnapshot.getValue(Gamer.class);
        if (gamer != null) {
            PartidaEvent event = new PartidaEvent();
            event.setEventType(eventType);
            event.setTurno(gamer);
            GreenRobotEventBus bus = new GreenRobotEventBus();
            bus.post(event);
        }
    }

    private void subscribeToWinner_ValueEvents(String gameKey, ValueEventListener valueEventListener){

        if (gameKey != null && valueEventListener != null) {
            DatabaseReference databaseReference = getWinnerReference(gameKey);
            databaseReference.addValueEventListener(valueEventListener);
        }
    }

    private void unsubscribeToWinner_ValueEvents(String gameKey, ValueEventListener valueEventListener){

        if (gameKey != null && valueEventListener != null) {
            DatabaseReference databaseReference = getWinnerReference(gameKey);
            databaseReference.removeEventListener(valueEventListener);
        }
    }

    /**
     * Same lazy single-listener pattern, bound to the winner node written by placeWinner.
     */
    public void subscribeToWinner_ValueEvents(String gameKey){
        if (winner_valueEventListener == null){
            winner_valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    handleWinner(dataSnapshot, PartidaEvent.onWinner);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
        }

        subscribeToWinner_ValueEvents(gameKey, winner_valueEventListener);
    }

    public void unsubscribeToWinner_ValueEvents(String gameKey){
        if (winner_valueEventListener != null){
            unsubscribeToWinner_ValueEvents(gameKey, winner_valueEventListener);
        }

    }

    private void handleWinner(DataSnapshot dataSnapshot, int eventType) {
        // While no winner is stored the value is null and nothing is posted. The event carries the
        // gamer through setTurno, with type onWinner.
        Gamer gamer = dataSnapshot.getValue(Gamer.class);
        if (gamer != null) {
            PartidaEvent event = new PartidaEvent();
            event.setEventType(eventType);
            event.setTurno(gamer);
            GreenRobotEventBus bus = new GreenRobotEventBus();
            bus.post(event);
        }
    }

    private void subscribeToGameConfiguration_ValueEvents(String gameKey, ValueEventListener valueEventListener){

        if (gameKey != null && valueEventListener != null) {
            DatabaseReference databaseReference = getGameConfigurationReference(gameKey);
            databaseReference.addValueEventListener(valueEventListener);
        }
    }

    private void unsubscribeToGameConfiguration_ValueEvents(String gameKey, ValueEventListener valueEventListener){

        if (gameKey != null && valueEventListener != null) {
            DatabaseReference databaseReference = getGameConfigurationReference(gameKey);
            databaseReference.removeEventListener(valueEventListener);
        }
    }

    /**
     * The configuration listener fires with the stored value on attach and again on each
     * putGameConfiguration.
     */
    public void subscribeToGameConfiguration_ValueEvents(String gameKey){
        if (gameConfiguration_valueEventListener == null){
            gameConfiguration_valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    handleGameConfiguration(dataSnapshot, PartidaEvent.onGameConfiguration);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
        }

        subscribeToGameConfiguration_ValueEvents(gameKey, gameConfiguration_valueEventListener);
    }

    public void unsubscribeToGameConfiguration_ValueEvents(String gameKey){
        if (gameConfiguration_valueEventListener != null){
            unsubscribeToGameConfiguration_ValueEvents(gameKey, gameConfiguration_valueEventListener);
        }

    }

    private void handleGameConfiguration(DataSnapshot dataSnapshot, int eventType) {
        // Needs a stored object that maps to GameConfiguration; a missing node posts nothing.
        GameConfiguration gameConfiguration = dataSnapshot.getValue(GameConfiguration.class);
        if (gameConfiguration != null) {
            PartidaEvent event = new PartidaEvent();
            event.setEventType(eventType);
            event.setGameConfiguration(gameConfiguration);
            GreenRobotEventBus bus = new GreenRobotEventBus();
            bus.post(event);
        }
    }

    /**
     * Writes only the inGame child, leaving points, counters and the other flags in the gamer node
     * untouched. Subscribers to the gamer list see it as onGamerChanged.
     */
    public void setInGame(String gameKey, String gamerkey, boolean flag){
        DatabaseReference gamerReference = getGamerReference(gameKey, gamerkey);
        if (gamerReference != null){
            gamerReference.child(IN_GAME).setValue(flag);
        }
    }

    /**
     * Same single-child write as setInGame, for the selected flag.
     */
    public void setSelected(String gameKey, String gamerkey, boolean flag){
        DatabaseReference gamerReference = getGamerReference(gameKey, gamerkey);
        if (gamerReference != null){
            gamerReference.child(SELECTED).setValue(flag);
        }
    }

    /**
     * removeGamer sets this flag to true, so gamers who left stay in the roster marked removed.
     */
    public void setRemoved(String gameKey, String gamerkey, boolean flag){
        DatabaseReference gamerReference = getGamerReference(gameKey, gamerkey);
        if (gamerReference != null){
            gamerReference.child(REMOVED).setValue(flag);
        }
    }

    public void setGamer(String gameKey, String gamerkey, Gamer gamer){
        DatabaseReference gamerReference = getGamerReference(gameKey, gamerkey);
        if (gamerReference != null){
            // Unlike the flag setters, this replaces the whole gamer node, so any points or
            // placementedPieces not held in the Gamer passed in are overwritten.
            gamerReference.setValue(gamer);
        }
    }


    private static class SingletonHolder {
        /**
         * Built when SingletonHolder is first loaded, which happens on the first getInstance call.
         */
        private static final Partida_FirebaseHelper INSTANCE = new Partida_FirebaseHelper();
    }

}
