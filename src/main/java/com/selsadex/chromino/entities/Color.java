/*
 * Maps each piece colour to a drawable resource and to a numeric id, and maps an id back to its
 * colour through getColor. Pieces store only the int ids, and they turn those ids into Color
 * values and drawables through these methods.
 */
package com.selsadex.chromino.entities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.selsadex.chromino.R;

/**
 * Colores posibles en la aplicación
 */
public enum Color {
    /**
     * The second argument is the id that pieces store in their color fields. NEGRO uses -1 and
     * VACIA uses 0, and the switch in getColor must list the same id-to-constant pairs.
     */
    NEGRO(R.drawable.ic_ficha_negra, -1), VACIA(R.drawable.box_normal, 0), ROJO(R.drawable.ic_ficha_roja, 1),
    VERDE(R.drawable.ic_ficha_verde, 2), AZUL(R.drawable.ic_ficha_azul, 3), AMARILLO(R.drawable.ic_ficha_amarilla, 4),
    MULTICOLOR(R.drawable.ic_ficha_multicolor, 5), PURPLE(R.drawable.ic_ficha_purple, 6), PINK(R.drawable.ic_ficha_rosa2, 7),
    LIGHT_BLUE(R.drawable.ic_ficha_azul_claro, 8);

    private int drawableId;
    private int fichaId;

    /**
     * Leaves both drawableId and fichaId at 0, so getDrawable returns null for a constant built
     * with this constructor.
     */
    Color() {
        this.drawableId = 0;
    }

    Color(int drawableId, int fichaId) {
        this.drawableId = drawableId;
        this.fichaId = fichaId;
    }

    public Drawable getDrawable(Context context) {
        Drawable drawable = null;
        // A drawableId of 0 stands for no resource, so the method returns null without asking the
        // context.
        if (drawableId != 0) {
            // Context.getDrawable exists only from API 21 (Lollipop), so older devices load the
            // resource through Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = context.getDrawable(drawableId);
            } else {
                drawable = context.getResources().getDrawable(drawableId);
            }
        }
        return drawable;
    }

    /**
     * Devuelve el ID del drawable
     * @return
     */
    public int getDrawableId() {
        return drawableId;
    }

    /**
     * Obtiene el ID de la ficha
     * @return
     */
    public int getId() {
        return fichaId;
    }

    /**
     * Devuelve un color por un ID
     * @param colorId
     * @return
     */
    public static Color getColor(int colorId) {

        Color color = null;
        // This is the inverse of getId; for example, getColor(3) returns AZUL. Any id outside
        // -1..8 matches no case and returns null, so callers must handle null.
        switch (colorId) {
            case -1:
                color = NEGRO;
                break;
            case 0:
                color = VACIA;
                break;
            case 1:
                color = ROJO;
                break;
            case 2:
                color = VERDE;
                break;
            case 3:
                color = AZUL;
                break;
            case 4:
                color = AMARILLO;
                break;
            case 5:
                color = MULTICOLOR;
                break;
            case 6:
                color = PURPLE;
                break;
            case 7:
                color = PINK;
                break;
            case 8:
                color = LIGHT_BLUE;
                break;
        }

        return color;
    }
}
