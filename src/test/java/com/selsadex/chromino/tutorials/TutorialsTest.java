/*
 * Drives the tutorial screens through Robolectric from the start screen. Robolectric records each
 * started activity's Intent without launching it, so each test builds the next activity from that
 * Intent and moves the lifecycles by hand in the order the platform would. Statistics saved by
 * finishing a tutorial, or written directly, decide which tutorial rows show a lock and whether
 * the start screen moves on to login.
 */
package com.selsadex.chromino.tutorials;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selsadex.chromino.ModeSelectionActivity;
import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.GameStatistic;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.login.ui.LoginActivity;
import com.selsadex.chromino.partida.ui.PartidaActivity;
import com.selsadex.chromino.tutorials.ui.TutorialsActivity;
import com.selsadex.chromino.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tutorials from the start screen: playing the first one unlocks the second, and six best
 * times open the way to login.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialsTest {

    private ActivityController<ModeSelectionActivity> start;

    @Before
    public void setUp() {
        // The tutorial and statistics files are read and written in AsyncTasks: run them at once
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() runs create, start and resume, so the start screen's buttons are ready to click.
        start = Robolectric.buildActivity(ModeSelectionActivity.class).setup();
    }

    @Test
    public void playingTutorialOneUnlocksTutorialTwo() {
        ActivityController<TutorialsActivity> list = openTutorials();
        // Leaving the list and coming back before any statistics exist
        list.pause().stop().restart().start().resume();
        RecyclerView rows = list.get().findViewById(R.id.recyclerViewChallenges);
        // Six tutorials are listed, and the second one (row 1) starts locked.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, lockOf(rows, 1));

        rows.getChildAt(0).performClick();
        list.get().findViewById(R.id.button_challenges_game).performClick();
        // The game Intent carries the chosen tutorial; the list is paused and stopped the way it
        // would be under a new activity.
        Intent toGame = shadowOf(list.get()).getNextStartedActivity();
        list.pause().stop();
        ActivityController<PartidaActivity> game = Robolectric.buildActivity(PartidaActivity.class, toGame).setup();
        // Idling runs the work posted to the main looper, which brings up the instructions dialog
        // dismissed next.
        idle();

        // The tutorial's instructions, then its one ficha: tapped in the hand and placed
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView hand = game.get().findViewById(R.id.recyclerViewTabs);
        assertEquals(1, hand.getAdapter().getItemCount());
        hand.getChildAt(0).performClick();
        shadowOf(game.get()).clickMenuItem(R.id.menu_item_colocate_tab);
        idle();

        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        // The end dialog's message opens with the count of fichas used, here 1.
        assertTrue(shadowOf(end).getMessage().toString().startsWith("Has usado 1 fichas"));
        end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the end dialog finishes the game activity.
        assertTrue(game.get().isFinishing());

        // The game is paused before the list returns to the front and is stopped and destroyed
        // afterwards, the order of a finished activity uncovering the one below.
        game.pause();
        list.restart().start().resume();
        game.stop().destroy();
        idle();
        // After coming back, row 1 has lost its lock and row 2 now shows one.
        assertEquals(View.GONE, lockOf(rows, 1));
        assertEquals(View.VISIBLE, lockOf(rows, 2));
    }

    @Test
    public void sixBestTimesOpenTheWayToLogin() {
        // Before any statistics exist, the offline button on the start screen is hidden.
        assertEquals(View.GONE, start.get().findViewById(R.id.button_mode_selection_offline).getVisibility());
        UserStatistic userStatistic = new UserStatistic();
        userStatistic.setChallenges(new ArrayList<GameStatistic>());
        // Each tutorial read from the file gets a best time of 30 in the statistics saved below.
        for (Challenge tutorial : FileUtils.readChallenges(start.get())) {
            GameStatistic gameStatistic = new GameStatistic();
            gameStatistic.setGameKey(tutorial.getKey());
            gameStatistic.setBestTime(30);
            userStatistic.getChallenges().add(gameStatistic);
        }
        new FileUtils().saveUserStatistics(start.get(), userStatistic);

        // Opening the list and backing out, then a pause and resume of the start screen, is what
        // makes it start LoginActivity.
        openTutorials().get().onBackPressed();
        start.pause().resume();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks the tutorials button and builds the list from the Intent it started, idling so the
     * list is loaded.
     */
    private ActivityController<TutorialsActivity> openTutorials() {
        Activity activity = start.get();
        activity.findViewById(R.id.button_mode_selection_tutorials).performClick();
        ActivityController<TutorialsActivity> list = Robolectric.buildActivity(TutorialsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        idle();
        return list;
    }

    /**
     * Visibility of the lock icon in a row; it reads the row's child view, so the row must be laid
     * out.
     */
    private static int lockOf(RecyclerView rows, int position) {
        return rows.getChildAt(position).findViewById(R.id.imageView_challenge_locked).getVisibility();
    }

    /**
     * Runs everything queued on the main looper, including AsyncTask results posted back to it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
