package com.selsadex.chromino.tablero;

import com.selsadex.chromino.entities.Ficha;

public interface PincelRelative {
    void createPincel(int rowMin, int rowMax, int colMin, int colMax);
    void destroyPincel();
    void paint(Ficha ficha);
    /**
     * isFirst puts a tile that has no position yet in the middle of the window, as the first tile
     * of an empty board; otherwise it goes to the bottom.
     */
    Ficha create(Ficha ficha, boolean isFirst);
    void remove(Ficha ficha);
    void removeAll();
    Ficha move(Ficha ficha, int row, int column);
    Ficha rotateLeft(Ficha ficha);
    Ficha rotateRight(Ficha ficha);

}
