package com.selsadex.chromino.partida;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.selsadex.chromino.R;
import com.selsadex.chromino.cajetin.CajetinAdapter;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.game_configuration.GameConfigurationActivity;
import com.selsadex.chromino.game_configuration.ViewGameConfigurationActivity;
import com.selsadex.chromino.instructions.Instructions0Activity;
import com.selsadex.chromino.offline_mode.OfflineModeActivity;
import com.selsadex.chromino.partida.ui.PartidaActivity;
import com.selsadex.chromino.tablero.FichaLinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline games played through their screens. The board is 30 x 30: a first ficha shows vertical
 * at rows 15..17 of column 15, later ones at the foot, over the black edge. Turn clocks are held
 * in {@link #clocks} and run only when a test runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineGameTest {

    private final List<Runnable> clocks = new ArrayList<>();
    private ActivityController<PartidaActivity> game;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(clocks::add);
    }

    @After
    public void tearDown() {
        // Leaves the event bus to the next game
        game.pause().stop().destroy();
    }

    @Test
    public void dominoPresetGame() throws Exception {
        start(offlineScreen(R.id.button_offline_mode_new_game_domino));
        assertEquals(8, tabs().getChildCount());

        // Tapping puts the ficha on the board; the empty board takes it, the turn stays
        Ficha first = hand().get(0);
        tabs().getChildAt(0).performClick();
        assertSame(first, piece().getFicha());
        menu(R.id.menu_item_colocate_tab);
        assertEquals(7, hand().size());
        assertNull(piece());
        assertTrue(((RecyclerView) game.get().findViewById(R.id.recyclerViewGamers)).getChildAt(0)
                .findViewById(R.id.imageViewGamerSelected).isShown());
        assertFalse(errorSoundPlayed());

        // Swiping selects the next one; at the foot of the board it is refused
        Ficha second = hand().get(0);
        swipeUp(tabs().getChildAt(0));
        assertSame(second, piece().getFicha());
        menu(R.id.menu_item_colocate_tab);
        assertTrue(errorSoundPlayed());
        assertEquals(7, hand().size());
        assertSame(second, piece().getFicha());

        game.get().findViewById(R.id.imageViewSaco).performClick();
        assertEquals(8, hand().size());

        // Only the selected ficha left: dragged above the first, matching its top colour, and
        // placed with a double tap, it ends the game
        hand().subList(1, 8).clear();
        tabs().getAdapter().notifyDataSetChanged();
        second.setColor2(first.getColor0());
        // The ficha goes under the finger: a first move shows which square that is, then whole
        // squares more take it to rows 12..14 of column 15
        FichaLinearLayout piece = piece();
        float x = 150, y = 250;
        touch(piece, MotionEvent.ACTION_DOWN, x, y);
        touch(piece, MotionEvent.ACTION_MOVE, x, y);
        ViewGroup marco = game.get().findViewById(R.id.relativeLayoutMarco);
        x += (15 - second.getColumn()) * (marco.getWidth() / 30);
        y += (12 - second.getRow()) * (marco.getHeight() / 30);
        touch(piece, MotionEvent.ACTION_MOVE, x, y);
        assertEquals(12, second.getRowTablero());
        assertEquals(15, second.getColumnTablero());
        touch(piece, MotionEvent.ACTION_UP, x, y);
        touch(piece, MotionEvent.ACTION_DOWN, x, y);
        idle();
        assertTrue(hand().isEmpty());
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.get().getString(R.string.partida_fragment_alert_end_title),
                shadowOf(end).getTitle());
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void configuredGameShowsItsConfiguration() {
        // Opened with no gamers, create is refused instead of reading a first gamer
        Activity empty = Robolectric.buildActivity(GameConfigurationActivity.class, new Intent()).setup().get();
        empty.findViewById(R.id.button_select_gamers_create).performClick();
        assertEquals("Selecciona mínimo 2 jugadores", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        Activity configuration = Robolectric.buildActivity(GameConfigurationActivity.class,
                offlineScreen(R.id.button_offline_mode_new_game)).setup().get();
        configuration.findViewById(R.id.radioButton_activity_select_gamers_seven).performClick();
        configuration.findViewById(R.id.radioButton_game_configuration_domino_rules).performClick();
        // 10 fichas, 60 s, draw and pass, 3 jokers, 10 s between turns
        int[] spinners = {R.id.spinnerInitialTokenNumber, R.id.spinnertimeLimitTurn,
                R.id.spinnertimeLimitTurnAction, R.id.spinnerJokerNumber, R.id.spinnerTurnChangeType};
        int[] chosen = {2, 2, 1, 3, 2};
        for (int i = 0; i < spinners.length; i++) {
            ((Spinner) configuration.findViewById(spinners[i])).setSelection(chosen[i]);
        }
        configuration.findViewById(R.id.button_select_gamers_create).performClick();
        start(shadowOf(configuration).getNextStartedActivity());
        assertEquals(10, hand().size());

        menu(R.id.menu_user_action_game_configuration);
        Activity view = Robolectric.buildActivity(ViewGameConfigurationActivity.class,
                shadowOf(game.get()).getNextStartedActivity()).setup().get();
        assertTrue(((RadioButton) view.findViewById(R.id.radioButton_activity_select_gamers_seven)).isChecked());
        assertTrue(((RadioButton) view.findViewById(R.id.radioButton_game_configuration_domino_rules)).isChecked());
        for (int i = 0; i < spinners.length; i++) {
            Spinner spinner = view.findViewById(spinners[i]);
            assertEquals(chosen[i], spinner.getSelectedItemPosition());
            assertFalse(spinner.isEnabled());
        }
    }

    @Test
    public void chrominoPresetMenu() {
        start(offlineScreen(R.id.button_offline_mode_new_game_chromino));
        int[] colours = colours(hand().get(0));
        tabs().getChildAt(0).performClick();

        // Left turns about the middle square: across, then upright with the colours reversed;
        // two right turns bring it back
        menu(R.id.menu_item_rotate_left);
        assertEquals(0, piece().getOrientation());
        assertEquals(16, piece().getFicha().getRowTablero());
        assertEquals(14, piece().getFicha().getColumnTablero());
        menu(R.id.menu_item_rotate_left);
        assertArrayEquals(new int[]{colours[2], colours[1], colours[0]}, colours(piece().getFicha()));
        menu(R.id.menu_item_rotate_right);
        menu(R.id.menu_item_rotate_right);
        assertEquals(1, piece().getOrientation());
        assertEquals(15, piece().getFicha().getRowTablero());
        assertArrayEquals(colours, colours(piece().getFicha()));

        // Zoom shows two rows fewer, then the whole board again
        ViewGroup board = game.get().findViewById(R.id.linearLayoutBoard);
        menu(R.id.menu_item_zoom_in);
        assertEquals(28, board.getChildCount());
        menu(R.id.menu_item_zoom_out);
        assertEquals(30, board.getChildCount());

        // Cancel puts it back in the hand
        menu(R.id.menu_item_cancel_tab);
        assertNull(piece());
        assertEquals(5, hand().size());
        assertFalse(hand().get(0).isSelected());
        assertFalse(shadowOf(game.get()).getOptionsMenu().findItem(R.id.menu_item_colocate_tab).isVisible());

        menu(R.id.menu_user_action_instructions);
        assertEquals(Instructions0Activity.class.getName(),
                shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
        // Four colours is none of the three choices
        menu(R.id.menu_user_action_game_configuration);
        Activity view = Robolectric.buildActivity(ViewGameConfigurationActivity.class,
                shadowOf(game.get()).getNextStartedActivity()).setup().get();
        assertFalse(((RadioButton) view.findViewById(R.id.radioButton_activity_select_gamers_five)).isChecked());

        game.get().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void turnClockAtZero() {
        // Draw: one ficha, also after a placement, and the selection stays
        start(withOneSecondClock(GameConfiguration.ACTION_TURN_LIMIT_TIME_ADD));
        tabs().getChildAt(0).performClick();
        menu(R.id.menu_item_colocate_tab);
        tabs().getChildAt(0).performClick();
        runClocks();
        assertEquals("Time out", ShadowToast.getTextOfLatestToast());
        assertEquals(5, hand().size());
        assertTrue(hand().get(0).isSelected());
        assertSame(hand().get(0), piece().getFicha());
        game.pause().stop().destroy();

        // Draw and pass: one ficha, and the selected one goes back to the hand
        start(withOneSecondClock(GameConfiguration.ACTION_TURN_LIMIT_TIME_NEXT));
        tabs().getChildAt(0).performClick();
        ShadowToast.reset();
        runClocks();
        assertEquals("Time out", ShadowToast.getTextOfLatestToast());
        assertEquals(6, hand().size());
        assertFalse(hand().get(0).isSelected());
        assertNull(piece());
    }

    @Test
    public void noTurnClockAfterTheEnd() {
        start(withOneSecondClock(GameConfiguration.ACTION_TURN_LIMIT_TIME_ADD));
        tabs().getChildAt(0).performClick();
        hand().subList(1, hand().size()).clear();
        tabs().getAdapter().notifyDataSetChanged();
        // The last ficha ends the game, and no turn clock is left to run on it
        menu(R.id.menu_item_colocate_tab);
        assertTrue(hand().isEmpty());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        for (Runnable clock : clocks) {
            assertTrue(((Future<?>) clock).isDone());
        }
    }

    @Test
    public void oneCountdownToTheNextTurn() {
        // Turns every 10 s, and a 1 s turn clock that draws and passes
        GameConfiguration configuration = new GameConfiguration();
        configuration.setTurnType(GameConfiguration.TURN_TYPE_TIME);
        configuration.setNextTurnTime(10);
        configuration.setTurnLimitTime(1);
        configuration.setActionTurnLimitTime(GameConfiguration.ACTION_TURN_LIMIT_TIME_NEXT);
        start(offlineScreen(R.id.button_offline_mode_new_game_chromino)
                .putExtra(PartidaActivity.EXTRA_GAME_CONFIGURATION, configuration));
        tabs().getChildAt(0).performClick();
        menu(R.id.menu_item_colocate_tab);
        // Clocks: the first turn clock, then the placement's countdown and new turn clock. The
        // turn clock runs out and passes the turn: its countdown replaces the running one
        clocks.get(2).run();
        idle();
        assertTrue(((Future<?>) clocks.get(1)).isCancelled());
    }

    /** Clicks a button of the offline screen and returns the screen it starts. */
    private static Intent offlineScreen(int button) {
        Activity offline = Robolectric.buildActivity(OfflineModeActivity.class).setup().get();
        offline.findViewById(button).performClick();
        return shadowOf(offline).getNextStartedActivity();
    }

    /** A preset's game with the default configuration and a one-second turn limit. */
    private static Intent withOneSecondClock(int action) {
        GameConfiguration configuration = new GameConfiguration();
        configuration.setTurnType(GameConfiguration.TURN_TYPE_TURN);
        configuration.setTurnLimitTime(1);
        configuration.setActionTurnLimitTime(action);
        return offlineScreen(R.id.button_offline_mode_new_game_chromino)
                .putExtra(PartidaActivity.EXTRA_GAME_CONFIGURATION, configuration);
    }

    private void start(Intent intent) {
        game = Robolectric.buildActivity(PartidaActivity.class, intent).setup();
        idle();
    }

    private void runClocks() {
        for (Runnable clock : new ArrayList<>(clocks)) {
            if (!((Future<?>) clock).isDone()) {
                clock.run();
            }
        }
        idle();
    }

    private RecyclerView tabs() {
        return game.get().findViewById(R.id.recyclerViewTabs);
    }

    private ArrayList<Ficha> hand() {
        return ((CajetinAdapter) tabs().getAdapter()).getFichas();
    }

    /** The selected ficha on the board, or null. */
    private FichaLinearLayout piece() {
        ViewGroup marco = game.get().findViewById(R.id.relativeLayoutMarco);
        View last = marco.getChildAt(marco.getChildCount() - 1);
        return last instanceof FichaLinearLayout ? (FichaLinearLayout) last : null;
    }

    private void menu(int item) {
        shadowOf(game.get()).clickMenuItem(item);
        idle();
    }

    /** Up and a little sideways, as a finger goes. */
    private void swipeUp(View item) {
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        touch(tabs(), MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(tabs(), MotionEvent.ACTION_MOVE, x + 4 * i, y - 15 * i);
        }
        touch(tabs(), MotionEvent.ACTION_UP, x + 40, y - 150);
        idle();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private boolean errorSoundPlayed() throws Exception {
        Object tablero = field(game.get().getFragmentManager().findFragmentById(R.id.frameLayoutPartida),
                "tableroVisible");
        return shadowOf((SoundPool) field(tablero, "soundPool")).wasResourcePlayed(R.raw.sonido_de_error);
    }

    /** No getter reaches the board's sound. */
    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    private static int[] colours(Ficha ficha) {
        return new int[]{ficha.getColor0(), ficha.getColor1(), ficha.getColor2()};
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
