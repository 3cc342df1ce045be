/*
 * Runs one game as a fragment: it builds the board, the player's tray, the bag of pieces and the
 * gamer list, and drives turns, turn timers and the end of the game. A game with a gameKey is
 * online and uses presenters bound to that key and the session user, which push other players'
 * moves, turn changes, gamers and the winner back through the Oyente callbacks. Without a key,
 * offline presenters are used and every turn is played on this device. The host must call the
 * setters before the fragment is created, because onCreate and onCreateView read them. Board, bag,
 * hand, selection, timings, turn and configuration are written to the saved state and restored in
 * a fixed order when the view is rebuilt.
 */
package com.selsadex.chromino.partida.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selsadex.chromino.R;
import com.selsadex.chromino.cajetin.Cajetin;
import com.selsadex.chromino.entities.Casilla;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.GameStatistic;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.game_configuration.ViewGameConfigurationActivity;
import com.selsadex.chromino.gamers.Gamers;
import com.selsadex.chromino.instructions.Instructions0Activity;
import com.selsadex.chromino.partida.PartidaTablero;
import com.selsadex.chromino.partida.TurnTime;
import com.selsadex.chromino.saco.Saco;
import com.selsadex.chromino.saco.SacoAleatorio;
import com.selsadex.chromino.tablero.TableroSave;
import com.selsadex.chromino.tablero.TableroVisible;
import com.selsadex.chromino.turno.TurnControl;
import com.selsadex.chromino.user.ui.OnlineModeActivity;
import com.selsadex.chromino.utils.Conversors;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Acts both as the board's listener (PartidaTablero) and as the view the listener presenter
 * reports into (PartidaOyenteView); a tray, board, bag and turn control exist only after
 * onCreateView.
 */
public class PartidaFragment extends Fragment implements PartidaTablero, PartidaOyenteView {

    private final static String TAG = "PartidaFragment";

    private final static String SAVE_CHALLENGE_KEY = "SAVE_CHALLENGE_KEY";
    private final static String SAVE_STATE_CHALLENGE = "SAVE_STATE_CHALLENGE";
    private final static String SAVE_STATE_FICHAS_SACO = "SAVE_STATE_FICHAS_SACO";
    private final static String SAVE_STATE_FICHAS_JUGADOR = "SAVE_STATE_FICHAS_JUGADOR";
    private final static String SAVE_STATE_TABLERO_SAVE = "SAVE_STATE_TABLERO_SAVE";
    private final static String SAVE_STATE_FICHA_SELECCIONADA = "SAVE_STATE_FICHA_SELECCIONADA";
    private final static String SAVE_STATE_INITIAL_BAG_SIZE = "SAVE_STATE_INITIAL_BAG_SIZE";
    private final static String SAVE_STATE_BEGIN_TIME = "SAVE_STATE_BEGIN_TIME";
    private final static String SAVE_STATE_END_TIME = "SAVE_STATE_END_TIME";
    private final static String SAVE_STATE_NEXT_TURN_REMAINING_TIME = "SAVE_STATE_NEXT_TURN_REMAINING_TIME";
    private final static String SAVE_STATE_TURN_REMAINING_TIME = "SAVE_STATE_TURN_REMAINING_TIME";
    private final static String SAVE_STATE_TURN = "SAVE_STATE_TURN";
    private final static String SAVE_STATE_GAME_KEY = "SAVE_STATE_GAME_KEY";
    private final static String SAVE_STATE_GAME_CONFIGURATION = "SAVE_STATE_GAME_CONFIGURATION";
    private final static int NUMERO_FICHAS_INICIAL = 5;
    private static final int NUMERO_COLUMNS_PORTRAIT = 28;
    private static final int NUMERO_ROWS_PORTRAIT = 28;
    private static final int NUMERO_COLUMNS_LAND = 28;
    private static final int NUMERO_ROWS_LAND= 25;
    private static final int NUMERO_COLUMNS = 30;
    private static final int NUMERO_ROWS = 30;

    /**
     * Static, so it is shared by every instance; onCreate sets it true and onDestroy false, and
     * isGameOpen reports it to the presenters.
     */
    private static boolean openFragment = true;

    private RecyclerView recyclerViewGamers;
    private RelativeLayout relativeLayoutBoard;
    private LinearLayout linearLayoutBoard;
    private RecyclerView recyclerViewTabs;

    private Cajetin cajetin;
    /**
     * Created once by crearTablero and reused; endGame sets it back to null when leaving for the
     * online menu.
     */
    private TableroVisible tableroVisible = null;
    private Saco sacoAleatorio;
    private ArrayList<Ficha> fichasJugador;
    private ArrayList<Gamer> gamerList;
    /**
     * Stays null until a configuration arrives, and onGameConfiguration applies only the first
     * one; onChallenge replaces it outright.
     */
    private GameConfiguration gameConfiguration = null;
    /**
     * Set through setGameConfiguration and applied in onCreateView only for a fresh offline game
     * (no gameKey).
     */
    private GameConfiguration firstGameConfiguration = null;

    private FirebaseAnalytics mFirebaseAnalytics;
    private AdView banner;

    private PartidaPresenter partidaPresenter;
    private PartidaOyentePresenter partidaOyentePresenter;
    private View view;
    private Context context;
    private MenuItem menu_item_cancel_tab;
    private MenuItem menu_item_colocate_tab;
    private MenuItem menu_item_rotate_left;
    private MenuItem menu_item_rotate_right;
    private Menu menu = null;
    private Gamer turn;
    /**
     * Null means offline; it picks the presenter implementations in onCreate and decides whose
     * turn enables the controls.
     */
    private String gameKey = null;
    private UserStatistic userStatistic;
    private Gamers gamers;
    private TurnTime turnTime;
    private TurnControl turnControl;
    private Challenge challenge = null;
    /**
     * Number of pieces in the bag right after it is filled; end() subtracts the current size to
     * count the pieces drawn.
     */
    private int initialBagSize;
    private long beginTime = 0;
    /**
     * -1 means the game has not ended; once set, end() reuses it so a recreated fragment reports
     * the same duration.
     */
    private long endTime = -1;
    private boolean firstTime = false;
    /**
     * Seconds left on the current turn timer, updated on each tick; 0 makes the next timer start
     * with the full configured limit.
     */
    private int turnRemainingTime = 0;

