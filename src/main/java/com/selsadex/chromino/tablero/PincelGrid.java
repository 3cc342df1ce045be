/*
 * Paints a grid of board cells over a row and column range, either cell by cell or per Ficha.
 */
package com.selsadex.chromino.tablero;

import com.selsadex.chromino.entities.Color;
import com.selsadex.chromino.entities.Ficha;

public interface PincelGrid {
    void createPincel(int rowMin, int rowMax, int colMin, int colMax);
    void destroyPincel();
    void paint(int row, int column, Color color);
    void paint(Ficha ficha);
}
