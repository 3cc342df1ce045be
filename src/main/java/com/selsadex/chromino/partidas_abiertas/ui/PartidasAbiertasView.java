/*
 * Callbacks through which the presenter pushes added, changed and removed open games to the
 * screen.
 */
package com.selsadex.chromino.partidas_abiertas.ui;

import com.selsadex.chromino.entities.OpenGame;

public interface PartidasAbiertasView {
    void onOpenGameAdded(OpenGame openGame);

    void onOpenGameChanged(OpenGame openGame);

    void onOpenGameRemoved(OpenGame openGame);
}