    private String challengeKey;
    private Activity activity;
    private TextView textView_fragment_partida_cajetin_Time;
    private FrameLayout frameLayout_fragment_partida_cajetin;

    public void setGamerList(ArrayList<Gamer> gamerList) {
        this.gamerList = gamerList;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public void setTurn(Gamer turn) {
        this.turn = turn;
    }

    public void setChallengeKey(String challengeKey) {
        this.challengeKey = challengeKey;
    }

    /**
     * Stored apart from gameConfiguration so that onGameConfiguration, which ignores every
     * configuration after the first, still accepts it.
     */
    public void setGameConfiguration(GameConfiguration gameConfiguration) {
        this.firstGameConfiguration = gameConfiguration;
    }

    private int simularFin = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must exist before setupView and the ad lookup, as both search it by id.
        view = inflater.inflate(R.layout.fragment_partida_main, container, false);

        // The banner is also kept in the banner field by setupView, which pauses, resumes and
        // destroys it with the lifecycle.
        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        mAdView.loadAd(adRequest);

        setupView();

        // The challenge is requested once the board and tray exist, since its answer may come at
        // once. The key is cleared then, so later code sees null and does not request or create it
        // again. A recreated fragment takes the challenge from its saved state instead, so the
        // game is not started over.
        if (challengeKey != null && savedInstanceState == null) {
            partidaPresenter.getChallenge(challengeKey);
            challengeKey = null;
        }

        // Start time of a new game; a restored fragment overwrites it with the saved value so the
        // duration counts from the first start.
        GregorianCalendar now = new GregorianCalendar();
        beginTime = now.getTimeInMillis();

        // Restoring follows a dependency order: the configuration comes before the bag, which
        // needs its colour and joker counts, and before the turn control; the tray comes before
        // the selected piece is marked in it.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey(SAVE_STATE_TABLERO_SAVE)) {
                TableroSave tableroSave = savedInstanceState.getParcelable(SAVE_STATE_TABLERO_SAVE);
                tableroVisible.setTableroSave(tableroSave);
            }

            if (savedInstanceState.containsKey(SAVE_CHALLENGE_KEY)) {
                challengeKey = savedInstanceState.getString(SAVE_CHALLENGE_KEY);
            }

            if (savedInstanceState.containsKey(SAVE_STATE_CHALLENGE)) {
                challenge = savedInstanceState.getParcelable(SAVE_STATE_CHALLENGE);
            }

            // Rebuilds the turn control with the saved turn type and time, since initGame built it
            // with no configuration.
            if (savedInstanceState.containsKey(SAVE_STATE_GAME_CONFIGURATION)) {
                gameConfiguration = savedInstanceState.getParcelable(SAVE_STATE_GAME_CONFIGURATION);
                tableroVisible.setDominoRules(gameConfiguration.isDominoRules());
                createTurnControl(gamerList);
            }

            // The bag is built with 0 as its third argument and then filled with exactly the saved
            // pieces.
            if (savedInstanceState.containsKey(SAVE_STATE_FICHAS_SACO)) {
                ArrayList<Ficha> fichasSaco = savedInstanceState.getParcelableArrayList(SAVE_STATE_FICHAS_SACO);
                sacoAleatorio = new SacoAleatorio(gameConfiguration.getColorsNumber(), gameConfiguration.getJokerNumber(), 0);
                sacoAleatorio.setFichas(fichasSaco);
            }

            // A new tray is created on the recycler view, because the one from the previous
            // instance is gone.
            if (savedInstanceState.containsKey(SAVE_STATE_FICHAS_JUGADOR)) {
                ArrayList<Ficha> fichasJugador = savedInstanceState.getParcelableArrayList(SAVE_STATE_FICHAS_JUGADOR);
                crearCajetin(recyclerViewTabs, fichasJugador);
                cajetin.setFichasJugador(fichasJugador);
            }

            // The selection is put back on both the board and the tray so the two stay in step.
            if (savedInstanceState.containsKey(SAVE_STATE_FICHA_SELECCIONADA)) {
                Ficha fichaSeleccionada = savedInstanceState.getParcelable(SAVE_STATE_FICHA_SELECCIONADA);
                if (fichaSeleccionada != null) {
                    tableroVisible.addSelectedFicha(fichaSeleccionada);
                    cajetin.doSelectedFile(fichaSeleccionada);
                }
            }

            if (savedInstanceState.containsKey(SAVE_STATE_INITIAL_BAG_SIZE)) {
                initialBagSize = savedInstanceState.getInt(SAVE_STATE_INITIAL_BAG_SIZE);
            }

            if (savedInstanceState.containsKey(SAVE_STATE_BEGIN_TIME)) {
                beginTime = savedInstanceState.getLong(SAVE_STATE_BEGIN_TIME);
            }

            // If the game had already ended, end() runs again and shows its result, using the
            // saved end time for the duration.
            if (savedInstanceState.containsKey(SAVE_STATE_END_TIME)) {
                endTime = savedInstanceState.getLong(SAVE_STATE_END_TIME);
                if (isGameOver()) {
                    end();
                }
            }

            if (savedInstanceState.containsKey(SAVE_STATE_TURN_REMAINING_TIME)) {
                turnRemainingTime = savedInstanceState.getInt(SAVE_STATE_TURN_REMAINING_TIME);
            }

            // The previous turn is deselected before the saved one is applied, so only one gamer
            // is marked in the list.
            if (savedInstanceState.containsKey(SAVE_STATE_TURN)) {
                gamers.deselectGamer(turn);
                turn = savedInstanceState.getParcelable(SAVE_STATE_TURN);
                turnControl.setTurn(turn);
                gamers.selectGamer(turn);
                partidaPresenter.changeTurn(turn, gameConfiguration.getTurnType());
            }

