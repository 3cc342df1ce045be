/*
 * Shows a scrollable, zoomable window onto a larger Tablero grid of colored squares, and decides
 * whether a three-square Ficha may be placed on it. The window is the inclusive range
 * rowMin..rowMax by colMin..colMax in board coordinates. Every scroll or zoom changes those bounds
 * and rebuilds both pincels for the new size; paintTablero then redraws the cells and the floating
 * pieces. One touch listener pans and pinch-zooms the grid, and the other drags the selected piece
 * and places it on a double tap. Placement is scored under domino rules (a piece joins only at
 * branch ends) or Chromino rules (it joins any matching color), and results go to PartidaTablero
 * callbacks.
 */
package com.selsadex.chromino.tablero;

import android.content.Context;
import android.content.res.Configuration;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.Casilla;
import com.selsadex.chromino.entities.Color;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.partida.PartidaTablero;
import com.selsadex.chromino.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Coordinates given to the pincels are window-relative (board row minus rowMin, board column minus
 * colMin), while Tablero cells and a Ficha's row/column on the board use absolute board
 * coordinates.
 */
public class TableroVisible {

    private static final String TAG = "TableroVisible";



    //Límites de zoom
    private static int ZOOM_MIN = 5;
    /**
     * Static, yet every constructor call overwrites it, so the last TableroVisible built sets the
     * zoom-out cap for all instances. ZOOM_MIN stops zoomIn once either visible span is 5 or less.
     */
    private static int ZOOM_MAX = 20;

    /**
     * Both pincels size themselves from the window bounds, so each bounds change is followed by
     * destroyPincel and createPincel.
     */
    private PincelGrid pincelGrid;
    private PincelRelative pincelRelative;
    /**
     * Because it stays null below API 21, colocarFicha checks it before playing errorSoundId.
     */
    private SoundPool soundPool; //Esta variable solo se crea en API 21 o superior
    private int errorSoundId;

    /**
     * Full board in absolute coordinates; scrolling and zooming out never move the window past its
     * row and column limits.
     */
    private Tablero tablero;

    //Estas 4 variables indican la superposicion del grid y el tablero
    private int rowMin;
    private int rowMax;
    private int colMin;
    private int colMax;

    /**
     * Full board size, not window size (getNRows and getNColumns give the window size);
     * isDominoClosed scans rows 0..nRows-1 and columns 0..nColumns-1.
     */
    private int nRows;
    private int nColumns;

    /**
     * Receives onFichaMovida after each drag or rotation, onFichaColocada with the score after a
     * valid placement, and onFichaCancelada when a selection is replaced.
     */
    private PartidaTablero partida;

    //View Components
    private LinearLayout linearLayoutFather;
    /**
     * Its current height is part of the vertical offset used to turn a raw touch Y into a window
     * row while a piece is dragged.
     */
    private AdView banner;
    private Context context;

    /**
     * The local player's piece being dragged or rotated; at most one at a time, replaced through
     * addSelectedFicha.
     */
    private Ficha selectedFicha = null;
    /**
     * Other players' pieces shown while listening; paintTablero redraws each of them after the
     * grid.
     */
    private ArrayList<Ficha> selectedFichas = new ArrayList<>();
    /**
     * When true, the piece listener returns false at once, so pieces can't be dragged or placed by
     * touch.
     */
    private boolean isOyente = false;
    private boolean isDominoRules = true;
    /**
     * Set when a domino placement joins two branch ends; this class never clears it.
     */
    private boolean endByLoop = false;
    /**
     * Cached result; it is only recomputed in isEndByClosed while domino rules are on.
     */
    private boolean endByClosed = false;
    private Ficha boxPieceTouched = null;


