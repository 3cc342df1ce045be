/*
 * Carries a board snapshot, made of the visible row and column window and an int grid of colour
 * ids, through an Android Parcel. writeToParcel writes the four visible bounds, then nRows and
 * nColumns, then the cells row by row. The Parcel constructor reads them back in that same order,
 * so both must change together.
 */
package com.selsadex.chromino.tablero;

import android.os.Parcel;
import android.os.Parcelable;

public class TableroSave implements Parcelable {
    public static final Parcelable.Creator<TableroSave> CREATOR = new Parcelable.Creator<TableroSave>() {
        @Override
        public TableroSave createFromParcel(Parcel in) {
            return new TableroSave(in);
        }

        @Override
        public TableroSave[] newArray(int size) {
            return new TableroSave[size];
        }
    };
    private int rowMinVisible;
    private int rowMaxVisible;
    private int colMinVisible;
    private int colMaxVisible;
    private int nRows;
    private int nColumns;
    private int[][] board;


    protected TableroSave(Parcel in) {
        rowMinVisible = in.readInt();
        rowMaxVisible = in.readInt();
        colMinVisible = in.readInt();
        colMaxVisible = in.readInt();

        nRows = in.readInt();
        nColumns = in.readInt();
        // Negative sizes read from the parcel become empty arrays instead of throwing, and the
        // loops then run zero times.
        board = new int[Math.max(nRows, 0)][Math.max(nColumns, 0)];
        for(int r = 0; r < nRows; r++) {
            for (int c = 0; c < nColumns; c++) {
                board[r][c] = in.readInt();
            }
        }
    }

    public TableroSave(int rowMinVisible, int rowMaxVisible, int colMinVisible, int colMaxVisible, int nRows, int nColumns, int[][] board) {
        this.rowMinVisible = rowMinVisible;
        this.rowMaxVisible = rowMaxVisible;
        this.colMinVisible = colMinVisible;
        this.colMaxVisible = colMaxVisible;
        this.nRows = nRows;
        this.nColumns = nColumns;
        // The array is stored as given, not copied, and getBoard hands back that same array.
        this.board = board;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowMinVisible);
        dest.writeInt(rowMaxVisible);
        dest.writeInt(colMinVisible);
        dest.writeInt(colMaxVisible);
        dest.writeInt(nRows);
        dest.writeInt(nColumns);
        // Needs board to have at least nRows rows of nColumns values each.
        for(int r = 0; r < nRows; r++) {
            for (int c = 0; c < nColumns; c++) {
                dest.writeInt(board[r][c]);
            }
        }
    }

    public int getRowMinVisible() {
        return rowMinVisible;
    }

    public int getRowMaxVisible() {
        return rowMaxVisible;
    }

    public int getColMinVisible() {
        return colMinVisible;
    }
    public int getColMaxVisible() {
        return colMaxVisible;
    }

    public int getnRows() {
        return nRows;
    }
    public int getnColumns() {return nColumns;}

    public int[][] getBoard() {
        return board;
    }
}
