/*
 * Contract for a bag of Ficha objects that are drawn one at a time, counted and replaced
 * wholesale.
 */
package com.selsadex.chromino.saco;

import com.selsadex.chromino.entities.Ficha;

import java.util.ArrayList;

public interface Saco {
    ArrayList<Ficha> getFichas();
    Ficha sacarFicha();
    boolean isEmpty();
    void setFichas(ArrayList<Ficha> fichas);
    int size();
}
