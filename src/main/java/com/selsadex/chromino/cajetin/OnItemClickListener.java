/*
 * Callbacks a ficha list raises for a tap, a long press or a raw touch, each with the ficha, its
 * view and its position.
 */
package com.selsadex.chromino.cajetin;

import android.view.View;

import com.selsadex.chromino.entities.Ficha;

public interface OnItemClickListener {
    public void onItemClick(Ficha fichaJugador, View view, int position);

    public void onItemLongClick(Ficha fichaJugador, View view, int position);

    public void onTouch(Ficha fichaJugador, View view, int position);
}
