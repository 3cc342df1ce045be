package com.selsadex.chromino.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.selsadex.chromino.tablero.TableroSave;

import java.util.ArrayList;
import java.util.List;

/**
 * Reto o tutorial: a prepared board, its bag of fichas and its game configuration. Category 0 is a
 * tutorial. Firebase and Gson store it as a bean, so the board is kept as a list of rows of colour
 * ids instead of an int[][]; setBoardFromGrid and obtainTableroSave convert from and to the grid.
 */
public class Challenge implements Parcelable {

    private String key;
    private String name;
    private String description;
    private String instructions;
    private int category;
    private int orden;
    private int rows;
    private int columns;
    private boolean selected = false;
    private GameConfiguration gameConfiguration;
    private ArrayList<Ficha> bagPieces = new ArrayList<>();
    private List<List<Integer>> board;

    public Challenge() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public GameConfiguration getGameConfiguration() {
        return gameConfiguration;
    }

    public void setGameConfiguration(GameConfiguration gameConfiguration) {
        this.gameConfiguration = gameConfiguration;
    }

    public ArrayList<Ficha> getBagPieces() {
        return bagPieces;
    }

    public void setBagPieces(ArrayList<Ficha> bagPieces) {
        this.bagPieces = bagPieces;
    }

    public List<List<Integer>> getBoard() {
        return board;
    }

    public void setBoard(List<List<Integer>> board) {
        this.board = board;
    }

    /**
     * Stores the board from the grid of colours, row by row. rows and columns are not changed here.
     */
    public void setBoardFromGrid(int[][] tablero) {
        board = new ArrayList<>();
        for (int[] fila : tablero) {
            List<Integer> row = new ArrayList<>();
            for (int color : fila) {
                row.add(color);
            }
            board.add(row);
        }
    }

    /**
     * Returns the whole board, visible from row 0 to the last row and from column 0 to the
     * last column. Without a board the TableroSave has no cells and a null board.
     */
    public TableroSave obtainTableroSave() {
        int nRows = 0;
        int nColumns = 0;
        int[][] tablero = null;
        if (board != null && !board.isEmpty()) {
            nRows = board.size();
            nColumns = board.get(0).size();
            tablero = new int[nRows][nColumns];
            for (int r = 0; r < nRows; r++) {
                for (int c = 0; c < nColumns; c++) {
                    tablero[r][c] = board.get(r).get(c);
                }
            }
        }
        return new TableroSave(0, nRows - 1, 0, nColumns - 1, nRows, nColumns, tablero);
    }

    /**
     * Must read in the same order writeToParcel writes. The board travels as its number of rows
     * (-1 for none), then each row as an int array.
     */
    protected Challenge(Parcel in) {
        key = in.readString();
        name = in.readString();
        description = in.readString();
        instructions = in.readString();
        category = in.readInt();
        orden = in.readInt();
        rows = in.readInt();
        columns = in.readInt();
        selected = in.readInt() == 1;
        gameConfiguration = in.readParcelable(GameConfiguration.class.getClassLoader());
        bagPieces = in.createTypedArrayList(Ficha.CREATOR);
        int nRows = in.readInt();
        if (nRows >= 0) {
            int[][] tablero = new int[nRows][];
            for (int r = 0; r < nRows; r++) {
                tablero[r] = in.createIntArray();
            }
            setBoardFromGrid(tablero);
        }
    }

    public static final Creator<Challenge> CREATOR = new Creator<Challenge>() {
        @Override
        public Challenge createFromParcel(Parcel in) {
            return new Challenge(in);
        }

        @Override
        public Challenge[] newArray(int size) {
            return new Challenge[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(instructions);
        dest.writeInt(category);
        dest.writeInt(orden);
        dest.writeInt(rows);
        dest.writeInt(columns);
        dest.writeInt(selected ? 1 : 0);
        dest.writeParcelable(gameConfiguration, flags);
        dest.writeTypedList(bagPieces);
        if (board == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(board.size());
            for (List<Integer> row : board) {
                int[] fila = new int[row.size()];
                for (int c = 0; c < fila.length; c++) {
                    fila[c] = row.get(c);
                }
                dest.writeIntArray(fila);
            }
        }
    }
}
