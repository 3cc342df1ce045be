package com.selsadex.chromino.tablero;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selsadex.chromino.entities.Casilla;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.partida.PartidaTablero;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Placement under domino and chromino rules and the two ends of a domino game, on a 10 x 10 board
 * (rows and columns 1..8 playable). Colours: 1 red, 2 green, 3 blue, 4 yellow, 5 the joker.
 */
@RunWith(RobolectricTestRunner.class)
public class TableroVisibleTest {

    private final List<Integer> placedPoints = new ArrayList<>();
    private TableroVisible tablero;
    private RelativeLayout marco;

    @Before
    public void setUp() {
        tablero = board(10);
    }

    private TableroVisible board(int size) {
        Context context = RuntimeEnvironment.getApplication();
        PartidaTablero partida = new PartidaTablero() {
            @Override
            public void onFichaCancelada(Ficha ficha) {
            }

            @Override
            public void onFichaColocada(Ficha ficha, int points) {
                placedPoints.add(points);
            }

            @Override
            public void onFichaMovida(Ficha ficha) {
            }

            @Override
            public void onFichaSelected(Ficha ficha) {
            }
        };
        marco = new RelativeLayout(context);
        return new TableroVisible(size, size, 0, size - 1, 0, size - 1, new LinearLayout(context),
                marco, context, partida, null);
    }

    /** A ficha at board row/column; orientation 1 is vertical. */
    private static Ficha ficha(int row, int column, int orientation, int... colors) {
        Ficha ficha = new Ficha("", 0, colors);
        ficha.setRow(row);
        ficha.setColumn(column);
        ficha.setRowTablero(row);
        ficha.setColumnTablero(column);
        ficha.setOrientation(orientation);
        return ficha;
    }

    /** Lays red, green, blue across row 4, columns 3..5: its ends are (4,3) red and (4,5) blue. */
    private void layFirstFicha() {
        tablero.colocarFicha(ficha(4, 3, 0, 1, 2, 3));
    }

    @Test
    public void dominoRules() {
        assertEquals(2, tablero.validatePositionFicha(ficha(7, 2, 0, 1, 1, 1))); // empty board
        layFirstFicha();
        // Valid: blue meets the blue end
        assertEquals(2, tablero.validatePositionFicha(ficha(4, 6, 0, 3, 4, 4)));
        assertFalse(tablero.isEndByLoop());
        // Occupied square, colour that does not match, touching the line away from an end,
        // connecting through the middle square, and not connected at all
        assertEquals(-1, tablero.validatePositionFicha(ficha(4, 5, 0, 3, 4, 4)));
        assertEquals(-1, tablero.validatePositionFicha(ficha(4, 6, 0, 1, 4, 4)));
        assertEquals(-1, tablero.validatePositionFicha(ficha(5, 4, 1, 2, 4, 4)));
        assertEquals(-1, tablero.validatePositionFicha(ficha(3, 6, 1, 4, 3, 4)));
        assertEquals(-1, tablero.validatePositionFicha(ficha(7, 2, 0, 1, 1, 1)));
    }

    @Test
    public void chrominoRules() {
        tablero.setDominoRules(false);
        assertEquals(2, tablero.validatePositionFicha(ficha(7, 2, 0, 1, 1, 1))); // empty board
        layFirstFicha();
        // Each square touching its own colour scores one
        assertEquals(3, tablero.validatePositionFicha(ficha(5, 3, 0, 1, 2, 3)));
        // Occupied square, and a square next to another colour
        assertEquals(-1, tablero.validatePositionFicha(ficha(4, 5, 0, 3, 4, 4)));
        assertEquals(-1, tablero.validatePositionFicha(ficha(5, 3, 0, 2, 2, 3)));
        // A single matching square scores one, which colocarFicha refuses; a joker matches any colour
        assertEquals(1, tablero.validatePositionFicha(ficha(4, 6, 0, 3, 4, 4)));
        assertEquals(3, tablero.validatePositionFicha(ficha(3, 3, 0, 5, 5, 3)));
    }

    @Test
    public void colocarFichaPlacesOnlyFromTwoPoints() {
        tablero.setDominoRules(false);
        tablero.colocarFicha(ficha(3, 4, 1, 1, 2, 1));
        // The selected ficha starts vertical; move takes board coordinates here (window from 0)
        tablero.addSelectedFicha(new Ficha("", 1, new int[]{1, 2, 1}));
        tablero.move(5, 5);
        tablero.colocarFicha();
        assertTrue(placedPoints.isEmpty());

        tablero.move(3, 5);
        tablero.colocarFicha();
        assertEquals(3, (int) placedPoints.get(0));
    }

    @Test
    public void endByLoop() {
        // A U whose ends, (5,3) red and (5,5) blue, are closed by one ficha across row 6
        int[][] u = {{5, 3, 1}, {4, 3, 2}, {3, 3, 3}, {3, 4, 1}, {3, 5, 2}, {4, 5, 4}, {5, 5, 3}};
        for (int[] casilla : u) {
            tablero.colocarCasilla(new Casilla(casilla[0], casilla[1], casilla[2]));
        }
        assertEquals(2, tablero.validatePositionFicha(ficha(6, 3, 0, 1, 4, 3)));
        assertTrue(tablero.isEndByLoop());
    }

    @Test
    public void endByClosedBoard() {
        // Red, green, blue across row 3 of a 7 x 7 board; each end has only short runs of free
        // squares once the other squares are blocked (-1)
        int[][] cerrado = new int[7][7];
        for (int[] fila : cerrado) {
            Arrays.fill(fila, -1);
        }
        cerrado[3][2] = 1;
        cerrado[3][3] = 2;
        cerrado[3][4] = 3;
        int[][] libres = {{2, 2}, {4, 2}, {3, 1}, {2, 4}, {4, 4}, {3, 5}};
        for (int[] libre : libres) {
            cerrado[libre[0]][libre[1]] = 0;
        }
        TableroVisible closed = board(7);
        closed.setTableroSave(new TableroSave(0, 6, 0, 6, 7, 7, cerrado));
        assertTrue(closed.isEndByClosed());

        // The same ficha on an open board still has room at its ends
        TableroVisible open = board(7);
        open.colocarFicha(ficha(3, 2, 0, 1, 2, 3));
        assertFalse(open.isEndByClosed());
    }

    @Test
    public void anotherTouchableFichaLeavesTheSelectedOneRemovable() {
        // With no session user every ficha drawn is touchable
        Session.setUser(null);
        tablero.addSelectedFicha(new Ficha("", 1, new int[]{1, 2, 3}));
        Ficha other = ficha(2, 2, 1, 3, 2, 1);
        other.setKey("otra");
        tablero.changeFicha(other);
        tablero.paintTablero();
        assertEquals(2, marco.getChildCount());
        tablero.removeFicha(null);
        assertEquals(1, marco.getChildCount());
    }
}
