package com.selsadex.chromino.gamer_top;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.selsadex.chromino.R;
import com.selsadex.chromino.domain.Challenge_FirebaseHelper;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.GameStatistic;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.partida.ui.PartidaActivity;
import com.selsadex.chromino.statistics.StatisticRepositoryImpl;
import com.selsadex.chromino.user.ui.OnlineModeActivity;
import com.selsadex.chromino.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.selsadex.chromino.challenges.ChallengesTest.placeTheLastFicha;
import static com.selsadex.chromino.challenges.ChallengesTest.row;
import static com.selsadex.chromino.challenges.ChallengesTest.signUp;
import static com.selsadex.chromino.login.LoginTest.closeScreens;
import static com.selsadex.chromino.login.LoginTest.open;
import static com.selsadex.chromino.login.LoginTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online screen's Top 7 and the statistics it ranks by, on the database stand-in. Other tests
 * store statistics too, so these users count more than theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class GamerTopTest {

    /**
     * What this test adds that other tests' lists would show: removed after it.
     */
    private final List<DatabaseReference> added = new ArrayList<>();

    @After
    public void tearDown() {
        closeScreens();
        for (DatabaseReference reference : added) {
            reference.removeValue();
        }
    }

    @Test
    public void topSevenInOrderWithStarsAndAChallengeEndSavesTheStatisticsReadBack() {
        // The statistics file is written in an AsyncTask: run it at once
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // Three users, the second one's entry stored without its user key
        signUp("top7.uno@mail.example");
        String uno = Session.getUser().getKey();
        count(uno, 400002);
        signUp("top7.dos@mail.example");
        added("statistics/" + Session.getUser().getKey()).child("upChallenges").setValue(400003);
        Intent toOnline = signUp("top7.tres@mail.example");
        count(Session.getUser().getKey(), 400001);

        // Best first, each with seven stars and the default picture
        ActivityController<OnlineModeActivity> screen = Robolectric.buildActivity(OnlineModeActivity.class, toOnline).setup();
        RecyclerView top = showTop(screen.get());
        assertEquals(Arrays.asList("top7.dos", "top7.uno", "top7.tres"), aliases(top));
        for (int i = 0; i < 3; i++) {
            View row = top.getChildAt(i);
            assertEquals(View.VISIBLE, row.findViewById(R.id.imageView_content_gamer_top_star7).getVisibility());
            ImageView photo = row.findViewById(R.id.imageView_content_gamer_top_photo);
            assertEquals(R.drawable.ic_chico, shadowOf(photo.getDrawable()).getCreatedFromResId());
        }

        // The first one's count goes up: the tab shown again puts it first
        count(uno, 400004);
        screen.pause().resume();
        assertEquals(Arrays.asList("top7.uno", "top7.dos", "top7.tres"), aliases(top));
        screen.pause().stop().destroy();

        // A player on a device whose file holds the six tutorials, as offline play leaves it, and
        // every challenge so far, plays a new one
        toOnline = signUp("top7.jugador@mail.example");
        String player = Session.getUser().getKey();
        Context context = RuntimeEnvironment.getApplication();
        List<Object> done = new ArrayList<>();
        for (Challenge tutorial : FileUtils.readChallenges(context)) {
            done.add(tutorial.getKey());
        }
        Map<?, ?> challenges = (Map<?, ?>) read("challenges");
        if (challenges != null) {
            done.addAll(challenges.keySet());
        }
        UserStatistic statistic = new UserStatistic();
        statistic.setUserKey("jugador 1");
        statistic.setChallenges(new ArrayList<GameStatistic>());
        for (Object key : done) {
            GameStatistic gameStatistic = new GameStatistic();
            gameStatistic.setGameKey((String) key);
            gameStatistic.setBestTime(30);
            statistic.getChallenges().add(gameStatistic);
        }
        new FileUtils().saveUserStatistics(context, statistic);
        screen = Robolectric.buildActivity(OnlineModeActivity.class, toOnline).setup();
        Challenge challenge = FileUtils.readChallenges(context).get(0);
        challenge.setName("Reto de estadísticas");
        challenge.setCategory(1);
        Challenge_FirebaseHelper.getInstance().createChallenge(challenge);
        added("challenges/" + challenge.getKey());
        row(screen.get(), "Reto de estadísticas").performClick();
        screen.get().findViewById(R.id.button_challenges_game).performClick();
        Intent toGame = shadowOf(screen.get()).getNextStartedActivity();
        screen.pause();
        long begin = System.currentTimeMillis();
        Activity game = open(PartidaActivity.class, toGame);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        placeTheLastFicha(game);
        long seconds = (System.currentTimeMillis() - begin) / 1000;

        // The file and the database hold the same statistics, now the player's: the game started,
        // its best time (no more than the whole seconds the game took here), and the count of
        // challenges done, the six tutorials aside
        UserStatistic saved = FileUtils.readUserStatisticsJson(context);
        assertEquals(new Gson().toJsonTree(read("statistics/" + player)), new Gson().toJsonTree(saved));
        assertEquals(player, saved.getUserKey());
        GameStatistic played = saved.getChallenges().get(done.size());
        assertEquals(challenge.getKey(), played.getGameKey());
        assertEquals(1, played.getStartedGames());
        assertTrue(played.getBestTime() <= seconds);
        assertEquals(done.size() + 1 - 6, saved.getUpChallenges());
        screen.stop().destroy();
    }

    private void count(String userKey, int upChallenges) {
        UserStatistic statistic = new UserStatistic();
        statistic.setUserKey(userKey);
        statistic.setUpChallenges(upChallenges);
        new StatisticRepositoryImpl().saveUserStatistics(statistic);
        added("statistics/" + userKey);
    }

    private DatabaseReference added(String path) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        for (String key : path.split("/")) {
            reference = reference.child(key);
        }
        added.add(reference);
        return reference;
    }

    /**
     * The Top 7 tab, selected by its title.
     */
    private static RecyclerView showTop(Activity online) {
        TabLayout tabs = online.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Top 7".equals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        idle();
        return online.findViewById(R.id.recyclerView_gamer_top_gamers);
    }

    /**
     * The aliases of the first three rows.
     */
    private static List<String> aliases(RecyclerView top) {
        idle();
        List<String> aliases = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            aliases.add(((TextView) top.getChildAt(i).findViewById(R.id.textView_content_gamer_top_name)).getText().toString());
        }
        return aliases;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
