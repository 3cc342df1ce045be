/*
 * Draws game pieces (Ficha) as inflated FichaLinearLayout views inside a RelativeLayout. The
 * layout is treated as a grid of equal cells that shows one window of the board. createPincel sets
 * that window. paint, create, move and the rotations then place views through selectedPosition,
 * which clamps each view inside the grid and sets its size and margins. They write the resulting
 * visible row, column, orientation and board row and column back into the Ficha. At most one view
 * at a time holds the touch listener in fichaLinearLayout; views created without the listener, and
 * any touchable view that gets replaced, go into fichasLinearLayoutOyente so remove and lookup can
 * still find them.
 */
package com.selsadex.chromino.tablero;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.Color;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.Session;

import java.util.ArrayList;

public class PincelRelativeImpl implements PincelRelative{
    /**
     * Parent whose laid-out width and height are split into nrows by ncolumns cells to size and
     * place every piece view.
     */
    private RelativeLayout relativeLayoutFather;
    /**
     * The one view that currently receives onTouchListenerFicha; null when there is none or after
     * remove takes off its ficha.
     */
    private FichaLinearLayout fichaLinearLayout;
    /**
     * Views on the board other than the touchable one, searched in order by remove and
     * selectFichaLinearLayout.
     */
    private ArrayList<FichaLinearLayout> fichasLinearLayoutOyente;
    private Context context;
    private FrameLayout[][] frames;
    private int nrows;
    private int ncolumns;
    /**
     * Offsets added to a visible row or column to get the board coordinate, and subtracted in
     * paint to go the other way.
     */
    private int rowMin;
    private int colMin;
    private int rowMax;
    private int colMax;
    private View.OnTouchListener onTouchListenerFicha;

    PincelRelativeImpl(RelativeLayout relativeLayoutFather, Context context,
                       View.OnTouchListener onTouchListenerFicha){
        this.relativeLayoutFather = relativeLayoutFather;
        this.context = context;
        this.onTouchListenerFicha = onTouchListenerFicha;
        this.fichasLinearLayoutOyente = new ArrayList<>();
    }

    /**
     * Bounds are inclusive, so rowMin 3 and rowMax 7 give nrows 5. This must run before any
     * placement: selectedPosition divides by nrows and ncolumns as integers, which throws while
     * they are still zero.
     */
    public void createPincel(int rowMin, int rowMax, int colMin, int colMax){
        this.rowMin = rowMin;
        this.rowMax = rowMax;
        this.colMin = colMin;
        this.colMax = colMax;
        this.nrows = rowMax + 1 - rowMin;
        this.ncolumns = colMax + 1 - colMin;
    }

    public void destroyPincel(){
        //nothing
    }

    /**
     * Takes board coordinates from the ficha, e.g. rowTablero 10 with rowMin 8 gives visible row
     * 2. A view that already exists with the same orientation is only moved; otherwise create
     * takes off any old view and inflates a new one in the right orientation.
     */
    public void paint(Ficha ficha){
        FichaLinearLayout fichaLinearLayoutAux;
        fichaLinearLayoutAux = selectFichaLinearLayout(ficha);
        int rowTableroVisible = ficha.getRowTablero() - rowMin;
        int columnTableroVisible = ficha.getColumnTablero() - colMin;

        if(fichaLinearLayoutAux != null &&
                fichaLinearLayoutAux.getOrientation() == ficha.getOrientation()) {
            selectedPosition(fichaLinearLayoutAux,
                    rowTableroVisible, columnTableroVisible);
        }else{
            create(ficha, ficha.getOrientation(), rowTableroVisible, columnTableroVisible);
        }

    }

