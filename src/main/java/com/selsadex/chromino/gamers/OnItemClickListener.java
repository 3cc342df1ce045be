/*
 * Callbacks for a click or long click on a gamer card, with the card's position.
 */
package com.selsadex.chromino.gamers;

import android.view.View;

import com.selsadex.chromino.entities.Gamer;

public interface OnItemClickListener {
    void onItemClick(Gamer gamer, View view, int pos);

    void onItemLongClick(Gamer gamer, View view, int pos);
}
