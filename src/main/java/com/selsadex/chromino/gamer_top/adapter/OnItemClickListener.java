/*
 * Callbacks for a tap or long press on a gamer row, giving the gamer, view and position.
 */
package com.selsadex.chromino.gamer_top.adapter;

import android.view.View;

import com.selsadex.chromino.entities.Gamer;

public interface OnItemClickListener {

    void onItemClick(Gamer item, View view, int position);
    void onItemLongClick(Gamer item, View view, int position);

}