    /**
     * A ficha counts as already placed only when both its visible row and column are non-zero.
     * Otherwise it is laid vertically in the middle column. The first piece goes on the centre row
     * (nrows 9 and ncolumns 12 give row 4, column 6); any later one goes at row nrows, which
     * selectedPosition pulls up to the bottom edge.
     */
    @Override
    public Ficha create(Ficha ficha, boolean isFirst) {
        if(ficha.getRow() != 0 && ficha.getColumn() != 0) {
            return create(ficha, ficha.getOrientation(),
                    ficha.getRow(), ficha.getColumn());
        }else{
            if(isFirst) {
                return create(ficha, 1,
                        nrows / 2, ncolumns / 2);
            }else{
                return create(ficha, 1,
                        nrows, ncolumns / 2);
            }
        }
    }

    // orientation 1 is vertical, 0 is horizontal
    private Ficha create(Ficha ficha,int orientation, int row, int column){
        int idLayout = R.layout.ficha_horizontal_board_layout;
        // Before the replacement is inflated, remove takes off an older view for this ficha if one
        // is found.
        remove(ficha);
        if(orientation == 1){
            idLayout = R.layout.ficha_vertical_board_layout;
        }

        FichaLinearLayout fichaLinearLayoutAux = crearFicha(relativeLayoutFather,idLayout,ficha);
        relativeLayoutFather.addView(fichaLinearLayoutAux);
        // With no session user every new ficha becomes the touchable one. Otherwise only the
        // user's own fichas get the touch listener. A touchable view already there is kept with
        // the other views, so it can still be found and removed.
        if(Session.getUser() == null ||
                ficha.getUserKey().equals(Session.getUser().getKey())) {
            if(this.fichaLinearLayout != null) {
                this.fichasLinearLayoutOyente.add(this.fichaLinearLayout);
            }
            this.fichaLinearLayout = fichaLinearLayoutAux;
            fichaLinearLayout.setOnTouchListener(onTouchListenerFicha);
            fichaLinearLayout.setClickable(true);
        }else{
            this.fichasLinearLayoutOyente.add(fichaLinearLayoutAux);
        }
        // The position is clamped here, so the values copied back below can differ from the
        // requested row and column. Board coordinates are the clamped visible ones plus rowMin and
        // colMin.
        selectedPosition(fichaLinearLayoutAux, row, column);

        ficha.setRow(fichaLinearLayoutAux.getRow());
        ficha.setColumn(fichaLinearLayoutAux.getColumn());
        ficha.setOrientation(fichaLinearLayoutAux.getOrientation());
        ficha.setRowTablero(fichaLinearLayoutAux.getRow() + this.rowMin);
        ficha.setColumnTablero(fichaLinearLayoutAux.getColumn() + colMin);
        return ficha;
    }


    /**
     * The touchable view is checked first, and only if it does not hold this ficha is the list
     * searched; just the first match is removed. Setting posicion to the list size ends the loop
     * right after the removal.
     */
    public void remove(Ficha ficha){
        if(fichaLinearLayout != null &&
                fichaLinearLayout.getFicha().equals(ficha) ){
            relativeLayoutFather.removeView(fichaLinearLayout);
            fichaLinearLayout = null;
        }else{
            for(int posicion = 0; posicion < fichasLinearLayoutOyente.size(); posicion++){
                FichaLinearLayout fichaLinearLayoutAux = fichasLinearLayoutOyente.get(posicion);
                if(fichaLinearLayoutAux != null &&
                        fichaLinearLayoutAux.getFicha().equals(ficha)){
                    relativeLayoutFather.removeView(fichaLinearLayoutAux);
                    fichasLinearLayoutOyente.remove(posicion);
                    posicion = fichasLinearLayoutOyente.size();
                }
            }
        }
    }

    /**
     * Only the views in fichasLinearLayoutOyente are removed; the touchable view stays on the
     * board.
     */
    public void removeAll(){
        for(int posicion = 0; posicion < fichasLinearLayoutOyente.size(); posicion++) {
            FichaLinearLayout fichaLinearLayoutAux = fichasLinearLayoutOyente.get(posicion);
            if (fichaLinearLayoutAux != null) {
                relativeLayoutFather.removeView(fichaLinearLayoutAux);
            }
        }
        fichasLinearLayoutOyente.clear();
    }

