/*
 * Checks how the joker level shapes a five-colour bag and how a bag cut to a size is drawn. The
 * expected sizes give each of the three positions 5 choices, or 6 where the joker may appear:
 * 5*6*5 = 150 for MEDIUM, 5*6*6 = 180 for HIGH and 6^3 = 216 for VERY_HIGH.
 */
package com.selsadex.chromino.saco;

import com.selsadex.chromino.entities.Color;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The bag with 5 colours: ids 1..6, of which 5 is the joker (MULTICOLOR).
 */
public class SacoAleatorioTest {

    /** Size of the full bag and, per position, whether a joker shows up there. */
    private static void assertMakeUp(int jokerNumber, int size, boolean... jokerAt) {
        // A limit of 1000 is above the largest full bag (216), so size() reports the whole make-up
        // and not a cut.
        SacoAleatorio saco = new SacoAleatorio(5, jokerNumber, 1000);
        assertEquals(size, saco.size());
        for (int ntab = 0; ntab < 3; ntab++) {
            boolean found = false;
            for (Ficha ficha : saco.getFichas()) {
                // The flag is ORed over every ficha, so one joker at this position anywhere in the
                // bag is enough.
                found |= ficha.getColor(ntab) == Color.MULTICOLOR.getId();
            }
            assertEquals("joker level " + jokerNumber + ", position " + ntab, jokerAt[ntab], found);
        }
    }

    @Test
    public void jokerLevels() {
        assertMakeUp(GameConfiguration.JOKER_NUMBER_NONE, 125, false, false, false);
        assertMakeUp(GameConfiguration.JOKER_NUMBER_MEDIUM, 150, false, true, false);
        assertMakeUp(GameConfiguration.JOKER_NUMBER_HIGH, 180, false, true, true);
        assertMakeUp(GameConfiguration.JOKER_NUMBER_VERY_HIGH, 216, true, true, true);
    }

    @Test
    public void bagIsCutAndDrawnInOrder() {
        SacoAleatorio saco = new SacoAleatorio(5, GameConfiguration.JOKER_NUMBER_MEDIUM, 80);
        assertEquals(80, saco.size());
        // Draws come out with orden 0, 1, 2... up to 79, and the 81st draw gives null.
        for (int orden = 0; orden < 80; orden++) {
            assertEquals(orden, saco.sacarFicha().getOrden());
        }
        assertEquals(null, saco.sacarFicha());
    }
}
