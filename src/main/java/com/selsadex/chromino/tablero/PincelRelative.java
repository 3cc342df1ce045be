package com.selsadex.chromino.tablero;

import com.selsadex.chromino.entities.Ficha;

public interface PincelRelative {
    void createPincel(int rowMin, int rowMax, int colMin, int colMax);
    void destroyPincel();
    void paint(Ficha fichasPosicion);
    /**
     * horizontal chooses the orientation of the new tile on the board.
     */
    Ficha create(Ficha fichasPosicion, boolean horizontal);
    void remove(Ficha fichaLinearLayout);
    void removeAll();
    Ficha move(Ficha fichaLinearLayout, int row, int column);
    Ficha rotateLeft(Ficha fichaLinearLayout);
    Ficha rotateRight(Ficha fichaLinearLayout);

}
