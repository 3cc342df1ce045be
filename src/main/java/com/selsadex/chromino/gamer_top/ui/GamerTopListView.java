/*
 * Receives the presenter's top list changes, one gamer per call.
 */
package com.selsadex.chromino.gamer_top.ui;

import com.selsadex.chromino.entities.Gamer;

public interface GamerTopListView {
    void onGamerTopAdded(Gamer gamer);
    void onGamerTopChanged(Gamer gamer);
    void onGamerTopRemoved(Gamer gamer);

}
