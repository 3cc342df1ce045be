/*
 * Builds a grid of FrameLayout cells inside a parent LinearLayout, one inflated horizontal row per
 * board row, and colours cells by their position in that grid. createPincel records the range and
 * appends the rows without clearing the parent, so destroyPincel must run before the grid is
 * rebuilt. paint only reaches cells made by the last createPincel.
 */
package com.selsadex.chromino.tablero;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.Color;
import com.selsadex.chromino.entities.Ficha;

public class PincelGridImpl implements PincelGrid {
    private Context context;
    private LinearLayout linearLayoutFather;
    private FrameLayout[][] frames;
    private int nrows;
    private int ncolumns;
    private int rowMin;
    private int rowMax;
    private int colMin;
    private int colMax;

    public PincelGridImpl(LinearLayout linearLayoutFather, Context context) {
        this.linearLayoutFather = linearLayoutFather;
        this.context = context;
    }

    @Override
    public void createPincel(int rowMin, int rowMax, int colMin, int colMax) {
        this.rowMin = rowMin;
        this.rowMax = rowMax;
        this.colMin = colMin;
        this.colMax = colMax;
        // Both bounds are inclusive: rowMin 2 and rowMax 4 give 3 rows.
        nrows = rowMax+1 - rowMin;
        ncolumns = colMax+1 - colMin;

        LayoutInflater inflater = LayoutInflater.from(context);

        linearLayoutFather.setWeightSum(nrows);
        LinearLayout linearLayoutHorizontal;

        FrameLayout frameLayout;
        frames = new FrameLayout[nrows][ncolumns];
        int contador=0;
        for (int row=0; row<nrows; row++){
            // The row is inflated without being attached so that the parent's layout params apply.
            // It is added to the parent explicitly once its cells are in place.
            linearLayoutHorizontal = (LinearLayout) inflater.inflate(R.layout.content_linear_layout, linearLayoutFather, false);
            linearLayoutHorizontal.setWeightSum(ncolumns);
            for (int column=0; column<ncolumns; column++){
                frameLayout = (FrameLayout) inflater.inflate(R.layout.content_frame_layout, linearLayoutHorizontal, false);
                frameLayout.setClickable(false);
                // Ids run in row-major order from 0: with 5 columns, row 1 column 2 gets id 7.
                frameLayout.setId(contador);
                frames[row][column] = frameLayout;
                contador++;
                linearLayoutHorizontal.addView(frameLayout);
            }
            linearLayoutFather.addView(linearLayoutHorizontal);
        }
    }

    @Override
    public void destroyPincel() {
        linearLayoutFather.removeAllViews();
    }

    @Override
    public void paint(int row, int column, Color color) {
        // Indices are 0-based within the grid, not offset by rowMin or colMin. Before createPincel
        // both counts are 0, so nothing is painted.
        if (row< nrows && column<ncolumns) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                frames[row][column].setBackground(color.getDrawable(context));
            else
                frames[row][column].setBackgroundResource(color.getDrawableId());
        }
    }

    @Override
    public void paint(Ficha ficha) {

    }
}