    /**
     * Window bounds are stored before createPincel, which needs them. pincelRelative is built with
     * the piece listener, so each piece view it creates reacts to drags.
     */
    public TableroVisible(int nrows, int ncolumns, int rowMinVisible, int rowMaxVisible, int colMinVisible,
                          int colMaxVisible, LinearLayout linearLayoutFather, RelativeLayout relativeLayoutFather,
                          Context context, PartidaTablero partida, AdView banner) {
        // The larger visible span becomes the zoom-out cap; visible rows 0..10 and columns 0..14
        // give a ZOOM_MAX of 14.
        this.ZOOM_MAX = (rowMaxVisible-rowMinVisible)>(colMaxVisible-colMinVisible)?
                (rowMaxVisible-rowMinVisible):(colMaxVisible-colMinVisible);

        //******************* Inicializamos globales ***************//
        this.rowMin = rowMinVisible;
        this.rowMax = rowMaxVisible;
        this.colMin = colMinVisible;
        this.colMax = colMaxVisible;

        this.nRows=nrows;
        this.nColumns=ncolumns;

        this.partida = partida;

        this.linearLayoutFather = linearLayoutFather;
        this.banner = banner;

        //******************* Establecemos listener del grid *******************//
        linearLayoutFather.setOnTouchListener(new OnTouchListenerTablero(this));
        linearLayoutFather.setClickable(true);

        this.context = context;

        //Pinceles
        this.pincelGrid = new PincelGridImpl(linearLayoutFather, context);
        View.OnTouchListener onTouchListenerFicha = new OnTouchListenerFicha(this, relativeLayoutFather);
        this.pincelRelative = new PincelRelativeImpl(relativeLayoutFather, context, onTouchListenerFicha);

        //Tablero
        this.tablero = new Tablero(nrows, ncolumns);

        createPincel();
        // SoundPool.Builder exists only from API 21 (LOLLIPOP), so older devices get no error
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.soundPool = new SoundPool.Builder().build();
            this.errorSoundId = soundPool.load(context, R.raw.sonido_de_error, 0);
        }
    }

    public void setDominoRules(boolean isDominoRules){
        this.isDominoRules = isDominoRules;
    }

    public boolean isEndByLoop() {
        return endByLoop;
    }

    /**
     * Under domino rules this rescans the whole board on each call. Under Chromino rules it
     * returns the last value computed while domino rules were on, which is false if there was
     * none.
     */
    public boolean isEndByClosed(){
        if(isDominoRules) {
            endByClosed = isDominoClosed();
        }
        return endByClosed;
    }

    public void setOyente(boolean isOyente) {
        this.isOyente = isOyente;
    }

    /**
     * Snapshot of the window bounds, board size and cell colors, for restoring with
     * setTableroSave.
     */
    public TableroSave getTableroSave() {
        return new TableroSave(this.rowMin, this.rowMax, this.colMin, this.colMax,
                this.nRows, this.nColumns, tablero.getBoard());
    }

    /**
     * Restores the window and the cells, then rebuilds the pincels because the restored window may
     * differ in size, and repaints everything.
     */
    public void setTableroSave(TableroSave tableroSave){
        this.rowMin = tableroSave.getRowMinVisible();
        this.rowMax = tableroSave.getRowMaxVisible();
        this.colMin = tableroSave.getColMinVisible();
        this.colMax = tableroSave.getColMaxVisible();
        this.nRows = tableroSave.getnRows();
        this.nColumns = tableroSave.getnColumns();

        tablero.setBoard(tableroSave.getBoard());
        destroyPincel();
        createPincel();
        paintTablero();
    }

    public Ficha getSelectedFicha() {
        return selectedFicha;
    }


    private void createPincel() {
        pincelGrid.createPincel(rowMin, rowMax, colMin, colMax);
        pincelRelative.createPincel(rowMin, rowMax, colMin, colMax);
    }

    private void destroyPincel(){
        pincelGrid.destroyPincel();
        pincelRelative.destroyPincel();
    }

    public int getRowMax() {
        return rowMax;
    }

    public int getColumnMax() {
        return colMax;
    }

    public int getRowMin() {
        return rowMin;
    }

    public int getColumnMin() {
        return colMin;
    }

    /**
     * Number of visible rows, both ends included: rows 3..12 give 10. The touch listeners divide
     * the view height by it to get one square's height.
     */
    public int getNRows() {
        return rowMax-rowMin+1;
    }

    public int getNColumns() {
        return colMax-colMin+1;
    }

    /**
     * Moves the window one column right while keeping its width, but only while colMax is below
     * the board's last column; returns whether it moved. The pincels are rebuilt but nothing is
     * painted, so the caller must follow with paintTablero.
     */
    public boolean desplazamientoDerecha() {
        boolean realizado = false;

        if (this.colMax < tablero.getColumnMax()) {
            this.colMin++;
            this.colMax++;
            realizado = true;

            destroyPincel();
            createPincel();
        }

        return realizado;
    }

    /**
     * Same as desplazamientoDerecha, one column left, stopping at the board's first column.
     */
    public boolean desplazamientoIzquierda() {
        boolean realizado = false;

        if (this.colMin > tablero.getColumnMin()) {
            this.colMin--;
            this.colMax--;
            realizado = true;

            destroyPincel();
            createPincel();
        }

        return realizado;
    }

    /**
     * Same shift, one row down, stopping when rowMax reaches the board's last row.
     */
    public boolean desplazamientoAbajo() {
        boolean realizado = false;

        if (this.rowMax < tablero.getRowMax()) {
            this.rowMin++;
            this.rowMax++;
            realizado = true;

            destroyPincel();
            createPincel();
        }

        return realizado;
    }

    /**
     * Same shift, one row up, stopping when rowMin reaches the board's first row.
     */
    public boolean desplazamientoArriba() {
        boolean realizado = false;

        if (this.rowMin > tablero.getRowMin()) {
            this.rowMin--;
            this.rowMax--;
            realizado = true;

            destroyPincel();
            createPincel();
        }

        return realizado;
    }

    /**
     * Shrinks the window by one cell on every side while both spans exceed ZOOM_MIN. Rows 0..10
     * become 1..9, so the span goes from 10 to 8; a span of 6 drops to 4, and then zoomIn stops.
     * Shrinking keeps the window inside the board, so no board limit is checked here.
     */
    public boolean zoomIn() {
        boolean realizado = false;

        //Si el tamaño visible es mayor que el tamaño mínimo visible.
        if ((colMax-colMin)>ZOOM_MIN && (rowMax-rowMin)>ZOOM_MIN) {
            rowMin++;
            rowMax--;
            colMin++;
            colMax--;
            realizado = true;

            destroyPincel();
            createPincel();
        }

        return realizado;
    }

    /**
     * Grows each side by one cell where the board allows, so at a board edge only the opposite
     * side grows. The test uses <=, so a span equal to ZOOM_MAX can still grow by two. The pincels
     * are rebuilt only if at least one side moved; returns false when the window already covers
     * the board.
     */
    public boolean zoomOut() {
        boolean realizado = false;


        if ((colMax-colMin)<=ZOOM_MAX && (rowMax-rowMin)<=ZOOM_MAX) {
            if (this.colMax < tablero.getColumnMax()) {
                this.colMax++;
                realizado = true;
            }

            if (this.colMin > tablero.getColumnMin()) {
                this.colMin--;
                realizado = true;
            }

            if (this.rowMax < tablero.getRowMax()) {
                this.rowMax++;
                realizado = true;
            }

            if (this.rowMin > tablero.getRowMin()) {
                this.rowMin--;
                realizado = true;
            }

            if (realizado) {
                destroyPincel();
                createPincel();
            }
        }

        return realizado;
    }

    /**
     * Repaints every visible cell through window-relative coordinates, then draws the selected
     * piece and the other players' pieces on top, so pieces stay visible after a scroll or a zoom.
     */
    public void paintTablero() {
        for (int row=this.rowMin; row <= this.rowMax; row++) {
            for (int column=this.colMin; column <= this.colMax; column++) {
                pincelGrid.paint(getRowPincel(row), getColumnPincel(column), tablero.getColor(row, column));
            }
        }

        if(selectedFicha != null){
            pincelRelative.paint(selectedFicha);
        }

        if(this.selectedFichas != null && !this.selectedFichas.isEmpty()) {
            for(Ficha fichaAux: selectedFichas){
                this.pincelRelative.paint(fichaAux);
            }
        }
    }

    /**
     * Board to window: with rowMin 4, board row 6 is window row 2. getRowTablero and
     * getColumnTablero do the reverse.
     */
    private int getRowPincel(int rowTablero) {
        return rowTablero-this.rowMin;
    }

    private int getColumnPincel(int columnTablero) {
        return columnTablero-this.colMin;
    }

    private int getRowTablero(int rowVisible) {
        return this.rowMin+rowVisible;
    }

    private int getColumnTablero(int columnVisible) {
        return this.colMin+columnVisible;
    }

    /**
     * pincelRelative returns the rotated piece, which replaces selectedFicha before the game is
     * told it moved.
     */
    public void rotateLeftFicha() {
        if (selectedFicha != null) {
            this.selectedFicha = pincelRelative.rotateLeft(selectedFicha);
            partida.onFichaMovida(this.selectedFicha);
        }
    }

    public void rotateRightFicha() {
        if (selectedFicha != null) {
            this.selectedFicha = pincelRelative.rotateRight(selectedFicha);
            partida.onFichaMovida(this.selectedFicha);
        }
    }

    /**
     * A null argument means the selected piece. If the piece is the selection, the selection is
     * cleared; otherwise it is looked up in the other players' list. Its view is removed in either
     * case, and the piece (possibly null) is returned.
     */
    public Ficha removeFicha(Ficha ficha) {
        if(ficha == null){
            ficha = this.selectedFicha;
        }
        if(selectedFicha != null && selectedFicha.equals(ficha)){
            selectedFicha = null;
        }else{
            int posicion = 0;
            boolean encontrado = false;
            Ficha fichaAux = null;

            // Stops at the first equal entry, so only one copy is removed when the list holds
            // duplicates.
            while(posicion < selectedFichas.size() && !encontrado){
                fichaAux = selectedFichas.get(posicion);
                if(fichaAux != null && fichaAux.equals(ficha)){
                    selectedFichas.remove(posicion);
                    encontrado = true;
                }
                posicion++;
            }
        }

        if(ficha != null){
            pincelRelative.remove(ficha);
        }
        return ficha;
    }

    /**
     * Clears the other players' list after pincelRelative removes its views; the selectedFicha
     * field itself is left unchanged.
     */
    public void removeSelectedFichas(){
        this.pincelRelative.removeAll();
        this.selectedFichas.clear();
    }

    public void changeFicha(Ficha ficha) {
        pincelRelative.paint(ficha);
    }

    /**
     * Moves the selected piece to a window row and column; does nothing without a selection.
     */
    public void move(int row, int column) {
        if (selectedFicha != null) {
            selectedFicha = pincelRelative.move(selectedFicha, row, column);
            partida.onFichaMovida(this.selectedFicha);
        }
    }

    /**
     * Places the selected piece on a double tap. Under domino rules a valid spot scores 2. Under
     * Chromino rules at least two matching contacts are needed, and an empty board scores 2. Any
     * lower score plays the error sound where one exists.
     */
    public void colocarFicha() {
        int points = this.validatePositionFicha(this.selectedFicha);
        if (points >= 2) {
            partida.onFichaColocada(this.selectedFicha, points);
        } else {
            //Si APIlevel >= 21 sonido pulsación inválida
            if (this.soundPool != null) {
                this.soundPool.play(this.errorSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
            }
        }
    }

    /**
     * Metodo que coloca una casilla en el tablero.
     */
    public void colocarCasilla(Casilla casilla){
        this.tablero.setColor(casilla.getRow(), casilla.getColumn(),
                Color.getColor(casilla.getColor()));

        this.paintTablero();
    }

    /**
     * Metodo que borra una casilla del tablero.
     */
    public void removeCasilla(Casilla casilla){
        this.tablero.setColor(casilla.getRow(), casilla.getColumn(),
                Color.VACIA);

        this.paintTablero();
    }

    /**
     * Metodo que pinta los colores de una ficha en el tablero y actualiza su posicion en el tablero.
     */
    public Ficha colocarFicha(Ficha ficha) {

        // Orientation 1 lays the three colors downward from the piece's board position; any other
        // value lays them to the right.
        if (ficha.getOrientation() == 1) {
            for (int tab = 0; tab < 3; tab ++) {
                int posRow = ficha.getRowTablero() + tab;
                int posColumn = ficha.getColumnTablero();
                this.tablero.setColor(posRow,posColumn, Color.getColor(ficha.getColor(tab)));
            }
        } else {
            for (int tab = 0; tab < 3; tab ++) {
                int posRow = ficha.getRowTablero();
                int posColumn = ficha.getColumnTablero() + tab;
                this.tablero.setColor(posRow,posColumn, Color.getColor(ficha.getColor(tab)));
            }
        }

        // The board position is refreshed from the piece's window row and column only after the
        // colors are written, so the loops above use the board position already stored on the
        // piece. With colMin 3 and window column 5, the board column becomes 8. The grid isn't
        // repainted here.
        ficha.setRowTablero(getRowTablero(ficha.getRow()));
        ficha.setColumnTablero(getColumnTablero(ficha.getColumn()));

        return ficha;
    }

    /**
     * Domino validation is turned into a score of 2 on success or -1 on failure; the Chromino
     * score is passed through unchanged.
     */
    public int validatePositionFicha(Ficha ficha) {
        int points = -1;

        if(this.isDominoRules){
            points = validatePositionFichaDominoRules(ficha) ? 2 : -1;
        }else{
            points = this.validatePositionFichaChrominoRules(ficha);
        }

        return points;
    }

    /**
     * Checks each of the three squares against the board. An empty board always accepts. A single
     * contact on the middle square rejects the piece. Otherwise at least one contact at a branch
     * end is needed, and exactly two contacts set endByLoop. The piece's own squares aren't on the
     * board yet, so only existing cells count as neighbors.
     */
    public boolean validatePositionFichaDominoRules(Ficha ficha) {
        boolean correcta = true;
        int correctasConectadas=0;
        Position positionPieza;

        if (!tablero.isEmpty()) {
            if (ficha.getOrientation() == 1) {
                for (int tab = 0; tab < 3; tab++) {
                    positionPieza = validatePositionPiezaDominoRules(ficha.getRowTablero() + tab,
                            ficha.getColumnTablero(), Color.getColor(ficha.getColor(tab)));
                    if(positionPieza == Position.INCORRECT) {
                        return false;
                    }else if(positionPieza == Position.CORRECT_CONNECT && tab==1){ //Si conecta por la central incorrecto
                        return false;
                    }else if(positionPieza == Position.CORRECT_CONNECT){
                        correctasConectadas++;
                    }else if(positionPieza == Position.CORRECT_CONNECT2){
                        correctasConectadas = correctasConectadas+2;
                    }
                }
            } else {
                for (int tab = 0; tab < 3; tab++) {
                    positionPieza = validatePositionPiezaDominoRules(ficha.getRowTablero(),
                            ficha.getColumnTablero() + tab, Color.getColor(ficha.getColor(tab)));
                    if(positionPieza == Position.INCORRECT) {
                        return false;
                    }else if(positionPieza == Position.CORRECT_CONNECT && tab==1){
                        return false;
                    }else if(positionPieza == Position.CORRECT_CONNECT){
                        correctasConectadas++;
                    }else if(positionPieza == Position.CORRECT_CONNECT2){
                        correctasConectadas = correctasConectadas+2;
                    }
                }
            }

            // Two single contacts (one at each outer square), or one square touching two ends,
            // make a total of 2 and mark a closed loop.
            if(correctasConectadas == 2){
                endByLoop = true;
            }

            if (correctasConectadas < 1) {
                correcta = false;
            }
        }
        return correcta;
    }

    /**
     * Metodo que valida si cada pieza individual encaja bien o no con la rama a la que se esta conectando
     */
    private Position validatePositionPiezaDominoRules(int row, int column, Color color) {
        Position validate = Position.CORRECT;
        int correctaConectada = 0;

        if (tablero.getColor(row, column) != Color.VACIA) {
            validate = Position.INCORRECT;
        } else {
            // Neighbors are checked only inside the limits: row above only when row > 0, row below
            // only when row < getRowMax(), and likewise for columns.
            if (row > 0) {
                if (tablero.isThisColor(color, row - 1, column)
                        && tablero.isEnd(row-1, column)) {
                    correctaConectada++;
                    //La casilla forma parte de la rama principal y no es el final de la rama
                } else if (tablero.getColor(row-1, column).getId() > Color.VACIA.getId()) {
                    validate = Position.INCORRECT;
                    return validate;
                }
            }
            if (row < tablero.getRowMax()) {
                if (tablero.isThisColor(color, row + 1, column)
                        && tablero.isEnd(row+1, column)) {
                    correctaConectada++;
                } else if (tablero.getColor(row + 1, column).getId() > Color.VACIA.getId()) {
                    validate = Position.INCORRECT;
                    return validate;
                }
            }
            if (column > 0) {
                if (tablero.isThisColor(color, row, column - 1)
                        && tablero.isEnd(row, column-1)) {
                    correctaConectada++;
                } else if (tablero.getColor(row, column - 1).getId() > Color.VACIA.getId()) {
                    validate = Position.INCORRECT;
                    return validate;
                }
            }
            if (column < tablero.getColumnMax()) {
                if (tablero.isThisColor(color, row, column + 1)
                        && tablero.isEnd(row, column+1)) {
                    correctaConectada++;
                } else if (tablero.getColor(row, column + 1).getId() > Color.VACIA.getId()) {
                    validate = Position.INCORRECT;
                    return validate;
                }
            }

            // With a count of 0 the result stays CORRECT: a free cell that touches nothing, and
            // that adds nothing to the piece's total.
            if(correctaConectada==1){
                validate = Position.CORRECT_CONNECT;
            }else if(correctaConectada >= 2){
                validate = Position.CORRECT_CONNECT2;
            }
        }
        return validate;
    }

    /**
     * Returns -1 for a rejected piece, 2 on an empty board, or else the sum of matching contacts
     * over the three squares, where a square with two or more matching neighbors adds 2.
     */
    public int validatePositionFichaChrominoRules(Ficha ficha) {
        int correcta = -1;
        int correctasConectadas=0;
        Position positionPieza;

        if (tablero.isEmpty()) {
            correcta = 2;
        } else {
            if (ficha.getOrientation() == 1) {
                for (int tab = 0; tab < 3; tab++) {
                    positionPieza = validatePositionPiezaChrominoRules(ficha.getRowTablero() + tab,
                            ficha.getColumnTablero(), Color.getColor(ficha.getColor(tab)));
                    if(positionPieza == Position.INCORRECT) {
                        return -1;
                    }else if(positionPieza == Position.CORRECT_CONNECT){
                        correctasConectadas++;
                    }else if(positionPieza == Position.CORRECT_CONNECT2){
                        correctasConectadas = correctasConectadas+2;
                    }
                }
            } else {
                for (int tab = 0; tab < 3; tab++) {
                    positionPieza = validatePositionPiezaChrominoRules(ficha.getRowTablero(),
                            ficha.getColumnTablero() + tab, Color.getColor(ficha.getColor(tab)));
                    if(positionPieza == Position.INCORRECT) {
                        return -1;
                    }else if(positionPieza == Position.CORRECT_CONNECT){
                        correctasConectadas++;
                    }else if(positionPieza == Position.CORRECT_CONNECT2){
                        correctasConectadas = correctasConectadas+2;
                    }
                }
            }
            // Example: a horizontal piece whose first square touches one red neighbor of its own
            // red color (1), whose middle touches nothing (0), and whose last square has two blue
            // neighbors matching its blue (2) scores 3 and can be placed. A score of 1 would be
            // rejected by colocarFicha.
            correcta = correctasConectadas;
        }
        return correcta;
    }

    /**
     * Metodo que valida si cada pieza individual encaja bien o no con las casillas vecinas
     */
    private Position validatePositionPiezaChrominoRules(int row, int column, Color color) {
        Position validate = Position.CORRECT;
        int correctaConectada = 0;

        if (tablero.getColor(row, column) != Color.VACIA) {
            validate = Position.INCORRECT;
        } else {
            if (row > 0) {
                if (tablero.isThisColor(color, row - 1, column)) {
                    correctaConectada++;
                    //La casilla vecina esta ocupada por otro color
                } else if (tablero.getColor(row-1, column).getId() > Color.VACIA.getId()) {
                    validate = Position.INCORRECT;
                    return validate;
                }
            }
            if (row < tablero.getRowMax()) {
                if (tablero.isThisColor(color, row + 1, column)) {
                    correctaConectada++;
                } else if (tablero.getColor(row + 1, column).getId() > Color.VACIA.getId()) {
                    validate = Position.INCORRECT;
                    return validate;
                }
            }
            if (column > 0) {
                if (tablero.isThisColor(color, row, column - 1)) {
                    correctaConectada++;
                } else if (tablero.getColor(row, column - 1).getId() > Color.VACIA.getId()) {
                    validate = Position.INCORRECT;
                    return validate;
                }
            }
            if (column < tablero.getColumnMax()) {
                if (tablero.isThisColor(color, row, column + 1)) {
                    correctaConectada++;
                } else if (tablero.getColor(row, column + 1).getId() > Color.VACIA.getId()) {
                    validate = Position.INCORRECT;
                    return validate;
                }
            }
            if(correctaConectada==1){
                validate = Position.CORRECT_CONNECT;
            }else if(correctaConectada >= 2){
                validate = Position.CORRECT_CONNECT2;
            }
        }
        return validate;
    }

    /**
     * Metodo que agrega una ficha conservando la posicion y orientación de la seleccionada si existe
     */
    public void addSelectedFicha(Ficha ficha) {
        if (selectedFicha != null) {
            ficha.setRow(selectedFicha.getRow());
            ficha.setColumn(selectedFicha.getColumn());
            ficha.setOrientation(selectedFicha.getOrientation());
        }else{
            ficha.setRow(0);
            ficha.setColumn(0);
            ficha.setOrientation(1);
        }

        this.partida.onFichaCancelada(this.selectedFicha);
        this.removeFicha(this.selectedFicha);
        this.selectedFicha = pincelRelative.create(ficha, tablero.isEmpty());
    }

    /**
     * In listener mode, the user's own pieces (or pieces with no user key) are not drawn; they are
     * reported as cancelled unless they are the current selection. Other users' pieces get a view
     * and join selectedFichas.
     */
    public void addSelectedFichaOyente(Ficha ficha) {
        Ficha fichaAux;

        if(ficha.getUserKey() == null || ficha.getUserKey().equals(Session.getUser().getKey())) {
            if(this.selectedFicha == null || !this.selectedFicha.equals(ficha)){
                this.partida.onFichaCancelada(ficha);
            }
        }else{
            fichaAux = this.pincelRelative.create(ficha, tablero.isEmpty());
            this.selectedFichas.add(fichaAux);
        }
    }

    /**
     * Scans every board cell in row-major order. It returns false at the first end square that
     * still has room. It returns true as soon as a second closed end square is found, before later
     * cells are checked. With fewer than two end squares it returns false.
     */
    public boolean isDominoClosed(){
        boolean isEnd = false;
        boolean oneEndSquareClosed = false;

        for(int row=0; row<this.nRows; row++){
            for(int column=0; column<this.nColumns; column++){
                if(this.isEndSquare(row, column)){
                    if(!this.isClosedEndSquare(row, column)){
                        isEnd = false;
                        return isEnd;
                    }else if(oneEndSquareClosed){
                        isEnd = true;
                        return isEnd;
                    }else{
                        oneEndSquareClosed = true;
                    }
                }
            }
        }

        return isEnd;
    }

    /**
     * An occupied cell with exactly one occupied orthogonal neighbor. Empty cells keep a count of
     * 0 and so are never end squares, and neither is a cell that sits between two neighbors.
     */
    private boolean isEndSquare(int row, int column) {
        boolean result = true;
        int conexionNumber = 0;

        if(tablero.getColor(row, column) != Color.VACIA) {
            if (tablero.getColor(row - 1, column) != Color.VACIA) {
                conexionNumber++;
            }

            if (tablero.getColor(row + 1, column) != Color.VACIA) {
                conexionNumber++;
            }

            if (tablero.getColor(row, column - 1) != Color.VACIA) {
                conexionNumber++;
            }

            if (tablero.getColor(row, column + 1) != Color.VACIA) {
                conexionNumber++;
            }
        }

        if(conexionNumber != 1){
            result = false;
        }

        return result;
    }

    //Si es verdadero esta cerrado
    private boolean isClosedEndSquare(int row, int column) {
        boolean isClosedEndSquare = true;

        if(tablero.getColor(row - 1, column) == Color.VACIA) {
            if (tablero.getColor(row - 2, column) == Color.VACIA && tablero.getColor(row - 3, column) == Color.VACIA && tablero.getColor(row - 4, column) == Color.VACIA) {
                isClosedEndSquare = false;
            }else if(tablero.getColor(row -1, column - 1) == Color.VACIA && tablero.getColor(row - 1, column - 2) == Color.VACIA && tablero.getColor(row - 1, column - 3) == Color.VACIA){
                isClosedEndSquare = false;
            }else if(tablero.getColor(row -1, column + 1) == Color.VACIA && tablero.getColor(row - 1, column + 2) == Color.VACIA && tablero.getColor(row - 1, column + 3) == Color.VACIA){
                isClosedEndSquare = false;
            }
        } else if(tablero.getColor(row + 1, column) == Color.VACIA) {
            if (tablero.getColor(row + 2, column) == Color.VACIA && tablero.getColor(row + 3, column) == Color.VACIA && tablero.getColor(row + 4, column) == Color.VACIA) {
                isClosedEndSquare = false;
            }else if(tablero.getColor(row +1, column - 1) == Color.VACIA && tablero.getColor(row + 1, column - 2) == Color.VACIA && tablero.getColor(row + 1, column - 3) == Color.VACIA){
                isClosedEndSquare = false;
            }else if(tablero.getColor(row + 1, column + 1) == Color.VACIA && tablero.getColor(row + 1, column + 2) == Color.VACIA && tablero.getColor(row + 1, column + 3) == Color.VACIA){
                isClosedEndSquare = false;
            }
        } else if(tablero.getColor(row, column - 1) == Color.VACIA) {
            if (tablero.getColor(row, column - 2) == Color.VACIA && tablero.getColor(row, column - 3) == Color.VACIA && tablero.getColor(row, column - 4) == Color.VACIA) {
                isClosedEndSquare = false;
            }else if(tablero.getColor(row -1, column - 1) == Color.VACIA && tablero.getColor(row - 2, column - 1) == Color.VACIA && tablero.getColor(row - 3, column - 1) == Color.VACIA){
                isClosedEndSquare = false;
            }else if(tablero.getColor(row +1, column - 1) == Color.VACIA && tablero.getColor(row + 2, column - 1) == Color.VACIA && tablero.getColor(row + 3, column - 1) == Color.VACIA){
                isClosedEndSquare = false;
            }
        } else if(tablero.getColor(row, column + 1) == Color.VACIA) {
            if (tablero.getColor(row, column + 2) == Color.VACIA && tablero.getColor(row, column + 3) == Color.VACIA && tablero.getColor(row, column + 4) == Color.VACIA) {
                isClosedEndSquare = false;
            }else if(tablero.getColor(row -1, column + 1) == Color.VACIA && tablero.getColor(row - 2, column + 1) == Color.VACIA && tablero.getColor(row - 3, column + 1) == Color.VACIA){
                isClosedEndSquare = false;
            }else if(tablero.getColor(row +1, column + 1) == Color.VACIA && tablero.getColor(row + 2, column + 1) == Color.VACIA && tablero.getColor(row + 3, column + 1) == Color.VACIA){
                isClosedEndSquare = false;
            }
        }

        return isClosedEndSquare;
    }


    /**
     * Pans the grid with one finger and pinch-zooms with two, and calls paintTablero after each
     * change.
     */
    private class OnTouchListenerTablero implements View.OnTouchListener {

        private static final String TAG = "OnTouchListenerTablero";
        static final int UN_DEDO = 1;
        static final int DOS_DEDOS = 2;
        static final int BOX_PIECE = 3;
        static final int MOVIMIENTO_NINGUNO = 0;

        TableroVisible tableroVisible;
        float posicionInicialX;
        float posicionInicialY;
        float posicionInicialXDedo2;
        float posicionInicialYdedo2;
        float distanciaInicial;
        /**
         * MOVIMIENTO_NINGUNO until the first ACTION_DOWN, then UN_DEDO or DOS_DEDOS as fingers are
         * added or lifted.
         */
        int tipoMovimiento = MOVIMIENTO_NINGUNO;

        public OnTouchListenerTablero(TableroVisible tableroVisible) {
            this.tableroVisible = tableroVisible;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float posicionFinalX, posicionFinalY, posicionFinalYDedo2, posicionFinalXDedo2;
            float movimientoX, movimientoY;
            float distanciaFinal, diferenciaDistancias;
            boolean seHaMovidoX = false, seHaMovidoY = false;

            //************** Variables en movimiento  ****************//
            int widthCuadrado = v.getWidth() / getNColumns();
            int heightCuadrado = v.getHeight() / getNRows();

            int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            event.getPointerId(pointerIndex);

            Log.d(TAG, "onTouch " + event.getRawX() + " , " + event.getRawY());

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    posicionInicialX = event.getRawX();
                    posicionInicialY = event.getRawY();
                    tipoMovimiento = UN_DEDO;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The first finger's start is a raw screen position, while the second finger's
                    // is read with getX(1), relative to the view.
                    if (tipoMovimiento != BOX_PIECE) {
                        posicionInicialXDedo2 = event.getX(1);
                        posicionInicialYdedo2 = event.getY(1);
                        distanciaInicial = calculateDistance(posicionInicialX, posicionInicialY, posicionInicialXDedo2, posicionInicialYdedo2);
                        tipoMovimiento = DOS_DEDOS;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    if (tipoMovimiento != BOX_PIECE) {
                        tipoMovimiento = UN_DEDO;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    event.getAxisValue(MotionEvent.AXIS_Y);
                    if (tipoMovimiento == DOS_DEDOS) {
                        posicionFinalX = event.getRawX();
                        posicionFinalY = event.getRawY();
                        posicionFinalXDedo2 = event.getX(1);
                        posicionFinalYDedo2 = event.getY(1);
                        distanciaFinal = calculateDistance(posicionFinalX, posicionFinalY, posicionFinalXDedo2, posicionFinalYDedo2);
                        diferenciaDistancias = distanciaFinal - distanciaInicial;

                        //Separar dedos (zoomIn)
                        if (diferenciaDistancias > 100) {
                            Log.d(TAG, "diferenciaDistancias " + diferenciaDistancias);
                            distanciaInicial = distanciaFinal;
                            tableroVisible.zoomIn();
                            tableroVisible.paintTablero();
                        }
                        //Juntar dedos (zoomOut)
                        else if (diferenciaDistancias < -100) {
                            distanciaInicial = distanciaFinal;
                            tableroVisible.zoomOut();
                            tableroVisible.paintTablero();
                        } else {
                            // When the spread changes by 100 px or less, the two-finger gesture
                            // pans the window by the first finger's movement.
                            movimientoX = event.getRawX() - posicionInicialX;
                            movimientoY = event.getRawY() - posicionInicialY;

                            // Dragging more than one square width to the right moves the window
                            // left, so the content follows the finger. The start X is reset so
                            // each further square of movement shifts once more.
                            if (movimientoX / widthCuadrado > 1) {
                                seHaMovidoX = tableroVisible.desplazamientoIzquierda();
                                posicionInicialX = event.getRawX();
                            } else if (movimientoX / widthCuadrado < -1) {
                                seHaMovidoX =  tableroVisible.desplazamientoDerecha();
                                posicionInicialX = event.getRawX();
                            }

                            if (movimientoY / heightCuadrado > 1) {
                                seHaMovidoY = tableroVisible.desplazamientoArriba();
                                posicionInicialY = event.getRawY();

                            } else if (movimientoY / heightCuadrado < -1) {
                                seHaMovidoY = tableroVisible.desplazamientoAbajo();
                                posicionInicialY = event.getRawY();
                            }
                        }
                    } else if (tableroVisible.getSelectedFicha() == null) {
                        movimientoX = event.getRawX() - posicionInicialX;
                        movimientoY = event.getRawY() - posicionInicialY;

                        if (movimientoX / widthCuadrado > 1) {
                            seHaMovidoX = tableroVisible.desplazamientoIzquierda();
                            posicionInicialX = event.getRawX();
                        } else if (movimientoX / widthCuadrado < -1) {
                            seHaMovidoX = tableroVisible.desplazamientoDerecha();
                            posicionInicialX = event.getRawX();
                        }

                        if (movimientoY / heightCuadrado > 1) {
                            seHaMovidoY = tableroVisible.desplazamientoArriba();
                            posicionInicialY = event.getRawY();
                        } else if (movimientoY / heightCuadrado < -1) {
                            seHaMovidoY = tableroVisible.desplazamientoAbajo();
                            posicionInicialY = event.getRawY();
                        }
                    }
                    break;
            }

            // Both scroll methods rebuild the pincels without painting, so the grid is redrawn
            // here once for either axis.
            if(seHaMovidoX || seHaMovidoY){
                tableroVisible.paintTablero();
            }

            // Returning true consumes every event, so this view keeps receiving the rest of the
            // gesture.
            return true;
        }

        private float calculateDistance(float x1, float y1, float x2, float y2) {
            return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        }
    }

    /**
     * Attached to each piece view. It turns a raw touch position into a window row and column and
     * moves the selected piece there; a quick second tap places the piece.
     */
    private class OnTouchListenerFicha implements View.OnTouchListener {

        private static final int MOVIMIENTO_SCROLL = 1;
        private static final int MOVIMIENTO_NINGUNO = 0;
        private static final String TAG = "OnTouchListenerTablero";

        private RelativeLayout relativeLayoutFather;
        private TableroVisible tableroVisible;
        int initialRow, initialColumn;
        float posicionInicialX, posicionInicialY;
        int tipoMovimiento = MOVIMIENTO_NINGUNO;
        /**
         * -1 makes the first tap's time difference huge, so the first tap is never a double tap.
         */
        private long beforeTime = -1;

        public OnTouchListenerFicha(TableroVisible tableroVisible, RelativeLayout relativeLayoutFather) {
            this.tableroVisible = tableroVisible;
            this.relativeLayoutFather = relativeLayoutFather;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (isOyente) {
                return false;
            } else {
                FichaLinearLayout fichaLinearLayout = (FichaLinearLayout) v;
                int row = fichaLinearLayout.getRow();
                int column = fichaLinearLayout.getColumn();

                // Square size comes from the piece layer's size divided by the visible cell
                // counts, the same scale as the grid.
                int widthCuadrado = this.relativeLayoutFather.getWidth() / getNColumns();
                int heightCuadrado = this.relativeLayoutFather.getHeight() / getNRows();
                //Altura de pantalla, solo se usa en el log
                int screenHeightDpTotal = context.getResources().getConfiguration().screenHeightDp - 10;
                double screenHeightPxTotal = Utils.dpToPx(context, screenHeightDpTotal);

                Log.d(TAG, "Father_Width " + this.relativeLayoutFather.getWidth() +
                        ", Father_Height " + this.relativeLayoutFather.getHeight() + ", getNColumns " + getNColumns()
                        + ", getNRows " + getNRows() + ", X " + event.getRawX() + ", Y " + event.getRawY() + ", screenHeight " +
                        screenHeightPxTotal);

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        Utils.vibrate(context, 50);
                        //Si se produce doble click se produce al colocacion de la ficha.
                        if(isDoubleClick()) {
                            tableroVisible.colocarFicha();
                            return true;
                        }else {
                            initialRow = row;
                            initialColumn = column;
                            posicionInicialX = event.getRawX();
                            posicionInicialY = event.getRawY();
                            tipoMovimiento = MOVIMIENTO_SCROLL;
                            break;
                        }

                    case MotionEvent.ACTION_UP:
                        tipoMovimiento = MOVIMIENTO_NINGUNO;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (tipoMovimiento == MOVIMIENTO_SCROLL) {
                            float movimientoX = event.getRawX() - posicionInicialX;
                            float movimientoY = event.getRawY() - posicionInicialY;

                            /** Desplazamiento Columnas ****************************************************************************/
                            //La columna se obtiene dividiendo la X relativa al tablero entre el ancho del cuadrado
                            int desplazamientoIzquierda = 0;
                            // The touch is taken as the piece's middle square. A horizontal piece
                            // (orientation 0) spans three columns, so its first column is the
                            // touched column minus 1.
                            if (fichaLinearLayout.getOrientation() == 0) {
                                desplazamientoIzquierda = 1;
                            }

                            //Pixeles Desplazados Izquierda si landscape recycler Integrantes
                            double pixelesDesplazadosIzquierda = 0;
                            // In landscape a side panel is assumed to take 30% of the screen width
                            // (less 20dp), and that width is subtracted from raw X.
                            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                int screenWidthDp = (context.getResources().getConfiguration().screenWidthDp - 20);
                                double screenWidthPx = Utils.dpToPx(context, screenWidthDp);
                                double PROPORCION_RECYCLER_VIEW = 0.3;
                                pixelesDesplazadosIzquierda =
                                        (screenWidthPx * PROPORCION_RECYCLER_VIEW);
                            }

                            //Posicion X relativa al tablero
                            double pixelesCentroDelCuadrado = event.getRawX() - pixelesDesplazadosIzquierda -
                                    Utils.dpToPx(context, 10);

                            // Example at density 1 in portrait: raw X 430, minus the 10dp margin,
                            // gives 420; divided by a 60 px square that is 7, and minus 1 for a
                            // horizontal piece it is column 6.
                            int columna = (int) ((event.getRawX() - pixelesDesplazadosIzquierda -
                                    Utils.dpToPx(context, 10)) /
                                    widthCuadrado) -
                                    desplazamientoIzquierda;

                            //Solo se mueve si cambia la columna
                            if (column != columna) {
                                tableroVisible.move(row, columna);
                                column = columna;
                                posicionInicialX = event.getRawX();
                            }

                            /** Desplazamiento Fila ********************************************************************************/
                            //La fila se obtiene dividiendo la Y relativa al tablero entre el alto del cuadrado
                            int desplazamientoUp = 1;
                            if (fichaLinearLayout.getOrientation() == 0) {
                                desplazamientoUp = 0;
                            }

                            double pixelesDesplazadosUp = 0;
                            // In landscape the offset above the board is 25dp plus 56dp plus the
                            // banner height, plus a fixed 53 that is added as pixels without dp
                            // conversion.
                            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                //Cabecera 56dp + Margen 25dp + Banner
                                double HeightCabecera = Utils.dpToPx(context, 56);
                                double HeightCabeceraUp = Utils.dpToPx(context, 25);
                                double HeightBanner = banner.getHeight();
                                Log.d(TAG, "bannerHeight " + banner.getHeight());
                                int tableroHeight = 53;
                                pixelesDesplazadosUp =
                                        (HeightCabeceraUp + HeightCabecera + HeightBanner +
                                                tableroHeight);
                            } else {
                                // In portrait, 15% of the usable height (screen height less 76dp,
                                // in pixels, minus the banner) is added to 25dp, 56dp, the banner
                                // height and 10dp to give the offset above the board.
                                int screenHeightDp = context.getResources().getConfiguration().screenHeightDp - 10 - 56 - 10;
                                //Players + Margen 25dp + Cabecera 56dp + Banner + Espacio 10dp
                                double HeightCabecera = Utils.dpToPx(context, 56);
                                double HeightCabeceraUp = Utils.dpToPx(context, 25);
                                double HeightSpace = Utils.dpToPx(context, 10);
                                double HeightBanner = banner.getHeight();
                                Log.d(TAG, "bannerHeight " + banner.getHeight());
                                int tableroHeight = 0;
                                double screenHeightPx = Utils.dpToPx(context, screenHeightDp) -
                                        banner.getHeight();
                                double PROPORCION_RECYCLER_VIEW = 0.15;
                                double HeightPlayers = screenHeightPx * PROPORCION_RECYCLER_VIEW;
                                pixelesDesplazadosUp =
                                        (HeightPlayers + HeightCabeceraUp + HeightCabecera +
                                                HeightBanner + HeightSpace + tableroHeight);
                            }

                            //Se le resta el valor al Y, se utiliza para debuguear
                            double Y = event.getRawY() - pixelesDesplazadosUp;
                            Log.d(TAG, "Y " + Y);

                            // Same scale as the column: subtract the offset, divide by the square
                            // height, truncate, and take 1 off for a vertical piece.
                            int fila = (int) ((event.getRawY() - pixelesDesplazadosUp) /
                                    heightCuadrado) - desplazamientoUp;

                            // Moves only when the row changes, so small jitter inside one square
                            // sends no onFichaMovida calls.
                            if (row != fila) {
                                tableroVisible.move(fila, column);
                                posicionInicialY = event.getRawY();
                            }
                        }
                        break;
                }
            }

            return true;
        }

        /**
         * Restamos la hora del click mediante Date actual con la seleccionada (beforeTime).
         * Si es menor a 500 milisegundos se considera doble click.
         */
        private boolean isDoubleClick() {
            boolean isDoubleClick = false;
            Utils.vibrate(context, 50);
            long afterTime = Calendar.getInstance().getTime().getTime();
            if (afterTime - beforeTime < 500) {
                isDoubleClick = true;
                // Vibracion que indica el doble click
                Utils.vibrate(context, 50);
            }
            // Updated on every tap, so in three quick taps the third is also measured from the
            // second.
            beforeTime = afterTime;
            return isDoubleClick;
        }
    }

    /**
     * Result for one square: CORRECT_CONNECT2 for two or more valid contacts, CORRECT_CONNECT for
     * one, CORRECT for none, INCORRECT when the square can't be used.
     */
    private enum Position{
        CORRECT_CONNECT2, CORRECT_CONNECT, CORRECT, INCORRECT;
    }

}
