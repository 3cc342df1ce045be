/*
 * Checks how TurnControl picks the next gamer. In turn mode nextTurn(-1) follows Gamer positions
 * 0, 1, 2 and wraps around, skipping removed gamers. In timed mode turn() always gives the session
 * user, whatever setTurn was told.
 */
package com.selsadex.chromino.turno;

import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.User;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertSame;

public class TurnControlTest {

    private final Gamer ana = gamer("ana", 0);
    private final Gamer bea = gamer("bea", 1);
    private final Gamer cris = gamer("cris", 2);
    private final ArrayList<Gamer> gamers = new ArrayList<>(Arrays.asList(ana, bea, cris));

    private static Gamer gamer(String key, int position) {
        Gamer gamer = new Gamer(key, key, "");
        gamer.setPosition(position);
        return gamer;
    }

    /**
     * Session's user is shared static state, so the timed test's user is cleared here and does not
     * leak into other tests.
     */
    @After
    public void tearDown() {
        Session.setUser(null);
    }

    /**
     * The timeout makes a search for the next gamer that never ends, as when every gamer is
     * removed, fail instead of hang.
     */
    @Test(timeout = 10000)
    public void turnsPassByPositionSkippingRemovedGamers() {
        TurnControl turnControl = new TurnControl(gamers, GameConfiguration.TURN_TYPE_TURN, 0, null, null);
        // Before any setTurn, the gamer at position 0 comes first.
        assertSame(ana, turnControl.nextTurn(-1));
        turnControl.setTurn(ana);
        assertSame(bea, turnControl.nextTurn(-1));
        turnControl.setTurn(cris);
        // From position 2 the turn wraps back to position 0.
        assertSame(ana, turnControl.nextTurn(-1));

        bea.setRemoved(true);
        turnControl.setTurn(ana);
        // Removed bea at position 1 is passed over: ana to cris.
        assertSame(cris, turnControl.nextTurn(-1));

        // With every gamer gone the turn stays with ana
        ana.setRemoved(true);
        cris.setRemoved(true);
        assertSame(ana, turnControl.nextTurn(-1));
    }

    @Test
    public void timedTurnsStayWithTheSessionUser() {
        User user = new User();
        user.setKey("bea");
        Session.setUser(user);
        // In TIME mode with 30 seconds, turn() gives the gamer whose key matches Session's user.
        TurnControl turnControl = new TurnControl(gamers, GameConfiguration.TURN_TYPE_TIME, 30, null, null);
        assertSame(bea, turnControl.turn());
        turnControl.setTurn(cris);
        // setTurn(cris) does not move turn() away from bea.
        assertSame(bea, turnControl.turn());
    }
}
