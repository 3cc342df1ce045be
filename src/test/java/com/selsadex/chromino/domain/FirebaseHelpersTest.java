/*
 * Each test calls repository methods directly and collects everything the shared bus delivers into
 * one list. It then filters that list by event class to check what was written and read back. The
 * instance registers before every test and unregisters after, so only events from the running test
 * reach its list. The asserts run right after the repository calls without waiting, so they depend
 * on those calls posting before they return. Several asserts take the first or the last event of a
 * type, which relies on the list keeping delivery order.
 */
package com.selsadex.chromino.domain;

import com.selsadex.chromino.challenges.ChallengeRepositoryImpl;
import com.selsadex.chromino.challenges.events.ChallengeListEvent;
import com.selsadex.chromino.entities.Casilla;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Group;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.User;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.game_configuration.GameConfigurationRepositoryImpl;
import com.selsadex.chromino.gamer_top.GamerTopRepositoryImpl;
import com.selsadex.chromino.gamer_top.events.GamerTopListEvent;
import com.selsadex.chromino.groups.GroupRepository;
import com.selsadex.chromino.groups.GroupRepositoryImpl;
import com.selsadex.chromino.groups.events.GroupListEvent;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.login.LoginTest;
import com.selsadex.chromino.partida.PartidaRepository;
import com.selsadex.chromino.partida.PartidaRepositoryImpl;
import com.selsadex.chromino.partida.events.PartidaEvent;
import com.selsadex.chromino.statistics.StatisticRepositoryImpl;
import com.selsadex.chromino.user.events.UserEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Firebase helpers as the presenters reach them through the repositories, on the in-memory
 * database stand-in. Results are read from the events posted on the bus. The tree is shared by the
 * whole process, so every test uses its own emails.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseHelpersTest {

    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Registration has to come before any repository call in the test, or that call's events
        // never reach the list.
        GreenRobotEventBus.getInstance().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops the bus from delivering into the instance of a test that has already
        // ended.
        GreenRobotEventBus.getInstance().unregister(this);
    }

    /**
     * An Object parameter lets this one method receive every event class the tests check, because
     * the bus matches events by their supertype.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * The filter keeps delivery order. For example, from [UserEvent a, GroupListEvent b, UserEvent
     * c] with UserEvent it returns [a, c].
     */
    private <T> List<T> posted(Class<T> type) {
        List<T> posted = new ArrayList<>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                posted.add(type.cast(event));
            }
        }
        return posted;
    }

    private static User newUser(String email) {
        return User_FirebaseHelper.getInstance().registerNewUser(email);
    }

    @Test
    public void findUserByEmail() {
        User user = newUser("found.user@mail.example");
        GroupRepository repository = new GroupRepositoryImpl(null);

        repository.findUser("found.user@mail.example");
        repository.findUser("never.registered@mail.example");

        List<UserEvent> found = posted(UserEvent.class);
        // Each lookup posts exactly one UserEvent, in call order. Index 0 is therefore the
        // registered email and index 1 the unknown one.
        assertEquals(2, found.size());
        assertEquals(2, found.get(0).getEventType());
        assertEquals(user.getKey(), found.get(0).getUser().getKey());
        // The alias is the part of the email before the @ sign.
        assertEquals("found.user", found.get(0).getUser().getAlias());
        assertEquals(1, found.get(1).getEventType());
        assertNull(found.get(1).getUser());
    }

    @Test
    public void groupCreatedWithCreatorThenRenamedKeepsMembers() {
        User creator = newUser("group.creator@mail.example");
        Session.setUser(creator);
        GroupRepository repository = new GroupRepositoryImpl(creator.getKey());
        // The subscription must be in place before addGroup, so the new group arrives as a
        // GroupListEvent.
        repository.subscribeToGroupListEvents();

        repository.addGroup("Amigos");
        List<GroupListEvent> posted = posted(GroupListEvent.class);
        Group group = posted.get(posted.size() - 1).getGroup();
        assertEquals("Amigos", group.getName());
        // The creator is added as the group's only member, mapped to true.
        assertEquals(Collections.singletonMap(creator.getKey(), true), group.getGamers());

        group.setName("Familia");
        repository.changeGroup(group);
        // The rename event must already be in the list at this point, because nothing posted after
        // the unsubscribe is received.
        repository.unsubscribeToGroupListEvents();

        posted = posted(GroupListEvent.class);
        Group renamed = posted.get(posted.size() - 1).getGroup();
        assertEquals(group.getKey(), renamed.getKey());
        assertEquals("Familia", renamed.getName());
        assertEquals(Collections.singletonMap(creator.getKey(), true), renamed.getGamers());

        // Writing through the name reference changes the tree directly. Reading the raw path
        // groups/<key>/name confirms it without any list subscription.
        User_FirebaseHelper.getInstance().getGroupNameReference(group.getKey()).setValue("Primos");
        assertEquals("Primos", LoginTest.read("groups/" + group.getKey() + "/name"));
    }

    @Test
    public void challengeSavedAndReadBack() {
        Challenge challenge = new Challenge();
        challenge.setName("Reto escalera");
        // This grid has two rows of three squares, and after the reload the board must compare
        // equal.
        challenge.setBoardFromGrid(new int[][] {{-1, 1, -1}, {-1, 2, -1}});
        challenge.getBagPieces().add(new Ficha("", 7, new int[] {1, 2, 3}));
        PartidaRepository partidaRepository = new PartidaRepositoryImpl(null);
        // After createChallenge, the challenge's key is the one that getChallenge reads back
        // below.
        partidaRepository.createChallenge(challenge);

        challenge.setDescription("Coloca las tres fichas");
        // Saving again with a description must overwrite the stored challenge, since the reload
        // expects that description.
        assertTrue(new ChallengeRepositoryImpl(null).saveChallenge(challenge));
        partidaRepository.getChallenge(challenge.getKey(), "challenge-reader");

        List<PartidaEvent> posted = posted(PartidaEvent.class);
        // Creating and saving post no PartidaEvent; only getChallenge posts one.
        assertEquals(1, posted.size());
        assertEquals(PartidaEvent.onChallenge, posted.get(0).getEventType());
        Challenge read = posted.get(0).getChallenge();
        assertEquals(challenge.getKey(), read.getKey());
        assertEquals("Reto escalera", read.getName());
        assertEquals("Coloca las tres fichas", read.getDescription());
        assertEquals(challenge.getBoard(), read.getBoard());
        assertEquals(7, read.getBagPieces().get(0).getId());
        // The piece was saved with an empty user key. Reading with the key passed to getChallenge
        // stamps that key on each bag piece.
        assertEquals("challenge-reader", read.getBagPieces().get(0).getUserKey());

        // A list subscription after another user's unsubscribe tags the pieces with the new user.
        ChallengeRepositoryImpl firstUser = new ChallengeRepositoryImpl("first-user");
        firstUser.subscribeToChallengeListEvents();
        firstUser.unsubscribeToChallengeListEvents();
        ChallengeRepositoryImpl nextUser = new ChallengeRepositoryImpl("next-user");
        nextUser.subscribeToChallengeListEvents();
        nextUser.unsubscribeToChallengeListEvents();
        Challenge lastListed = null;
        for (ChallengeListEvent event : posted(ChallengeListEvent.class)) {
            if (challenge.getKey().equals(event.getChallenge().getKey())) {
                lastListed = event.getChallenge();
            }
        }
        // The loop keeps the last event for this challenge, which comes from nextUser's
        // subscription, so its piece carries "next-user".
        assertEquals("next-user", lastListed.getBagPieces().get(0).getUserKey());
    }

    /**
     * Subscribed as PartidaOyentePresenterImpl does in onResume and unsubscribed as in onPause,
     * after which a second placement posts nothing.
     */
    @Test
    public void fichaPlacedInNewGame() {
        User owner = newUser("game.owner@mail.example");
        User rival = newUser("game.rival@mail.example");
        String gameKey = new GameConfigurationRepositoryImpl(null, null)
                .createGame("Partida game.owner", new ArrayList<>(Arrays.asList(new Gamer(owner), new Gamer(rival))));
        PartidaRepository repository = new PartidaRepositoryImpl(gameKey);
        repository.subscribirseAEventosCasillasOcupadas();
        // Both subscriptions must be active before colocarFicha, or neither its squares nor the
        // gamer update are received.
        repository.subscribirseAEventosGamer();

        Ficha ficha = new Ficha(owner.getKey(), 3, new int[] {1, 2, 3});
        ficha.setRowTablero(4);
        ficha.setColumnTablero(2);
        ficha.setOrientation(1);
        // The last argument is the score, which the gamer event reports back as points.
        repository.colocarFicha(owner.getKey(), ficha, 5);

        List<String> casillas = new ArrayList<>();
        Gamer placer = null;
        for (PartidaEvent event : posted(PartidaEvent.class)) {
            if (event.getEventType() == PartidaEvent.onCasillaColocada) {
                Casilla casilla = event.getCasilla();
                casillas.add(casilla.getRow() + "," + casilla.getColumn() + ":" + casilla.getColor());
            } else if (event.getEventType() == PartidaEvent.onGamerChanged) {
                placer = event.getGamer();
            }
        }
        // Orientation 1 from row 4, column 2 lays the three colours down one column: 4,2 gets
        // colour 1, 5,2 colour 2 and 6,2 colour 3.
        assertEquals(Arrays.asList("4,2:1", "5,2:2", "6,2:3"), casillas);
        assertEquals(owner.getKey(), placer.getKey());
        assertEquals(1, placer.getPlacementedPieces());
        assertEquals(5, placer.getPoints());

        repository.desubscribirseAEventosCasillasOcupadas();
        repository.desubscribirseAEventosGamer();
        int before = posted(PartidaEvent.class).size();
        // The rival places again after both unsubscribes. An unchanged event count shows both
        // listeners were removed.
        repository.colocarFicha(rival.getKey(), ficha, 2);
        assertEquals(before, posted(PartidaEvent.class).size());
    }

    @Test
    public void topSevenGamersInOrder() {
        // Eight users each get a distinct count, so exactly one, the lowest (100001), should fall
        // outside a top seven.
        int[] upChallenges = {100004, 100001, 100007, 100002, 100008, 100005, 100003, 100006};
        Map<Integer, String> userKeys = new HashMap<>();
        for (int up : upChallenges) {
            UserStatistic userStatistic = new UserStatistic();
            userStatistic.setUserKey(newUser("top." + up + "@mail.example").getKey());
            userStatistic.setUpChallenges(up);
            new StatisticRepositoryImpl().saveUserStatistics(userStatistic);
            userKeys.put(up, userStatistic.getUserKey());
        }

        new GamerTopRepositoryImpl().subscribeToGamerTopListEvents(null);

        List<GamerTopListEvent> top = posted(GamerTopListEvent.class);
        // Seven added events mean the eighth user was left out.
        assertEquals(7, top.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(GamerTopListEvent.onGamerAdded, top.get(i).getEventType());
            // The gamer's win games equal the stored up-challenges count. The seven arrive lowest
            // first, from 100002 up to 100008, and each belongs to the user created with that
            // count.
            assertEquals(100002 + i, top.get(i).getGamer().getWinGames());
            assertEquals(userKeys.get(100002 + i), top.get(i).getGamer().getKey());
        }
    }
}
