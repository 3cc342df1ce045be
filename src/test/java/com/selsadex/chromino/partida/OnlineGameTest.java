/*
 * Online games are played through the real screens, while the rival's device is acted out with a
 * PartidaRepositoryImpl on the same game key, so every move reaches this device the way a remote
 * write would. Users come from LoginTest's sign-up and are kept through Session.getUser, and games
 * and groups are made through the Firebase helper singletons. LoginTest.read checks the results at
 * their database paths. Each test starts signed out and ends with LoginTest.closeScreens, so
 * sign-in state and open screens do not pass from one test to the next. The helpers at the foot
 * find the hand, the cover, the board pieces and the open-games rows.
 */
package com.selsadex.chromino.partida;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.selsadex.chromino.R;
import com.selsadex.chromino.cajetin.CajetinAdapter;
import com.selsadex.chromino.domain.Group_FirebaseHelper;
import com.selsadex.chromino.domain.Partida_FirebaseHelper;
import com.selsadex.chromino.entities.Color;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.User;
import com.selsadex.chromino.game_configuration.GameConfigurationActivity;
import com.selsadex.chromino.groups.ui.GroupActivity;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.login.LoginTest;
import com.selsadex.chromino.partida.events.PartidaEvent;
import com.selsadex.chromino.partida.ui.PartidaActivity;
import com.selsadex.chromino.partidas_abiertas.ui.PartidasAbiertasActivity;
import com.selsadex.chromino.tablero.FichaLinearLayout;
import com.selsadex.chromino.user.ui.OnlineModeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.selsadex.chromino.login.LoginTest.firstKey;
import static com.selsadex.chromino.login.LoginTest.open;
import static com.selsadex.chromino.login.LoginTest.read;
import static com.selsadex.chromino.partida.OfflineGameTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online games on the database stand-in, as this device's user plays them on the screens. The
 * rival's moves are what the rival's device writes under games/<key>, through the same
 * PartidaRepositoryImpl calls. Wide enough for two gamer cards in a row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class OnlineGameTest {

    /**
     * Every sign-up uses this one password, so only the email tells the users apart.
     */
    private static final String PASSWORD = "secreto1";

    @Before
    public void setUp() {
        // Signing out first means a user signed in by an earlier test cannot become the owner of
        // this test's groups or games.
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void tearDown() {
        LoginTest.closeScreens();
    }

    @Test
    public void groupGamePlayedInTurnsEndsWithTheWinner() {
        User rival = signUp("turn.rival@mail.example");
        // The owner signs up last and so is the user Session holds when createGroup runs; the
        // group is then found under the owner's groups.
        User owner = signUp("turn.owner@mail.example");
        Group_FirebaseHelper.getInstance().createGroup("Mesa");
        // firstKey picks the first key under the owner's groups, which is the group just made, and
        // the rival is added to it.
        Group_FirebaseHelper.getInstance().addGamer(firstKey("users/" + owner.getKey() + "/groups"), rival.getKey());
        Activity groups = open(GroupActivity.class, null);
        idle();
        ((RecyclerView) groups.findViewById(R.id.recyclerViewGroups)).getChildAt(0).performClick();
        groups.findViewById(R.id.button_group_select).performClick();
        Activity configuration = open(GameConfigurationActivity.class, shadowOf(groups).getNextStartedActivity());
        idle();
        RecyclerView cards = configuration.findViewById(R.id.recyclerViewGamers);
        cards.getChildAt(0).performClick();
        // Both cards exist as children 0 and 1 only because the wide screen qualifier fits two
        // cards in a row.
        cards.getChildAt(1).performClick();
        configuration.findViewById(R.id.button_select_gamers_create).performClick();
        Intent intent = shadowOf(configuration).getNextStartedActivity();
        String key = intent.getStringExtra(PartidaActivity.EXTRA_GAME_KEY);
        // The game is listed under each gamer as "Partida " followed by the group name.
        assertEquals("Partida Mesa", read("users/" + rival.getKey() + "/games/" + key));
        assertEquals("Partida Mesa", read("users/" + owner.getKey() + "/games/" + key));
        List<Gamer> gamers = intent.getParcelableArrayListExtra(PartidaActivity.EXTRA_GAMERS);
        // The rival is gamers[0] and the owner gamers[1]; rivalPlays takes them in that order as
        // the mover and the next gamer.
        assertEquals(rival.getKey(), gamers.get(0).getKey());
        Activity game = open(PartidaActivity.class, intent);
        idle();
        assertEquals(5, hand(game).size());

        // The rival's ficha matches this user's first one, alongside it in column 15
        Ficha mine = hand(game).get(0);
        int[] colours = {mine.getColor0(), mine.getColor1(), mine.getColor2()};
        // Either gamer may get the first turn, so the test reads whose turn it is and lets the
        // rival move first when the turn is the rival's.
        boolean rivalFirst = rival.getKey().equals(read("games/" + key + "/turno/key"));
        if (rivalFirst) {
            // The cover shows while it is the rival's turn.
            assertEquals(View.VISIBLE, lock(game));
            rivalPlays(game, key, gamers.get(0), gamers.get(1), colours, 15);
        }
        assertEquals(View.GONE, lock(game));

        // Selected, dragged to column 16 and placed: counted, and the turn passes
        tabs(game).getChildAt(0).performClick();
        // Selecting writes one entry under ficha_seleccionada, and placing removes it, as the
        // later null check shows.
        assertEquals(1, ((Map<?, ?>) read("games/" + key + "/ficha_seleccionada")).size());
        // Column 16 is beside the rival's column 15 when the rival has played, and otherwise it is
        // a spot on an empty board.
        drag(game, 15, 16);
        shadowOf(game).clickMenuItem(R.id.menu_item_colocate_tab);
        idle();
        assertNull(read("games/" + key + "/ficha_seleccionada"));
        assertEquals(1L, read("games/" + key + "/gamers/" + owner.getKey() + "/placementedPieces"));
        // An empty board gives 2 points, three matching squares 3
        assertEquals(rivalFirst ? 3L : 2L, read("games/" + key + "/gamers/" + owner.getKey() + "/points"));
        // Placing passes the turn, so it goes back to the rival and the cover shows again.
        assertEquals(rival.getKey(), read("games/" + key + "/turno/key"));
        assertEquals(View.VISIBLE, lock(game));

        // The rival's last ficha ends the game; the winner reaches this device
        rivalPlays(game, key, gamers.get(0), null, colours, rivalFirst ? 17 : 15);
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        // The end dialog names the winner by the local part of the rival's email.
        assertTrue(shadowOf(end).getMessage().toString().contains("turn.rival"));
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the end deletes the game and the rival's games list.
        assertNull(read("games/" + key));
        assertNull(read("users/" + rival.getKey() + "/games"));
        assertEquals(OnlineModeActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openGamesTabFollowsTheUsersGames() {
        // The rival's screen, closed before this user signs in, leaves no listener behind
        LoginTest.online(LoginTest.login(R.id.btnSignup, "open.rival@mail.example", PASSWORD));
        // Right after sign-up, Session holds the rival.
        User rival = Session.getUser();
        LoginTest.closeScreens();
        FirebaseAuth.getInstance().signOut();
        OnlineModeActivity online = LoginTest.online(LoginTest.login(R.id.btnSignup, "open.owner@mail.example", PASSWORD));
        Partida_FirebaseHelper helper = Partida_FirebaseHelper.getInstance();
        // A game without this user must not show in the list; only "Partida Dos" should appear.
        helper.createGame("Partida Ajena", gamers(rival));
        ArrayList<Gamer> both = gamers(rival, Session.getUser());
        String key = helper.createGame("Partida Dos", both);
        assertEquals(Arrays.asList("Partida Dos"), names(online));

        ((RecyclerView) online.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // Tapping a row rejoins that game by its key.
        Intent rejoin = shadowOf(online).getNextStartedActivity();
        assertEquals(PartidaActivity.class.getName(), rejoin.getComponent().getClassName());
        assertEquals(key, rejoin.getStringExtra(PartidaActivity.EXTRA_GAME_KEY));
        helper.removePartida(key, both);
        // Once the game is removed, the list empties.
        assertEquals(new ArrayList<String>(), names(online));
    }

    @Test
    public void observerFollowsTheBoardTurnAndGamers() {
        User rival = signUp("watch.rival@mail.example");
        OnlineModeActivity online = LoginTest.online(LoginTest.login(R.id.btnSignup, "tester@mail.example", PASSWORD));
        User tester = Session.getUser();

        // From the online games tab to every game; one made now shows with its time, marked
        // as one the tester plays
        ((TabLayout) online.findViewById(R.id.tabLayout)).getTabAt(6).select();
        idle();
        online.findViewById(R.id.button_partidas_new_game_listener).performClick();
        Activity list = open(PartidasAbiertasActivity.class, shadowOf(online).getNextStartedActivity());
        ArrayList<Gamer> gamers = gamers(rival, tester);
        String key = Partida_FirebaseHelper.getInstance().createGame("Partida Vista", gamers);
        // This repository writes as the rival's device for the rest of the test.
        PartidaRepositoryImpl device = new PartidaRepositoryImpl(key);
        device.cambiarTurno(gamers.get(0));
        // The row is found by name, because this list shows every game and not only the tester's.
        View row = ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(names(list).indexOf("Partida Vista"));
        assertEquals(read("games/" + key + "/initTime"),
                ((TextView) row.findViewById(R.id.textView_partida_abierta_time)).getText().toString());
        assertTrue(row.findViewById(R.id.imageView_partida_abierta_selected).isShown());
        row.performClick();
        Activity observer = open(PartidaActivity.class, shadowOf(list).getNextStartedActivity());
        idle();

        // The rival's ficha shows as selected, then its squares; the turn moves on
        Ficha ficha = new Ficha(rival.getKey(), 1, new int[]{1, 2, 3});
        ficha.setOrientation(1);
        ficha.setRowTablero(12);
        ficha.setColumnTablero(12);
        device.crearFichaSeleccionada(ficha);
        idle();
        assertEquals(ficha.getKey(), piece(observer).getFicha().getKey());
        device.quitarFichaSeleccionada(ficha);
        device.colocarFicha(rival.getKey(), ficha, 2);
        // The turn goes to gamers[1], the tester, so card 1 shows the marker and card 0 does not.
        device.cambiarTurno(gamers.get(1));
        idle();
        // The observer's window starts at row and column 5
        ViewGroup board = observer.findViewById(R.id.linearLayoutBoard);
        assertEquals(Color.getColor(2).getDrawableId(),
                shadowOf(((ViewGroup) board.getChildAt(8)).getChildAt(7).getBackground()).getCreatedFromResId());
        RecyclerView strip = observer.findViewById(R.id.recyclerViewGamers);
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.imageViewGamerSelected).getVisibility());
        assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.imageViewGamerSelected).getVisibility());
        // The presenter's placed-tile event for it is taken without an error, and ends nothing:
        // the observer has no hand
        PartidaEvent placed = new PartidaEvent();
        placed.setEventType(PartidaEvent.onFichaColocada);
        placed.setFicha(ficha);
        GreenRobotEventBus.getInstance().post(placed);
        idle();
        assertTrue(ShadowLog.getLogsForTag("EventBus").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(observer).clickMenuItem(R.id.menu_item_zoom_in);
        // Zooming in shows 14 rows.
        assertEquals(14, board.getChildCount());

        // A ficha of the tester's own, selected on its other device, can be dragged here
        Ficha own = new Ficha(tester.getKey(), 2, new int[]{3, 2, 1});
        // This ficha has no board position set before it is selected remotely.
        device.crearFichaSeleccionada(own);
        idle();
        touch(piece(observer), MotionEvent.ACTION_DOWN, 300, 600);
        // As in drag, a first move at the finger's point comes before any movement.
        touch(piece(observer), MotionEvent.ACTION_MOVE, 300, 600);
    }

    /**
     * The rival's device: a ficha of these colours selected, shown here as written, then placed
     * upright at rows 15..17 of the column; the turn goes to next, or with none the rival wins.
     */
    private static void rivalPlays(Activity game, String key, Gamer rival, Gamer next, int[] colours, int column) {
        // Each call builds a fresh repository on the game key, acting as the rival's device.
        PartidaRepositoryImpl device = new PartidaRepositoryImpl(key);
        // The key 90 + column differs between the rival's two fichas, at columns 15 and 17, so
        // each placement is a different ficha.
        Ficha ficha = new Ficha(rival.getKey(), 90 + column, colours);
        ficha.setOrientation(1);
        ficha.setRow(15);
        ficha.setColumn(column);
        // The board position is set along with row and column, so the upright ficha covers rows
        // 15..17 of the column.
        ficha.setRowTablero(15);
        ficha.setColumnTablero(column);
        device.crearFichaSeleccionada(ficha);
        idle();
        // The remote selection shows as the last piece on the board before it is placed.
        assertEquals(ficha.getKey(), piece(game).getFicha().getKey());
        device.quitarFichaSeleccionada(ficha);
        device.colocarFicha(rival.getKey(), ficha, 3);
        idle();
        // Row 16 is the middle of rows 15..17, so its square in the column must have the middle
        // colour, colours[1].
        ViewGroup row = (ViewGroup) ((ViewGroup) game.findViewById(R.id.linearLayoutBoard)).getChildAt(16);
        assertEquals(Color.getColor(colours[1]).getDrawableId(),
                shadowOf(row.getChildAt(column).getBackground()).getCreatedFromResId());
        if (next != null) {
            device.cambiarTurno(next);
            // The turn change and both selected flags are written, as the rival's own turn
            // handling would.
            device.setSelected(rival.getKey(), false);
            device.setSelected(next.getKey(), true);
        } else {
            // With no next gamer, the rival is written as winner instead of passing the turn.
            device.winner(rival);
        }
        idle();
    }

    private static User signUp(String email) {
        // The sign-up button both creates and signs in the account; signing out right after leaves
        // the next sign-up free.
        LoginTest.login(R.id.btnSignup, email, PASSWORD);
        FirebaseAuth.getInstance().signOut();
        // Session is read after sign-out, and the callers use the result as the user just signed
        // up.
        return Session.getUser();
    }

    private static ArrayList<Gamer> gamers(User... users) {
        ArrayList<Gamer> gamers = new ArrayList<>();
        for (User user : users) {
            Gamer gamer = new Gamer(user);
            // Positions follow list order, starting at 0.
            gamer.setPosition(gamers.size());
            gamers.add(gamer);
        }
        return gamers;
    }

    /** The names in a list of open games. */
    private static List<String> names(Activity screen) {
        // Pending main-thread work runs first, so the rows reflect the latest database writes.
        idle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textView_partida_abierta_name)).getText().toString());
        }
        return names;
    }

    /** Drags the selected ficha until its top square is at that row and column. */
    private static void drag(Activity game, int row, int column) {
        FichaLinearLayout piece = piece(game);
        ViewGroup marco = game.findViewById(R.id.relativeLayoutMarco);
        float x = 300, y = 600;
        touch(piece, MotionEvent.ACTION_DOWN, x, y);
        touch(piece, MotionEvent.ACTION_MOVE, x, y);
        // marco.getWidth() / 30 is integer division, giving one square in pixels. With a width of
        // 900, going from column 15 to 16 adds 30 to x.
        x += (column - piece.getFicha().getColumnTablero()) * (marco.getWidth() / 30);
        y += (row - piece.getFicha().getRowTablero()) * (marco.getHeight() / 30);
        touch(piece, MotionEvent.ACTION_MOVE, x, y);
        touch(piece, MotionEvent.ACTION_UP, x, y);
        // The top square has landed where asked only if the moves were counted in whole squares.
        assertEquals(row, piece.getFicha().getRowTablero());
        assertEquals(column, piece.getFicha().getColumnTablero());
    }

    /** The last ficha shown on the board. */
    private static FichaLinearLayout piece(Activity game) {
        ViewGroup marco = game.findViewById(R.id.relativeLayoutMarco);
        // Unlike the offline helper, this casts without a check, so it throws a ClassCastException
        // when the last child is not a ficha.
        return (FichaLinearLayout) marco.getChildAt(marco.getChildCount() - 1);
    }

    /** The cover over the hand and the bag, shown off turn. */
    private static int lock(Activity game) {
        // VISIBLE means it is not this user's turn, and GONE means it is.
        return game.findViewById(R.id.frameLayout_fragment_partida_cajetin).getVisibility();
    }

    private static RecyclerView tabs(Activity game) {
        return game.findViewById(R.id.recyclerViewTabs);
    }

    private static ArrayList<Ficha> hand(Activity game) {
        return ((CajetinAdapter) tabs(game).getAdapter()).getFichas();
    }

    private static void idle() {
        // Runs everything queued on the main looper, including screen updates from database
        // listeners.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
