package com.selsadex.chromino.challenges;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.selsadex.chromino.R;
import com.selsadex.chromino.challenges.adapter.ChallengesAdapter;
import com.selsadex.chromino.challenges.ui.ChallengesActivity;
import com.selsadex.chromino.challenges.ui.EditChallengeActivity;
import com.selsadex.chromino.domain.Statistic_FirebaseHelper;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.User;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.game_configuration.GameConfigurationActivity;
import com.selsadex.chromino.login.ui.LoginActivity;
import com.selsadex.chromino.partida.ui.PartidaActivity;
import com.selsadex.chromino.tutorials.ui.TutorialsActivity;
import com.selsadex.chromino.user.ui.OnlineModeActivity;
import com.selsadex.chromino.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.selsadex.chromino.login.LoginTest.closeScreens;
import static com.selsadex.chromino.login.LoginTest.login;
import static com.selsadex.chromino.login.LoginTest.online;
import static com.selsadex.chromino.login.LoginTest.open;
import static com.selsadex.chromino.login.LoginTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Challenges as the admin and a player use them, on the database and auth stand-ins. Other tests
 * share the database, so challenges are found by name; only the first test leaves challenges
 * that players see.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {

    private static final String PASSWORD = "secreto1";

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void adminListsAGameChallengeAndPlayingItUnlocksTheNext() {
        String gameKey = gameChallenge("reto.jugador@mail.example", "reto.rival@mail.example");

        // The admin gives the game's challenge a name, a category, a 10 x 10 board with a black
        // square and one ficha in the bag, then duplicates it
        Activity admin = asAdmin();
        row(admin, gameKey).findViewById(R.id.imageView_challenge_edit).performClick();
        Activity edit = open(EditChallengeActivity.class, shadowOf(admin).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.editText_edit_challenge_name)).setText("Reto corto");
        ((EditText) edit.findViewById(R.id.editText_edit_challenge_description)).setText("Una ficha");
        ((Spinner) edit.findViewById(R.id.spinner_edit_challenge_category)).setSelection(1);
        ((Spinner) edit.findViewById(R.id.spinner_edit_challenge_board_dimensions)).setSelection(2);
        idle();
        ((Spinner) edit.findViewById(R.id.spinner_edit_challenge_row)).setSelection(1);
        ((Spinner) edit.findViewById(R.id.spinner_edit_challenge_column)).setSelection(2);
        edit.findViewById(R.id.image_view_edit_challenge_negro).performClick();
        RecyclerView bag = edit.findViewById(R.id.recyclerView_edit_challenge_tabs);
        while (bag.getAdapter().getItemCount() > 1) {
            bag.getChildAt(0).performClick();
            edit.findViewById(R.id.imageView_edit_challenge_remove_tab).performClick();
            idle();
        }
        // A piece added from the bag is the one selected, and the remove button takes it away
        bag.getChildAt(0).performClick();
        edit.findViewById(R.id.image_view_edit_challenge_saco).performClick();
        idle();
        assertFalse(bag.getChildAt(0).isSelected());
        assertTrue(bag.getChildAt(1).isSelected());
        edit.findViewById(R.id.imageView_edit_challenge_remove_tab).performClick();
        idle();
        edit.findViewById(R.id.button_edit_challenge_save).performClick();
        assertEquals("Reto guardado", ShadowToast.getTextOfLatestToast());
        row(admin, "Reto corto").findViewById(R.id.imageView_challenge_duplicate).performClick();
        assertEquals("Una ficha", text(row(admin, "Reto corto copia"), R.id.textView_challenge_description));

        // A new player, whose statistics have no challenges yet, back on the list: only these two,
        // the second locked
        ActivityController<OnlineModeActivity> screen = Robolectric.buildActivity(OnlineModeActivity.class,
                signUp("reto.nuevo@mail.example")).setup();
        UserStatistic statistic = new UserStatistic();
        statistic.setUserKey(Session.getUser().getKey());
        Statistic_FirebaseHelper.getInstance().createUserStatistics(statistic);
        screen.pause().resume();
        Activity online = screen.get();
        assertEquals(Arrays.asList("Reto corto", "Reto corto copia"), names(online));
        assertEquals(View.GONE, online.findViewById(R.id.button_challenges_export_to_file).getVisibility());
        View copy = row(online, "Reto corto copia");
        assertEquals(View.VISIBLE, copy.findViewById(R.id.imageView_challenge_locked).getVisibility());
        assertEquals(View.GONE, copy.findViewById(R.id.imageView_challenge_edit).getVisibility());

        // Played on its board, with the black square, its one ficha ends the game
        row(online, "Reto corto").performClick();
        online.findViewById(R.id.button_challenges_game).performClick();
        Intent toGame = shadowOf(online).getNextStartedActivity();
        assertEquals(-1L, read("challenges/" + toGame.getStringExtra(PartidaActivity.EXTRA_CHALLENGE_KEY) + "/board/1/2"));
        screen.pause();
        // Turned once: the game comes back as it was, its challenge not started again
        long begin = System.currentTimeMillis();
        ActivityController<PartidaActivity> played = Robolectric.buildActivity(PartidaActivity.class, toGame).setup();
        Activity game = played.recreate().get();
        idle();
        assertEquals(10, ((ViewGroup) game.findViewById(R.id.linearLayoutBoard)).getChildCount());
        RecyclerView hand = game.findViewById(R.id.recyclerViewTabs);
        assertEquals(1, hand.getAdapter().getItemCount());
        placeTheLastFicha(game);
        long seconds = (System.currentTimeMillis() - begin) / 1000;
        played.pause().stop().destroy();

        // Back on the list: its best time, in whole seconds no more than the game took here, and
        // one game, and the next one unlocked
        screen.resume();
        String bestTime = text(row(online, "Reto corto"), R.id.textView_challenge_best_time);
        assertTrue(bestTime, bestTime.matches("Mejor tiempo: [0-9]+ s") && Long.parseLong(bestTime.replaceAll("[^0-9]", "")) <= seconds);
        assertEquals("1 partida", text(row(online, "Reto corto"), R.id.textView_challenge_start_games));
        assertEquals(View.GONE, row(online, "Reto corto copia").findViewById(R.id.imageView_challenge_locked).getVisibility());

        // Another copy, locked behind the unplayed one, comes from the admin while the list shows:
        // tapping it leaves the selection as it is
        RecyclerView list = online.findViewById(R.id.recyclerViewChallenges);
        new ChallengeRepositoryImpl(null).duplicateChallenge(((ChallengesAdapter) list.getAdapter()).getChallengeList().get(1));
        row(online, "Reto corto copia copia").performClick();
        assertTrue(online.findViewById(R.id.button_challenges_game).isEnabled());
        screen.pause().stop().destroy();
    }

    @Test
    public void adminPlaysAndRemovesFromTheTutorialsListAfterConfirming() {
        String gameKey = gameChallenge("quitar.jugador@mail.example", "quitar.rival@mail.example");
        asAdmin();
        Activity tutorials = open(TutorialsActivity.class, new Intent());
        assertPlaysAlone(tutorials, gameKey);

        row(tutorials, gameKey).findViewById(R.id.imageView_challenge_remove).performClick();
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Seguro que quieres eliminar el reto " + gameKey + "?", shadowOf(confirmation).getMessage().toString());
        confirmation.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(names(tutorials).contains(gameKey));

        row(tutorials, gameKey).findViewById(R.id.imageView_challenge_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(names(tutorials).contains(gameKey));
    }

    @Test
    public void adminExportsTheListToRetosAndPlaysAlone() {
        String gameKey = gameChallenge("exportar.jugador@mail.example", "exportar.rival@mail.example");
        asAdmin();
        Activity challenges = open(ChallengesActivity.class, new Intent());
        challenges.findViewById(R.id.button_challenges_export_to_file).performClick();
        List<String> exported = new ArrayList<>();
        for (Challenge challenge : FileUtils.readChallengesJson(challenges, "retos.txt")) {
            exported.add(challenge.getName());
        }
        assertEquals(names(challenges), exported);
        assertTrue(exported.contains(gameKey));
        assertPlaysAlone(challenges, gameKey);
    }

    /**
     * A list opened without gamers: the signed-in user plays the named challenge alone.
     */
    private static void assertPlaysAlone(Activity list, String name) {
        row(list, name).performClick();
        list.findViewById(R.id.button_challenges_game).performClick();
        Intent toGame = shadowOf(list).getNextStartedActivity();
        assertEquals(Session.getUser().getKey(), ((Gamer) toGame.getParcelableExtra("EXTRA_TURN")).getKey());
    }

    /**
     * Two new users start an online game; its screen stores the game's challenge, named after the
     * game key.
     */
    private static String gameChallenge(String email, String rivalEmail) {
        signUp(rivalEmail);
        User rival = Session.getUser();
        signUp(email);
        ArrayList<Gamer> gamers = new ArrayList<>(Arrays.asList(new Gamer(Session.getUser()), new Gamer(rival)));
        Activity configuration = open(GameConfigurationActivity.class,
                new Intent().putExtra(GameConfigurationActivity.EXTRA_GAMERS, gamers));
        configuration.findViewById(R.id.button_select_gamers_create).performClick();
        Intent toGame = shadowOf(configuration).getNextStartedActivity();
        open(PartidaActivity.class, toGame);
        idle();
        closeScreens();
        return toGame.getStringExtra(PartidaActivity.EXTRA_GAME_KEY);
    }

    /**
     * Places the only ficha of the hand, which ends the game, accepts the end and closes it.
     */
    public static void placeTheLastFicha(Activity game) {
        ((RecyclerView) game.findViewById(R.id.recyclerViewTabs)).getChildAt(0).performClick();
        shadowOf(game).clickMenuItem(R.id.menu_item_colocate_tab);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        closeScreens();
    }

    /**
     * Signs a new user up and gives the intent of the online screen the login went on to.
     */
    public static Intent signUp(String email) {
        FirebaseAuth.getInstance().signOut();
        Intent next = shadowOf(login(R.id.btnSignup, email, PASSWORD)).getNextStartedActivity();
        closeScreens();
        return next;
    }

    /**
     * The online screen of the admin, signed up on first use.
     */
    private static Activity asAdmin() {
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = login(R.id.btnSignin, "admin@mail.example", PASSWORD);
        if (shadowOf(login).peekNextStartedActivity() == null) {
            closeScreens();
            login = login(R.id.btnSignup, "admin@mail.example", PASSWORD);
        }
        return online(login);
    }

    /**
     * The names of the listed challenges, in order.
     */
    private static List<String> names(Activity activity) {
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerViewChallenges);
        List<String> names = new ArrayList<>();
        for (Challenge challenge : ((ChallengesAdapter) list.getAdapter()).getChallengeList()) {
            names.add(challenge.getName());
        }
        return names;
    }

    /**
     * The row of the named challenge, scrolled into view.
     */
    public static View row(Activity activity, String name) {
        int position = names(activity).indexOf(name);
        RecyclerView list = activity.findViewById(R.id.recyclerViewChallenges);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
