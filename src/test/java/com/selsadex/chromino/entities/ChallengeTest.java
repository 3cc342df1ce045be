/*
 * Checks that a board set from a grid survives a Gson round trip of its Challenge and comes back
 * through obtainTableroSave with the grid's size, a visible range over the whole grid, and the
 * same cells.
 */
package com.selsadex.chromino.entities;

import com.google.gson.Gson;
import com.selsadex.chromino.tablero.TableroSave;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ChallengeTest {

    @Test
    public void boardRoundTripThroughStorage() {
        // Three rows by four columns, and only two cells differ from -1, yet every row and column
        // is expected to be visible.
        int[][] grid = {{-1, -1, -1, -1}, {-1, 1, 5, -1}, {-1, -1, -1, -1}};
        Challenge challenge = new Challenge();
        challenge.setBoardFromGrid(grid);

        Challenge stored = new Gson().fromJson(new Gson().toJson(challenge), Challenge.class);
        TableroSave tableroSave = stored.obtainTableroSave();

        assertEquals(3, tableroSave.getnRows());
        assertEquals(4, tableroSave.getnColumns());
        assertEquals(0, tableroSave.getRowMinVisible());
        assertEquals(2, tableroSave.getRowMaxVisible());
        assertEquals(0, tableroSave.getColMinVisible());
        assertEquals(3, tableroSave.getColMaxVisible());
        assertArrayEquals(grid, tableroSave.getBoard());
    }
}
