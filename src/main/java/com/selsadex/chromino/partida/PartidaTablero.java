/*
 * Callbacks for a tile that is cancelled, placed with the points it scored, moved, or selected.
 */
package com.selsadex.chromino.partida;

import com.selsadex.chromino.entities.Ficha;

public interface PartidaTablero {
    void onFichaCancelada(Ficha ficha);

    void onFichaColocada(Ficha ficha, int points);

    void onFichaMovida(Ficha ficha);

    void onFichaSelected(Ficha ficha);
}
