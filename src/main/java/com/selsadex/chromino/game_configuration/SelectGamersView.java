/*
 * Callbacks that tell a view a gamer was added, changed or removed.
 */
package com.selsadex.chromino.game_configuration;

import com.selsadex.chromino.entities.Gamer;

public interface SelectGamersView {
    void onGamerAdded(Gamer gamer);

    void onGamerChanged(Gamer gamer);

    void onGamerRemoved(Gamer gamer);

}
