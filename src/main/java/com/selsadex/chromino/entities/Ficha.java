/*
 * Holds one game piece of three coloured cells: the keys of the piece and its owner, its board
 * position and orientation, and the colour id of each cell. The getters and setters let the
 * Firebase database map it, and the two position-indexed colour methods are marked @Exclude so
 * that mapping skips them. It also has a Parcel form, so Android components can pass it between
 * them. getCasillas expands the board anchor and the orientation into the cells the piece covers,
 * giving each cell the colour of the matching position.
 */
package com.selsadex.chromino.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;

import java.util.ArrayList;

/**
 * Ficha de juego
 */
public class Ficha implements Parcelable {
    /**
     * Cells per piece. getCasillas adds this minus one to the anchor to reach the last row or
     * column.
     */
    public static final int NUMERO_POSICIONES = 3;

    /**
     * equals calls getKey().equals and getUserKey().equals, so these two fields must not be set to
     * null.
     */
    String key = "";
    String userKey = "";
    int id;
    /**
     * rowTablero and columnTablero give the board cell of position 0, which is where getCasillas
     * starts counting.
     */
    int rowTablero, columnTablero;
    int row, column;
    /**
     * getCasillas treats any value other than 1 as horizontal.
     */
    int orientation; // 1 vertical
    boolean selected; // Si está seleccionada por el usuario
    /**
     * These hold ids as returned by Color.getId; for example, 1 means ROJO.
     */
    int color0, color1, color2; // posición 0, 1 y 2, respectivamente
    int orden; //Orden para elegir o poner una ficha

    public Ficha() {
    }

    /**
     * Constructor necesario para el parcelable
     * @param in
     */
    protected Ficha(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them. Reordering one side
        // without the other shifts every later value.
        key = in.readString();
        userKey = in.readString();
        id = in.readInt();
        rowTablero = in.readInt();
        columnTablero = in.readInt();
        row = in.readInt();
        column = in.readInt();
        orientation = in.readInt();
        // selected travels as an int, 1 for true and 0 for false.
        selected = in.readInt() == 1;
        color0 = in.readInt();
        color1 = in.readInt();
        color2 = in.readInt();
        orden = in.readInt();
    }

    /**
     * colors must have at least three entries, and only the first three are read. The key stays an
     * empty string until setKey is called.
     */
    public Ficha(String userKey, int id, int[] colors) {
        this.userKey = userKey;
        this.id = id;
        color0 = colors[0];
        color1 = colors[1];
        color2 = colors[2];
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRowTablero() {
        return rowTablero;
    }

    public void setRowTablero(int rowTablero) {
        this.rowTablero = rowTablero;
    }

    public int getColumnTablero() {
        return columnTablero;
    }

    public void setColumnTablero(int columnTablero) {
        this.columnTablero = columnTablero;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setColor0(int color0) {
        this.color0 = color0;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public int getColor0() {
        return color0;
    }

    public int getColor1() {
        return color1;
    }

    public int getColor2() {
        return color2;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    /**
     * Obtiene el id del color de la ficha según la posición
     * @param ntab (0, 1 o 2)
     * @return
     */
    @Exclude
    public int getColor(int ntab) {
        // A position other than 0, 1 or 2 returns -1, which is also the id Color uses for NEGRO.
        int color = -1;
        switch (ntab) {
            case 0:
                color = color0;
                break;
            case 1:
                color = color1;
                break;
            case 2:
                color = color2;
                break;
        }

        return color;
    }

    /**
     * Obtiene el color de la ficha según la posición
     * @param ntab (0, 1 o 2)
     * @return
     */
    public Color getColorColor(int ntab) {
        Color color = null;
        // Resolves the stored id through Color.getColor, so an out-of-range position or an unknown
        // id gives null.
        switch (ntab) {
            case 0:
                color = Color.getColor(color0);
                break;
            case 1:
                color = Color.getColor(color1);
                break;
            case 2:
                color = Color.getColor(color2);
                break;
        }

        return color;
    }

    /**
     * Cambia el ID de color según la posición
     * @param color
     * @param ntab
     */
    @Exclude
    public void setColor(int color, int ntab) {
        // A position outside 0..2 matches no case and leaves the piece unchanged.
        switch (ntab) {
            case 0:
                color0 = color;
                break;
            case 1:
                color1 = color;
                break;
            case 2:
                color2 = color;
                break;
        }
    }

    /**
     * Creador necesario para leer la ficha desde un parcel
     */
    public static final Parcelable.Creator<Ficha> CREATOR = new Parcelable.Creator<Ficha>() {
        @Override
        public Ficha createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads the fields in the order
            // writeToParcel wrote them.
            return new Ficha(in);
        }

        @Override
        public Ficha[] newArray(int size) {
            return new Ficha[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Escribe la ficha en el parcel
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field.
        dest.writeString(key);
        dest.writeString(userKey);
        dest.writeInt(id);
        dest.writeInt(rowTablero);
        dest.writeInt(columnTablero);
        dest.writeInt(row);
        dest.writeInt(column);
        dest.writeInt(orientation);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(color0);
        dest.writeInt(color1);
        dest.writeInt(color2);
        dest.writeInt(orden);
    }

    /**
     * Obtiene las casillas que forma la ficha
     * @return
     */
    public ArrayList<Casilla> getCasillas() {
        ArrayList<Casilla> casillas = new ArrayList<>();
        int rowMax, colMax;
        // Example: with orientation 1 and an anchor at (2,5), rowMax is 4 and colMax is 5, giving
        // cells (2,5), (3,5) and (4,5). Any other orientation at (2,5) gives cells (2,5), (2,6)
        // and (2,7).
        if (orientation == 1) {
            rowMax = rowTablero + (NUMERO_POSICIONES - 1);
            colMax = columnTablero;
        } else {
            rowMax = rowTablero;
            colMax = columnTablero + (NUMERO_POSICIONES - 1);
        }

        // contador numbers the cells 0, 1 and 2 in loop order, so each cell gets the colour of its
        // position. One of the two loops always runs only once, so contador never goes past 2.
        int contador = 0;
        for (int auxRow = rowTablero; auxRow <= rowMax; auxRow++) {
            for (int auxColumn = columnTablero; auxColumn <= colMax; auxColumn++) {
                Casilla casilla = new Casilla(auxRow, auxColumn, getColor(contador));
                casillas.add(casilla);
                contador++;
            }
        }

        return casillas;
    }

    @Override
    public String toString() {
        return "Ficha{" +
                "key='" + key + '\'' +
                ", id=" + id +
                ", rowTablero=" + rowTablero +
                ", columnTablero=" + columnTablero +
                ", row=" + row +
                ", column=" + column +
                ", orientation=" + orientation +
                ", selected=" + selected +
                ", color0=" + color0 +
                ", color1=" + color1 +
                ", color2=" + color2 +
                ", orden=" + orden +
                '}';
    }

    /**
     * Sobrecargamos el equals para asegurarnos que dos fichas pueden ser iguales
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {

        boolean equals = false;

        if (obj == null) {
            equals = false;
        } else {
            // The check requires the exact class, so instances of a subclass never compare equal.
            // Only key and userKey are compared; position, orientation and colours are ignored.
            if (obj.getClass().equals(Ficha.class)) {
                Ficha fichaAux = (Ficha) obj;
                if (getKey().equals(fichaAux.getKey()) &&
                        getUserKey().equals(fichaAux.getUserKey())) {
                        equals = true;
                }
            }
        }

        return equals;
    }
}