    /**
     * Same lookup order as remove; returns null when no view holds a ficha equal to the given one.
     */
    private FichaLinearLayout selectFichaLinearLayout(Ficha ficha){
        FichaLinearLayout fichaLinearLayoutAux = null;
        if(fichaLinearLayout != null &&
                fichaLinearLayout.getFicha().equals(ficha) ){
            fichaLinearLayoutAux = fichaLinearLayout;
        }else{
            for(int posicion = 0; posicion < fichasLinearLayoutOyente.size(); posicion++){
                FichaLinearLayout fichaLinearLayoutAux2 = fichasLinearLayoutOyente.get(posicion);
                if(fichaLinearLayoutAux2 != null &&
                        fichaLinearLayoutAux2.getFicha().equals(ficha)){
                    posicion = fichasLinearLayoutOyente.size();
                    fichaLinearLayoutAux = fichaLinearLayoutAux2;
                }
            }
        }

        return fichaLinearLayoutAux;
    }

    /**
     * Does nothing unless a touchable view exists, and then takes that view off the parent. Works
     * in visible coordinates. A vertical piece becomes horizontal at row + 1 and column - 1, so
     * (4,6) becomes (5,5). A horizontal piece becomes vertical at row - 1 and column + 1, with its
     * three colours in reverse order.
     */
    public Ficha rotateLeft(Ficha ficha){

        if(fichaLinearLayout != null ) {
            Ficha fichaAjustada;
            relativeLayoutFather.removeView(fichaLinearLayout);

            if (ficha.getOrientation() == 1) {
                fichaAjustada = create(ficha,0, ficha.getRow() + 1,ficha.getColumn() - 1);
            } else {
                int []  colores = new int[3];
                colores[0] = ficha.getColor(2);
                colores[1] = ficha.getColor(1);
                colores[2] = ficha.getColor(0);

                // The new Ficha keeps the id and key but is owned by the session user, or by this
                // fixed key when nobody is signed in, so create always gives it the touch
                // listener.
                String userKey = "Jugador1";
                if(Session.getUser() != null){
                    userKey = Session.getUser().getKey();
                }
                Ficha fichaNueva = new Ficha(userKey,ficha.getId(), colores);
                fichaNueva.setKey(ficha.getKey());
                fichaAjustada = create(fichaNueva,1, ficha.getRow() - 1,ficha.getColumn() + 1);
            }

            return fichaAjustada;
        }

        return ficha;
    }

    /**
     * Mirror of rotateLeft: the same position offsets apply, but the colours are reversed when
     * going from vertical to horizontal rather than the other way.
     */
    public Ficha rotateRight(Ficha ficha){

        if(fichaLinearLayout != null ) {
            Ficha fichaAjustada;
            relativeLayoutFather.removeView(fichaLinearLayout);

            if (ficha.getOrientation() == 1 ) {
                int []  colores = new int[3];
                colores[0] = ficha.getColor(2);
                colores[1] = ficha.getColor(1);
                colores[2] = ficha.getColor(0);

                String userKey = "Jugador1";
                if(Session.getUser() != null){
                    userKey = Session.getUser().getKey();
                }
                Ficha fichaNueva = new Ficha(userKey,ficha.getId(), colores);
                fichaNueva.setKey(ficha.getKey());
                fichaAjustada = create( fichaNueva,0,ficha.getRow() + 1,ficha.getColumn() - 1);
            } else {
                fichaAjustada = create(ficha,1, ficha.getRow() - 1,ficha.getColumn() + 1);
            }

            return fichaAjustada;
        }

        return ficha;
    }

