package com.selsadex.chromino.entities;

/**
 * A square of the board: row, column and the id of its colour (Color.getId()). Firebase and Gson
 * store it as a bean, also inside every Ficha through getCasillas().
 */
public class Casilla {

    int row;
    int column;
    int color;

    public Casilla() {
    }

    public Casilla(int row, int column, int color) {
        this.row = row;
        this.column = column;
        this.color = color;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
