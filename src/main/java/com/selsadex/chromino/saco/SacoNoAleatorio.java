/*
 * Holds a bag that starts with no Ficha objects and is filled only through setFichas. Draws come
 * off the end of the list, so the last element added is drawn first.
 */
package com.selsadex.chromino.saco;

import com.selsadex.chromino.entities.Ficha;

import java.util.ArrayList;

public class SacoNoAleatorio implements Saco {
    private ArrayList<Ficha> fichas;
    public void setFichas(ArrayList<Ficha> fichas){
        this.fichas = fichas;
    }
    public ArrayList<Ficha> getFichas(){return this.fichas;}

    public SacoNoAleatorio(int colorsNumber, int jokerNumber){
        this.fichas = createSaco(colorsNumber, jokerNumber);
    }

    private ArrayList<Ficha> createSaco(int colorsNumber, int jokerNumber) {
        return new ArrayList<>();
    }

    /**
     * Returns null when the bag is empty instead of letting remove throw.
     */
    public Ficha sacarFicha(){
        Ficha ficha = null;
        if (!this.fichas.isEmpty())
            ficha = obtenerFichaNoAleatoria(this.fichas);
        return ficha;
    }

    private Ficha obtenerFichaNoAleatoria(ArrayList<Ficha> fichas){
        return fichas.remove(fichas.size() - 1);
    }

    public boolean isEmpty(){
        return this.fichas.isEmpty();
    }
    public int size(){
        return this.fichas.size();
    }

}