            // A positive value means a between-turn countdown was running; it resumes with the
            // seconds that were left.
            if (savedInstanceState.containsKey(SAVE_STATE_NEXT_TURN_REMAINING_TIME)) {
                int remainingTime = savedInstanceState.getInt(SAVE_STATE_NEXT_TURN_REMAINING_TIME);
                if (remainingTime > 0)
                    turnControl.nextTurn(remainingTime);
            }

            // Clearing the layout animation stops the tray's items from animating in again after a
            // rotation.
            recyclerViewTabs.setLayoutAnimation(null);
            firstTime = false;
        } else {

            // A fresh start: firstTime lets onGameConfiguration create or fetch the challenge for
            // an online game.
            firstTime = true;

            // With no turn given, the first turn comes from the turn control; otherwise the given
            // turn is applied.
            if (turn == null && turnControl != null) {
                turn = turnControl.turn();
                if (turn != null) {
                    gamers.selectGamer(turn);
                    partidaPresenter.changeTurn(turn, gameConfiguration.getTurnType());
                }

            } else if (firstTime && turnControl != null) {
                turnControl.setTurn(turn);
                gamers.selectGamer(turn);

                // Online with a configuration, the turn change goes through the presenter;
                // otherwise it is applied locally via onTurnChangeOyente.
                if (gameKey != null && gameConfiguration != null)
                    partidaPresenter.changeTurn(turn, gameConfiguration.getTurnType());
                else
                    onTurnChangeOyente(turn);
            }

            // Only an offline game applies the configuration given by the host here.
            if (firstGameConfiguration != null && firstTime && gameKey == null) {
                onGameConfiguration(firstGameConfiguration);
            }
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Everything needed to rebuild the game is written; onCreateView reads these keys back and
        // onCreate reads the game key.
        TableroSave tablerosave = tableroVisible.getTableroSave();
        outState.putParcelable(SAVE_STATE_TABLERO_SAVE, tablerosave);

        outState.putString(SAVE_CHALLENGE_KEY, challengeKey);
        outState.putParcelable(SAVE_STATE_CHALLENGE, challenge);

        ArrayList<Ficha> fichasSaco = sacoAleatorio.getFichas();
        outState.putParcelableArrayList(SAVE_STATE_FICHAS_SACO, fichasSaco);

        ArrayList<Ficha> fichasJugador = cajetin.getFichasJugador();
        outState.putParcelableArrayList(SAVE_STATE_FICHAS_JUGADOR, fichasJugador);

        Ficha fichaSeleccionada = tableroVisible.getSelectedFicha();
        outState.putParcelable(SAVE_STATE_FICHA_SELECCIONADA, fichaSeleccionada);

        outState.putInt(SAVE_STATE_INITIAL_BAG_SIZE, initialBagSize);

        outState.putLong(SAVE_STATE_BEGIN_TIME, beginTime);
        outState.putLong(SAVE_STATE_END_TIME, endTime);

        outState.putParcelable(SAVE_STATE_TURN, turn);

        if (gameKey != null)
            outState.putString(SAVE_STATE_GAME_KEY, gameKey);

        outState.putParcelable(SAVE_STATE_GAME_CONFIGURATION, gameConfiguration);

        // The turn control's remaining countdown is stored so onCreateView can resume it when it
        // is above 0.
        outState.putInt(SAVE_STATE_NEXT_TURN_REMAINING_TIME, turnControl.getRemainingTime());
        outState.putInt(SAVE_STATE_TURN_REMAINING_TIME, turnRemainingTime);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks the game open for isGameOpen before the presenters are created.
        openFragment = true;

        context = getActivity();
        activity = getActivity();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        String name = "INICIO_PARTIDA";
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        mFirebaseAnalytics.logEvent(name, bundle);

        // The game key is restored here, before the presenters are chosen, so a recreated online
        // game does not fall back to offline.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_STATE_GAME_KEY)) {
            this.gameKey = savedInstanceState.getString(SAVE_STATE_GAME_KEY);
        }

        // Online presenters are bound to the game key and the session user's key; both kinds of
        // listener presenter get onCreate right away.
        if (gameKey != null) {
            partidaPresenter = new PartidaPresenterImpl(context, gameKey);
            partidaOyentePresenter = new PartidaOyentePresenterImpl(context, this, gameKey, Session.getUser().getKey());
            partidaOyentePresenter.onCreate();
        } else {
            partidaPresenter = new PartidaPresenterImplOffline(context);
            partidaOyentePresenter = new PartidaOyentePresenterImplOffline(context, this);
            partidaOyentePresenter.onCreate();
        }

        setHasOptionsMenu(true);
    }


    @Override
    public void onPause() {

        super.onPause();
        // The turn timer is cancelled and dropped on pause, so it does not keep counting in the
        // background.
        banner.pause();

        partidaOyentePresenter.onPause();

        if (turnTime != null) {
            turnTime.cancel(true);
            turnTime = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        partidaOyentePresenter.onResume();
        banner.resume();
        // Any selected pieces shown on the board are cleared when the fragment comes back.
        tableroVisible.removeSelectedFichas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        openFragment = false;

        partidaOyentePresenter.onDestroy();
        banner.destroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu is inflated only once; later calls keep the items already found.
        if (this.menu == null) {
            this.menu = menu;
            inflater.inflate(R.menu.menu_partida_main, menu);

            menu_item_cancel_tab = menu.findItem(R.id.menu_item_cancel_tab);
            menu_item_colocate_tab = menu.findItem(R.id.menu_item_colocate_tab);
            menu_item_rotate_left = menu.findItem(R.id.menu_item_rotate_left);
            menu_item_rotate_right = menu.findItem(R.id.menu_item_rotate_right);

            // Piece actions are shown only while a piece is selected, e.g. after a restore with a
            // saved selection.
            setOptionsMenu(tableroVisible.getSelectedFicha() != null);
            tableroVisible.paintTablero();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_user_action_instructions:
                showInstructions();
                break;

            case R.id.menu_item_rotate_left:
                doRotateLeft();
                break;

            case R.id.menu_item_rotate_right:
                doRotateRight();
                break;

            case R.id.menu_item_cancel_tab:
                doCancelTab();
                break;

            case R.id.menu_item_colocate_tab:
                doColocateTab();
                break;

            case R.id.menu_item_zoom_in:
                doZoomIn();
                break;

            case R.id.menu_item_zoom_out:
                doZoomOut();
                break;

            case R.id.menu_user_action_game_configuration:
                showGameConfiguration();
                break;

            default:
                break;
        }
        // Every handled item still reaches the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void showGameConfiguration() {

        Intent intent = new Intent();

        // The viewing activity gets the current configuration and the gamer list as extras.
        intent.putExtra("EXTRA_GAME_CONFIGURATION", gameConfiguration);
        intent.putExtra("EXTRA_GAMERS", gamerList);
        intent.setClass(context, ViewGameConfigurationActivity.class);

        startActivity(intent);
    }

    private void showInstructions() {

        // A challenge with its own instructions shows them in a dialog; otherwise the general
        // instructions activity opens.
        if (challenge != null && challenge.getInstructions() != null && !challenge.getInstructions().isEmpty()) {
            showInstructions(challenge.getInstructions());
        } else {
            Intent intent = new Intent();
            intent.setClass(context, Instructions0Activity.class);
            startActivity(intent);
        }
    }

    private void showInstructions(String instructions) {

        // Instructions are shown only when Conversors maps the text to a layout; unknown text
        // shows nothing.
        if (Conversors.instructionsConversor.containsKey(instructions)) {

            int intInstructions = Conversors.instructionsConversor.get(instructions);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.tutorials_instructions_label_instructions);

            LayoutInflater inflater = getActivity().getLayoutInflater();

            View dialog = inflater.inflate(intInstructions, null);

            builder.setView(dialog);
            builder.setPositiveButton(R.string.tutorials_instructions_button_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            // The dialog can only be closed with its button.
            builder.setCancelable(false);

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Before the menu is created the items are null, so the check makes this a no-op; the four
     * items always share one visibility.
     */
    private void setOptionsMenu(boolean isSelectedFile) {
        if (menu_item_cancel_tab != null) {
            menu_item_cancel_tab.setVisible(isSelectedFile);
            menu_item_colocate_tab.setVisible(isSelectedFile);
            menu_item_rotate_left.setVisible(isSelectedFile);
            menu_item_rotate_right.setVisible(isSelectedFile);
        }
    }

    private void doCancelTab() {
        cajetin.onCancelSelectedFile();
        // The board removes the selected piece and returns it, so the presenter can clear it too.
        Ficha ficha = tableroVisible.removeFicha(null);
        onFichaCancelada(ficha);
        setOptionsMenu(false);
    }

    private void doZoomOut() {
        tableroVisible.zoomOut();
        tableroVisible.paintTablero();
    }

    private void doZoomIn() {
        tableroVisible.zoomIn();
        tableroVisible.paintTablero();
    }

    private void doAddTab() {
        // When the limit action is ADD, drawing restarts the turn timer: the running one is
        // cancelled here and a new one started below.
        if (turnTime != null && gameConfiguration.getActionTurnLimitTime() == GameConfiguration.ACTION_TURN_LIMIT_TIME_ADD) {
            turnTime.cancel(true);
            turnTime = null;
        }

        // No draw happens once the bag is null, as after endGame.
        if (sacoAleatorio != null) {
            Ficha ficha = sacoAleatorio.sacarFicha();
            cajetin.onAddFicha(ficha);
            // A new timer starts only if none is running, so with other limit actions drawing does
            // not reset the clock.
            if (turnTime == null && gameConfiguration != null && gameConfiguration.getTurnLimitTime() != 0) {
                turnTime = new TurnTime(context, this, gameConfiguration.getTurnLimitTime());
                turnTime.execute();
            }
        }
    }

    private void doRotateLeft() {
        tableroVisible.rotateLeftFicha();
    }

    private void doRotateRight() {
        tableroVisible.rotateRightFicha();
    }

    private void doColocateTab() {
        tableroVisible.colocarFicha();
    }

    private void setupView() {
        relativeLayoutBoard = (RelativeLayout) view.findViewById(R.id.relativeLayoutMarco);
        linearLayoutBoard = (LinearLayout) view.findViewById(R.id.linearLayoutBoard);
        recyclerViewTabs = (RecyclerView) view.findViewById(R.id.recyclerViewTabs);

        ImageView saco = view.findViewById(R.id.imageViewSaco);
        banner = view.findViewById(R.id.adView);

        saco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddTab();
            }
        });

        recyclerViewGamers = view.findViewById(R.id.recyclerViewGamers);
        frameLayout_fragment_partida_cajetin = view.findViewById(R.id.frameLayout_fragment_partida_cajetin);

        textView_fragment_partida_cajetin_Time = view.findViewById(R.id.textView_fragment_partida_cajetin_Time);
        textView_fragment_partida_cajetin_Time.setVisibility(View.GONE);

        initGame();
    }

    private void initGame() {
        createGamers(recyclerViewGamers, gamerList);
        crearTablero();
        createTurnControl(gamerList);
    }

    /**
     * Moves the marker in the gamer list and tells the presenter the new turn with the configured
     * turn type; gameConfiguration must be set.
     */
    private void nextTurn() {

        gamers.deselectGamer(turn);
        // -1 is passed instead of a saved remaining time, unlike the restore path that passes the
        // seconds left.
        turn = turnControl.nextTurn(-1);
        gamers.selectGamer(turn);
        partidaPresenter.changeTurn(turn, gameConfiguration.getTurnType());
    }

    private void endGame() {

        // Drops board, tray, bag and hand and empties the board layout; used when leaving for the
        // online menu.
        tableroVisible = null;
        cajetin = null;
        sacoAleatorio = null;
        fichasJugador = null;
        linearLayoutBoard.removeAllViews();
    }

    private void createTurnControl(ArrayList<Gamer> gamerList) {

        // Without a configuration the turn control uses the plain turn type and a next-turn time
        // of 0.
        if (gameConfiguration != null)
            this.turnControl = new TurnControl(gamerList, gameConfiguration.getTurnType(), gameConfiguration.getNextTurnTime(), context, this);
        else
            this.turnControl = new TurnControl(gamerList, GameConfiguration.TURN_TYPE_TURN, 0, context, this);

        // The current turn is applied to the new turn control, which also resets controls and
        // timer through onTurnChangeOyente.
        if (turn != null)
            onTurnChangeOyente(turn);
    }

    private void createGamers(RecyclerView recyclerView, ArrayList<Gamer> gamerList) {

        this.gamers = new Gamers(this.activity, this.context, recyclerView, gamerList, true);
    }

    private void crearTablero() {

        // Both orientations build the same 30 by 30 board with its visible range covering columns
        // and rows 0 to 29.
        if (tableroVisible == null) {
            if (context.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                tableroVisible = new TableroVisible(NUMERO_COLUMNS, NUMERO_ROWS, 
                		0, NUMERO_COLUMNS - 1, 0, NUMERO_ROWS - 1, 
                		linearLayoutBoard, relativeLayoutBoard, context, this, banner);

            } else {
                tableroVisible = new TableroVisible(NUMERO_COLUMNS, NUMERO_ROWS, 
                		0, NUMERO_COLUMNS - 1, 0, NUMERO_ROWS - 1,
                		linearLayoutBoard, relativeLayoutBoard, context, this, banner);
            }

        }
        // The board is repainted even when it already existed.
        tableroVisible.paintTablero();
    }

    private void crearCajetin(RecyclerView recyclerView, ArrayList<Ficha> fichasJugador) {

        cajetin = new Cajetin(this.activity, context, recyclerView, fichasJugador, this);
    }

    private void createSaco() {

        // Requires gameConfiguration; the third argument is 80, and initialBagSize records how
        // many pieces the bag then holds.
        sacoAleatorio = new SacoAleatorio(gameConfiguration.getColorsNumber(), gameConfiguration.getJokerNumber(), 80);
        initialBagSize = sacoAleatorio.size();
    }

    private void createFichasJugador() {

        // The hand size is 5 unless the configuration gives its own count.
        int tokenNumber = NUMERO_FICHAS_INICIAL;
        if (fichasJugador == null) {
            fichasJugador = new ArrayList<>();
        } else {
            fichasJugador.clear();
        }
        if (gameConfiguration != null) {

            tokenNumber = gameConfiguration.getInitTokenNumber();
        }

        // Draws that return null are skipped, so the hand can end up smaller than tokenNumber when
        // the bag runs short.
        for (int i = 0; i < tokenNumber; i++) {
            Ficha ficha = sacoAleatorio.sacarFicha();
            if (ficha != null) {
                fichasJugador.add(ficha);
            }
        }
    }

    @Override
    public void onFichaSelected(Ficha ficha) {
        Log.d(TAG, "onFichaSelected" + ficha.toString());
        // Piece actions appear in the menu, the piece is marked on the board, and the presenter is
        // told so others can see it.
        setOptionsMenu(true);
        tableroVisible.addSelectedFicha(ficha);
        partidaPresenter.crearFichaSeleccionada(ficha);
    }

    @Override
    public void onFichaColocada(Ficha ficha, int points) {

        // Zeroed so the next turn's timer starts from the full limit rather than the seconds left
        // now.
        this.turnRemainingTime = 0;

        if (turnTime != null) {
            turnTime.cancel(true);
            turnTime = null;
        }

        // The placed piece leaves the tray and the board's selection is cleared before the
        // presenter records the placement.
        cajetin.onRemoveSelectedFile();
        setOptionsMenu(false);
        tableroVisible.removeFicha(null);

        partidaPresenter.quitarFichaSeleccionada(ficha);

        Gamer gamer = getUserGamer();
        partidaPresenter.colocarFicha(gamer.getKey(), ficha, points);
        // Online the new counts come back at once as a changed gamer; the copy taken above would
        // write them back to 0 through setGamer below.
        gamer = getUserGamer();

        if (isGameOver()) {
            end();
        } else if (simularFin == -1) {
            end();
            simularFin = -1;
        } else {
            gamer.setSelected(false);
            onGamerChanged(gamer);
            nextTurn();
        }

        // The gamer is marked in game with time -1 and pushed through the listener presenter.
        if (gamer != null) {
            gamer.setTime(-1);
            gamer.setInGame(true);
            partidaOyentePresenter.setGamer(gamer);
        }

        // A new timer with the full limit starts after every placement, unless the turn change
        // above already started one or end() set the end time; whether this device's controls
        // are active is set by onTurnChangeOyente.
        if (turnTime == null && endTime == -1 && gameConfiguration != null && gameConfiguration.getTurnLimitTime() != 0) {
            turnRemainingTime = gameConfiguration.getTurnLimitTime();
            turnTime = new TurnTime(context, this, turnRemainingTime);
            turnTime.execute();
        }

        simularFin++;
    }

    @Override
    public void onFichaCancelada(Ficha ficha) {
        partidaPresenter.quitarFichaSeleccionada(ficha);
    }

    @Override
    public void onFichaMovida(Ficha ficha) {
        partidaPresenter.modificarFichaSeleccionada(ficha);
    }

    @Override
    public void onFichaSeleccionadaOyente(Ficha ficha) {
        // Other players' selections are drawn only online; offline all moves are made on this
        // device.
        if (gameKey != null) {
            tableroVisible.addSelectedFichaOyente(ficha);
        }
    }

    @Override
    public void onFichaColocadaOyente(Ficha ficha) {
        // The other player's selected piece is removed from the board once it is placed.
        tableroVisible.removeFicha(ficha);
        // Online, each placement received may end the game, checked the same way as after the
        // user's own placement.
        if (gameKey != null) {
            if (isGameOver()) {
                end();
            } else if (simularFin == -1) {
                end();
                simularFin = -1;
            }
            simularFin++;
        }
    }

    @Override
    public void onFichaCanceladaOyente(Ficha ficha) {
        tableroVisible.removeFicha(ficha);
    }

    @Override
    public void onFichaCambiadaOyente(Ficha ficha) {
        tableroVisible.changeFicha(ficha);
    }

    @Override
    public void onCasillaColocadaOyente(Casilla casilla) {
        tableroVisible.colocarCasilla(casilla);
    }

    @Override
    public void onCasillaEliminadaOyente(Casilla casilla) {
        if (tableroVisible != null) {
            tableroVisible.removeCasilla(casilla);
        }
    }

    @Override
    public void onTurnChangeOyente(Gamer turn) {
        turnControl.setTurn(turn);
        this.turn = turnControl.turn();
        // Parsed as (turn is the session user) or offline, so offline every turn enables the
        // controls.
        if (this.turn != null && this.turn.equals(Session.getUser()) || this.gameKey == null) {
            habilitarBotones(true);
            if (turnTime != null) {
                turnTime.cancel(true);
                turnTime = null;
            }
            if (gameConfiguration != null && gameConfiguration.getTurnLimitTime() != 0) {
                // A turn left partly used (e.g. 12 seconds saved before a rotation) resumes with
                // those 12 seconds; 0 starts the full limit.
                if (turnRemainingTime == 0)
                    turnRemainingTime = gameConfiguration.getTurnLimitTime();
                turnTime = new TurnTime(context, this, turnRemainingTime);
                turnTime.execute();
            }
        } else {
            if (turnTime != null) {
                turnTime.cancel(true);
                turnTime = null;
            }
            habilitarBotones(false);
        }
    }

    @Override
    public void onWinnerOyente(Gamer winner) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Fin de la partida");

        String message = "El ganador es " + winner.getAlias() + " " + "\uD83D\uDCAA";

        builder.setMessage(message);
        builder.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Closing the winner dialog removes the game and returns to the online mode
                // screen.
                partidaOyentePresenter.onGameRemoved();
                partidaPresenter.removePartida(gamerList);
                toUserActivity();
            }
        });

        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onGameConfiguration(GameConfiguration gameConfiguration) {

        // Only the first configuration is applied, so repeated notices cannot rebuild the bag or
        // hand.
        if (this.gameConfiguration == null) {
            this.gameConfiguration = gameConfiguration;
            tableroVisible.setDominoRules(this.gameConfiguration.isDominoRules());
            createSaco();

            // On a fresh online start with no challenge key, a challenge is built from the new bag
            // and the current board and saved; with a key, the existing challenge is requested
            // instead.
            if (firstTime && gameKey != null) {
                if (challengeKey == null) {
                    Challenge challenge = new Challenge();

                    challenge.setName(gameKey);
                    challenge.setGameConfiguration(gameConfiguration);
                    // The challenge keeps the bag's pieces, so players who load it get the same
                    // bag.
                    challenge.setBagPieces(sacoAleatorio.getFichas());
                    challenge.setBoardFromGrid(tableroVisible.getTableroSave().getBoard());

                    partidaPresenter.createChallenge(challenge);

                    // The key the challenge carries after createChallenge is stored so it can be
                    // saved and later removed in onBackPressed.
                    challengeKey = challenge.getKey();

                } else {
                    partidaPresenter.getChallenge(challengeKey);
                    challengeKey = null;
                }
            }

            // Turn control is rebuilt with the new turn type and time, then the hand is drawn and
            // shown in a new tray.
            createTurnControl(gamerList);

            createFichasJugador();
            crearCajetin(recyclerViewTabs, fichasJugador);
        }
    }

    @Override
    public void onChallenge(Challenge challenge) {

        // The started-games count for this challenge goes up by 1, or a new entry with 1 is added
        // when the key is not in the list.
        if (userStatistic != null) {

            ArrayList<GameStatistic> challenges = userStatistic.getChallenges();
            if (challenges == null) {
                challenges = new ArrayList<>();
            }

            int i = 0;
            boolean find = false;
            for (GameStatistic challengeStatistic : challenges) {
                if (challenge.getKey().equals(challengeStatistic.getGameKey())) {
                    challengeStatistic.setStartedGames(challengeStatistic.getStartedGames() + 1);
                    challenges.set(i, challengeStatistic);
                    find = true;
                    break;
                }
                i++;
            }

            if (!find) {
                GameStatistic challengeStatistic = new GameStatistic();
                challengeStatistic.setGameKey(challenge.getKey());
                challengeStatistic.setStartedGames(1);
                challenges.add(challengeStatistic);
            }

            userStatistic.setChallenges(challenges);
        } else {
            // With no statistic loaded yet, a new one is made for the user's gamer with a single
            // entry for this challenge.
            userStatistic = new UserStatistic();
            userStatistic.setUserKey(getUserGamer().getKey());

            ArrayList<GameStatistic> challenges = new ArrayList<>();
            GameStatistic gameStatistic = new GameStatistic();
            gameStatistic.setGameKey(challenge.getKey());
            gameStatistic.setStartedGames(1);
            challenges.add(gameStatistic);

            userStatistic.setChallenges(challenges);
        }

        // The current time becomes modifiedTime, which onUserStatisticAdded compares to keep the
        // newest copy.
        Calendar calendar = Calendar.getInstance();
        long modifiedTime = calendar.getTime().getTime();

        userStatistic.setModifiedTime(modifiedTime);
        partidaPresenter.saveUserStatistic(userStatistic);

        this.challenge = challenge;
        // Instructions are shown only when the challenge has non-empty text.
        if (!(challenge.getInstructions() == null || challenge.getInstructions().isEmpty())) {
            showInstructions(challenge.getInstructions());
        }

        String name = challenge.getName();
        // Names that start with the challenge key prefix and are known to Conversors are shown as
        // their string resource; other names are shown as they are.
        if (challenge.getName().startsWith(context.getString(R.string.challenges_key_name)) && Conversors.nameConversor.containsKey(challenge.getName())) {
            int intName = Conversors.nameConversor.get(challenge.getName());
            name = context.getString(intName);
        }
        Toast.makeText(context, name, Toast.LENGTH_SHORT).show();
        // The challenge replaces the configuration, board and bag contents, and a new hand is
        // dealt from that bag.
        this.gameConfiguration = challenge.getGameConfiguration();
        tableroVisible.setDominoRules(this.gameConfiguration.isDominoRules());
        tableroVisible.setTableroSave(challenge.obtainTableroSave());
        createSaco();
        sacoAleatorio.setFichas(challenge.getBagPieces());
        // Recomputed after setFichas, so the drawn-piece count in end() is measured from the
        // challenge's bag.
        initialBagSize = sacoAleatorio.size();
        createTurnControl(gamerList);

        createFichasJugador();
        crearCajetin(recyclerViewTabs, fichasJugador);
    }

    /**
     * Enabling hides the overlay over the tray and takes the board out of listener mode; disabling
     * shows the overlay and puts the board in listener mode.
     */
    private void habilitarBotones(boolean enable) {

        if (enable) {
            frameLayout_fragment_partida_cajetin.setVisibility(View.GONE);
            if (tableroVisible != null)
                tableroVisible.setOyente(false);
        } else {
            frameLayout_fragment_partida_cajetin.setVisibility(View.VISIBLE);
            if (tableroVisible != null)
                tableroVisible.setOyente(true);
        }
    }

    private void end() {

        if (turnTime != null) {
            turnTime.cancel(true);
            turnTime = null;
        }

        // Pieces drawn during the game: e.g. a bag of 60 with 42 left gives 18.
        int numeroFichas = initialBagSize - sacoAleatorio.size();

        GregorianCalendar now = null;
        long endTime;
        // The first call stores the end time; later calls, such as after a restore, reuse it so
        // the duration does not grow.
        if (this.endTime == -1) {
            now = new GregorianCalendar();
            endTime = now.getTimeInMillis();
            this.endTime = endTime;
        } else
            endTime = this.endTime;

        long time = endTime - beginTime;

        // Only challenge games record a best time, passed as elapsed whole seconds.
        if (challenge != null) {
            saveUserStatisticBestTime((int) time / 1000);
        }

        // e.g. 125000 ms gives minutos = 2 and segundos = 5.
        int minutos = (int) (time / (1000 * 60));
        int segundos = (int) ((time - minutos * 1000 * 60) / 1000);

        // A single player sees a result dialog; with more players a winner is sent to the
        // presenter instead.
        if (gamerList.size() == 1) {

            String message;

            // The message is chosen by how the game ended; the plural form is picked by the minute
            // count.
            if (tableroVisible.isEndByLoop() && cajetin.isEmpty()) {
                if (minutos == 0)
                    message = getResources().getString(R.string.fragment_partida_message_end_game);
                else
                    message = getResources().getQuantityString(R.plurals.fragment_partida_message_end_game, minutos);

            } else if (tableroVisible.isEndByLoop() || tableroVisible.isEndByClosed()) {
                message = "Game over";
            } else {
                if (minutos == 0)
                    message = getResources().getString(R.string.fragment_partida_message_end_game);
                else
                    message = getResources().getQuantityString(R.plurals.fragment_partida_message_end_game, minutos);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.partida_fragment_alert_end_title);
            // The message gets the drawn-piece count, minutes and seconds as format arguments.
            builder.setMessage(String.format(message, numeroFichas, minutos, segundos));
            builder.setPositiveButton(R.string.partida_fragment_alert_end_button, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Bundle bundle = new Bundle();
                    String name = "PARTIDA_TERMINADA";
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
                    mFirebaseAnalytics.logEvent(name, bundle);
                    getActivity().finish();
                    if (gameKey != null) {
                        partidaOyentePresenter.onGameRemoved();
                        partidaPresenter.removePartida(gamerList);
                        toUserActivity();
                    } else {
                        getActivity().finish();
                    }
                }
            });

            builder.setCancelable(false);

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else {

            // An end by loop reports no winner; any other end reports the gamer whose turn it is.
            if (tableroVisible.isEndByLoop()) {
                partidaPresenter.winner(null);
            } else {
                partidaPresenter.winner(turn);
            }
        }
    }

    private boolean isGameOver() {

        // The game is over when the tray is empty or the board reports an end by loop or by
        // closing.
        return (cajetin.isEmpty() || tableroVisible.isEndByLoop() || tableroVisible.isEndByClosed());
    }

    private void toUserActivity() {

        Intent intent = new Intent();
        intent.setClass(getActivity(), OnlineModeActivity.class);
        // The flags clear the task, so the game screens are not left behind the online mode
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);

        // The game state is dropped and the host activity finished after the online screen starts.
        endGame();
        getActivity().finish();
    }

    public void onBackPressed() {

        new AlertDialog.Builder(context)
                .setTitle(R.string.partida_fragment_alert_back_title)
                .setMessage(R.string.partida_fragment_alert_back_message)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (turnTime != null) {
                            turnTime.cancel(true);
                            turnTime = null;
                        }

                        // Online, leaving removes the user's gamer; if no other active gamer
                        // remains, the game and its challenge are removed too.
                        if (gameKey != null) {
                            partidaPresenter.removeGamer(getUserGamer());
                            if (isGamerListEmpty()) {
                                partidaPresenter.removePartida(gamerList);
                                partidaPresenter.removeChallenge(challengeKey);
                            } else {
                                // If it was the user's turn, the turn passes on so the others are
                                // not left waiting.
                                if (turn != null && turn.equals(Session.getUser())) {
                                    nextTurn();
                                }
                            }
                        }

                        Bundle bundle = new Bundle();
                        String name = "PARTIDA_ABORTADA";
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
                        mFirebaseAnalytics.logEvent(name, bundle);
                        getActivity().finish();
                    }
                }
                ).create().show();
    }

    @Override
    public void onGamerAdded(Gamer gamer) {
        // A gamer already in the list (by equals) is treated as a change.
        if (gamerList.contains(gamer)) {
            onGamerChanged(gamer);
        } else {
            Gamer turn;
            gamerList.add(gamer);
            // A new gamer rebuilds the turn control while keeping the current turn; with no turn
            // control yet, the new gamer takes the turn.
            if (turnControl != null)
                turn = turnControl.turn();
            else
                turn = gamer;

            createTurnControl(gamerList);
            turnControl.setTurn(turn);
            this.turn = turnControl.turn();
            gamers.setGamers(gamerList);
        }
        // The gamer whose key matches the current turn is marked selected.
        if (turn != null && (gamer.getKey() != null) && gamer.getKey().equals(turn.getKey())) {
            gamer.setSelected(true);
        }
    }

    @Override
    public void onGamerChanged(Gamer gamer) {
        gamers.onGamerChanged(gamer);

        // Precondition: the gamer must already be in gamerList, since set with index -1 throws.
        int position = gamerList.indexOf(gamer);
        gamerList.set(position, gamer);
    }

    @Override
    public void onGamerRemoved(Gamer gamer) {
        // The turn control is rebuilt so it no longer includes the removed gamer.
        gamerList.remove(gamer);
        createTurnControl(gamerList);
        gamers.setGamers(gamerList);
    }

    @Override
    public boolean isGameOpen() {
        // Shared static flag, so it reports whether any instance is between onCreate and
        // onDestroy.
        return openFragment;
    }

    @Override
    public boolean onTurnLimitTime(int time) {
        // Called on each timer tick with the seconds left; 0 means the turn ran out.
        turnRemainingTime = time;
        if (time == 0) {

            // Only the device whose user holds the turn, or any offline device, acts on expiry.
            if (this.gameKey == null || turn.getKey().equals(Session.getUser().getKey())) {

                // With ADD the user gets a piece; with NEXT a piece is drawn, the selection
                // cancelled and the turn passed on.
                if (gameConfiguration.getActionTurnLimitTime() == GameConfiguration.ACTION_TURN_LIMIT_TIME_ADD) {
                    doAddTab();

                } else if (gameConfiguration.getActionTurnLimitTime() == GameConfiguration.ACTION_TURN_LIMIT_TIME_NEXT) {
                    // The piece drawn here stays in the hand; doCancelTab only clears the board
                    // selection.
                    doAddTab();
                    doCancelTab();
                    nextTurn();
                }

                Gamer gamer = getUserGamer();
                if (gamer != null) {
                    gamer.setTime(-1);
                    gamer.setInGame(true);
                    partidaOyentePresenter.setGamer(gamer);
                }
            }
        } else {
            // On every tick the remaining seconds are pushed with the gamer, so other players can
            // see the clock.
            Gamer gamer = getUserGamer();
            if (gamer != null) {
                gamer.setTime(time);
                gamer.setInGame(true);
                partidaOyentePresenter.setGamer(gamer);
            }
        }

        // Always returns true.
        return true;
    }

    /**
     * With one gamer that gamer is the user whatever its key; with more, the gamer whose key
     * matches the session user, or null if none does.
     */
    private Gamer getUserGamer() {
        Gamer user = null;

        if (gamerList != null && !gamerList.isEmpty()) {

            if (gamerList.size() == 1)
                user = gamerList.get(0);
            else {
                for (Gamer gamerAux : gamerList) {
                    if (gamerAux.getKey() != null && gamerAux.getKey().equals(Session.getUser().getKey())) {
                        user = gamerAux;
                        break;
                    }
                }
            }
        }

        return user;
    }

    /**
     * True unless some other gamer with a key is not marked removed, meaning the session user is
     * the last one playing.
     */
    private boolean isGamerListEmpty() {
        boolean empty = true;

        if (gamerList != null) {
            if (!gamerList.isEmpty()) {
                for (Gamer gamerAux : gamerList) {
                    if (gamerAux.getKey() != null && !gamerAux.getKey().equals(Session.getUser().getKey()) && !gamerAux.isRemoved()) {
                        empty = false;
                    }
                }
            }
        }

        return empty;
    }

    @Override
    public void onNextTurnTime(int time) {
        // 0 ends the between-turn countdown and enables the controls; any other value disables
        // them and shows the number.
        if (time == 0) {
            habilitarBotones(true);
            textView_fragment_partida_cajetin_Time.setVisibility(View.GONE);
        } else {
            habilitarBotones(false);
            textView_fragment_partida_cajetin_Time.setText(String.valueOf(time));
            textView_fragment_partida_cajetin_Time.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserStatisticAdded(UserStatistic userStatistic) {
        // Keeps whichever statistic has the newer modifiedTime, so an older copy arriving later
        // does not overwrite newer data, nor a missing one (no statistics file) loaded data.
        if (this.userStatistic == null || (userStatistic != null && this.userStatistic.getModifiedTime() < userStatistic.getModifiedTime())) {
            this.userStatistic = userStatistic;
        }

        if (this.userStatistic != null && gameKey != null)
            this.userStatistic.setUserKey(Session.getUser().getKey());
    }

    /**
     * Stores the time only if it beats the saved best; a best of -1 means none yet, so e.g. 80
     * replaces 95 or -1 but not 70.
     */
    private void saveUserStatisticBestTime(int time) {
        if (userStatistic != null) {
            ArrayList<GameStatistic> challenges = userStatistic.getChallenges();
            if (challenges == null) {
                challenges = new ArrayList<>();
            }

            int i = 0;
            boolean save = false;
            for (GameStatistic challengeStatistic : challenges) {
                if (challenge.getKey().equals(challengeStatistic.getGameKey())) {

                    int bestTime = challengeStatistic.getBestTime();

                    // A challenge not found in the list is left without a best time here.
                    if (bestTime == -1 || bestTime > time) {
                        challengeStatistic.setBestTime(time);
                        challenges.set(i, challengeStatistic);
                        save = true;
                    }

                    break;
                }
                i++;
            }

            // Counts challenges with a best time; upChallenges becomes that count minus 6, e.g. 8
            // gives 2.
            int upValue = 0;
            for (GameStatistic challengeStatistic : challenges) {
                if (challengeStatistic.getBestTime() > -1) {
                    upValue++;
                }
            }

            userStatistic.setUpChallenges(upValue - 6);

            // Only an improved time is persisted, with a new modifiedTime.
            if (save) {
                userStatistic.setChallenges(challenges);

                Calendar calendar = Calendar.getInstance();
                long modifiedTime = calendar.getTime().getTime();

                userStatistic.setModifiedTime(modifiedTime);
                partidaPresenter.saveUserStatistic(userStatistic);
            }
        }
    }
}