    /**
     * Unlike paint, row and column here are visible grid coordinates. A ficha with no view is
     * returned unchanged.
     */
    public Ficha move(Ficha ficha, int row, int column){
        FichaLinearLayout fichaLinearLayoutAux;
        fichaLinearLayoutAux = selectFichaLinearLayout(ficha);
        if(fichaLinearLayoutAux != null ) {
            selectedPosition(fichaLinearLayoutAux,
                    row, column);

            ficha.setRow(fichaLinearLayoutAux.getRow());
            ficha.setColumn(fichaLinearLayoutAux.getColumn());
            ficha.setOrientation(fichaLinearLayoutAux.getOrientation());
            ficha.setRowTablero(fichaLinearLayoutAux.getRow() + this.rowMin);
            ficha.setColumnTablero(fichaLinearLayoutAux.getColumn() + colMin);
        }
        return ficha;
    }

    /**
     * Inflating with the parent but without attaching gives the view RelativeLayout.LayoutParams,
     * which selectedPosition casts to; the caller adds the view itself. Each of the three colours
     * is set on the tab with the same index.
     */
    private FichaLinearLayout crearFicha(ViewGroup linearLayoutFather,int layout, Ficha ficha){
        FichaLinearLayout fichaLinearLayout;
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        fichaLinearLayout = (FichaLinearLayout)
                layoutInflater.inflate(layout,
                        linearLayoutFather, false);

        fichaLinearLayout.setFicha(ficha);
        fichaLinearLayout.setup();
        Color colores [] = new Color[3];
        colores[0] = ficha.getColorColor(0);
        colores[1] = ficha.getColorColor(1);
        colores[2] = ficha.getColorColor(2);

        for(int i = 0 ;i < colores.length;i++) {
            fichaLinearLayout.setTabColor(colores[i],i);
        }

        return fichaLinearLayout;
    }

    /**
     * Clamps first to the top and left edges, then so the view's cells fit inside the grid. With
     * nrows 9 and a view three cells tall, row 8 becomes 6.
     */
    private void selectedPosition(FichaLinearLayout fichaLinearLayoutAux,
                                  int row, int column){
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams)fichaLinearLayoutAux.getLayoutParams();

        if(row < 0){
            row = 0;
        }
        if(column < 0){
            column = 0;
        }

        if(fichaLinearLayoutAux.getNPartsVertical() + row > nrows){
            row = nrows - fichaLinearLayoutAux.getNPartsVertical();
        }
        if(fichaLinearLayoutAux.getNPartsHorizontal() + column > ncolumns){
            column = ncolumns - fichaLinearLayoutAux.getNPartsHorizontal();
        }


        // Margins use the exact float cell size, while the view size uses the integer cell size
        // plus 15 pixels. For example, height 900 and nrows 9 give a 100-pixel cell, so a
        // three-cell view is 315 high and row 4 sits at topMargin 400. If the parent is not yet
        // laid out, each cell measures zero and every view shrinks to the 15-pixel padding at the
        // top-left.
        float heightCuadrado = ((float)relativeLayoutFather.getHeight())/ ((float)nrows);
        float widthCuadrado = ((float)relativeLayoutFather.getWidth())/ ((float)ncolumns);

        layoutParams.height = (relativeLayoutFather.getHeight()/nrows)*fichaLinearLayoutAux.getNPartsVertical() + 15;
        layoutParams.width = (relativeLayoutFather.getWidth()/ncolumns)*fichaLinearLayoutAux.getNPartsHorizontal() + 15;
        fichaLinearLayoutAux.setLayoutParams(layoutParams);
        layoutParams.leftMargin = (int)(((float)column)*widthCuadrado);
        layoutParams.topMargin = (int)(((float)row)*heightCuadrado);
        fichaLinearLayoutAux.setLayoutParams(layoutParams);
        if(row >= 0 && row < nrows && column >= 0 && column < ncolumns) {
            selectedFrame(row, column, fichaLinearLayoutAux);
        }
        // The clamped position is stored on the view, and create and move read it back into the
        // ficha.
        fichaLinearLayoutAux.setRow(row);
        fichaLinearLayoutAux.setColumn(column);
        relativeLayoutFather.invalidate();
    }

    private void selectedFrame(int row, int column,FichaLinearLayout fichaLinearLayoutAux){

    }
}
