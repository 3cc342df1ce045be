/*
 * Holds the game board as a grid of Color cells framed by a one-cell NEGRO border. Reads treat
 * cells outside the grid as VACIA or as no match. isThisColor and isEnd answer matching and
 * neighbour questions for a cell. getBoard and setBoard convert to and from an int grid of colour
 * ids, and a list of end coordinates is kept through addEnd and removeEnd. The empty flag turns
 * false on the first setColor, or when setBoard loads a cell whose id is above VACIA's.
 */
package com.selsadex.chromino.tablero;

import com.selsadex.chromino.entities.Color;

import java.util.ArrayList;

public class Tablero {
    //matriz de colores
    private Color[][] board;
    private int nRows;
    private int nColumns;
    /**
     * Cleared by setColor and setBoard, and never set back to true.
     */
    private boolean empty = true;
    /**
     * Coordinates added by addEnd; duplicates are allowed, and removeEnd takes out one equal entry
     * at a time.
     */
    ArrayList<Coordenada> ends;

    public Tablero(int nRows, int nColumns){
        this.nRows = nRows;
        this.nColumns = nColumns;

        board = new Color[nRows][nColumns];
        for(int r = 0; r < nRows; r++)
        {
            for(int c = 0; c < nColumns;c++)
            {
                // Every border cell, corners included, becomes NEGRO; a 4 by 5 board leaves only
                // rows 1-2 and columns 1-3 as VACIA.
                if((c == 0 && r == 0) || (c == 0 && r == nRows-1 ) ||
                        (c == nColumns-1 && r == 0) || (c == nColumns-1 && r == nRows-1)) {
                    this.board[r][c] = Color.NEGRO;
                }else{
                    if (c == 0 || c == nColumns-1 || r == 0 || r == nRows-1 ){
                        this.board[r][c] = Color.NEGRO;
                    }else {
                        this.board[r][c] = Color.VACIA;
                    }
                }
            }
        }

        ends = new ArrayList<>();
    }

    /**
     * Out-of-range coordinates read as VACIA rather than throwing.
     */
    public Color getColor(int r, int c){
        Color color = Color.VACIA;
        if(r >= 0 && r < nRows && c >= 0 && c < nColumns) {
            color = board[r][c];
        }
        return color;
    }

    /**
     * No bounds check: indexes outside the grid throw ArrayIndexOutOfBoundsException.
     */
    public void setColor(int r, int c,Color color){
        empty = false;
        board[r][c] = color;
    }

    public boolean isEmpty(){
        return empty;
    }

    /**
     * MULTICOLOR acts as a wildcard on either side and matches any colour except VACIA, so a
     * MULTICOLOR cell asked about VACIA gives false. Cells outside the grid never match.
     */
    public boolean isThisColor(Color color,int r, int c){
        boolean actual = false;
        if( r >= getRowMin() && r <= getRowMax() &&
            c >= getColumnMin() && c <= getColumnMax() ) {
            if (board[r][c] == color ||
                    (board[r][c] == Color.MULTICOLOR && color != Color.VACIA) ||
                    (color == Color.MULTICOLOR && board[r][c] != Color.VACIA) ) {
                actual = true;
            }
        }
        return actual;
    }

    public int getRowMax(){
        return nRows - 1;
    }

    public int getColumnMax(){
        return nColumns - 1;
    }

    public int getRowMin(){
        return 0;
    }

    public int getColumnMin(){
        return 0;
    }

    /**
     * Returns a new int grid of colour ids, so changes to it do not touch this board.
     */
    public int[][] getBoard(){
        int [][] tableroNuevo = new int [nRows][nColumns];
        for(int r = 0; r < nRows; r++)
        {
            for(int c = 0; c < nColumns;c++)
            {
                tableroNuevo[r][c] = board[r][c].getId();
            }
        }
        return tableroNuevo;
    }

    /**
     * The board size follows the array, which needs at least one row, and every row is read as if
     * it were as long as row 0. Each id is turned back into a Color through Color.getColor.
     */
    public void setBoard(int [][] board){
        nRows = board.length;
        nColumns = board[0].length;
        this.board = new Color[nRows][nColumns];
        for(int r = 0; r < nRows; r++)
        {
            for(int c = 0; c < nColumns;c++)
            {
                Color color = Color.getColor(board[r][c]);
                this.board[r][c] = color;
                if(color.getId()>Color.VACIA.getId()){
                    empty=false;
                }
            }
        }
    }

    // a cell is an end when exactly one neighbour is filled
    public boolean isEnd(int r, int c){
        // Only the four orthogonal neighbours inside the grid are counted, and a neighbour counts
        // when its colour id is above VACIA's. For a cell outside the grid the count stays zero,
        // so the result is false.
        int conexiones = 0;
        if( r >= getRowMin() && r <= getRowMax() &&
                c >= getColumnMin() && c <= getColumnMax() ) {
            if (r + 1 <= getRowMax() && board[r + 1][c].getId() > Color.VACIA.getId()) {
                conexiones++;
            }
            if (r - 1 >= getRowMin() && board[r - 1][c].getId() > Color.VACIA.getId()) {
                conexiones++;
            }
            if (c + 1 <= getColumnMax() && board[r][c + 1].getId() > Color.VACIA.getId()) {
                conexiones++;
            }
            if (c - 1 >= getColumnMin() && board[r][c - 1].getId() > Color.VACIA.getId()) {
                conexiones++;
            }
        }
        boolean end = false;
        if(conexiones == 1){
            end = true;
        }
        return end;
    }

    public void removeEnd(int r, int c){
        Coordenada coordenada = new Coordenada(r,c);
        if(ends.contains(coordenada)) {
            ends.remove(coordenada);
        }
    }

    public void addEnd(int r, int c){
        Coordenada coordenada = new Coordenada(r,c);
        ends.add(coordenada);
    }

    /**
     * Row and column pair compared by value, which the contains and remove calls on ends rely on.
     */
    class Coordenada{

        int r;
        int c;
        public Coordenada(int r, int c){
            this.r = r;
            this.c = c;
        }

        public int getRow() {
            return r;
        }

        public void setRow(int r) {
            this.r = r;
        }

        public int getColumn() {
            return c;
        }

        public void setColumn(int c) {
            this.c = c;
        }

        @Override
        public boolean equals(Object object) {
            boolean igual = false;
            // Requires an exact class match, so only another Coordenada with the same row and
            // column is equal.
            if(object != null && object.getClass().equals(Coordenada.class)){
                Coordenada coordenada = (Coordenada)object;
                if(this.r == coordenada.getRow() &&
                        this.c == coordenada.getColumn()){
                    igual = true;
                }
            }
            return igual;
        }

    }
}
