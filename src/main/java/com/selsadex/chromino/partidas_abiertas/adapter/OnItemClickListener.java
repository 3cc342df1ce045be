/*
 * Callbacks an open-games row reports to its host: a row tap, a long press, and a tap on the
 * remove icon.
 */
package com.selsadex.chromino.partidas_abiertas.adapter;

import android.view.View;

import com.selsadex.chromino.entities.OpenGame;

public interface OnItemClickListener {
    void onItemClick(OpenGame openGame, View v, int position);

    void onItemLongClick(OpenGame openGame, View v, int position);

    void onRemoveClick(OpenGame openGame);

}
