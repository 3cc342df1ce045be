/*
 * Builds a bag of three-colour Ficha objects from every colour triple the joker setting allows,
 * then shuffles up to piecesNumber of them into a fixed draw order. The constructor fills the list
 * once, and sacarFicha hands pieces out from its front. getFichas and setFichas share the list by
 * reference, so any change a caller makes to it is a change to the bag.
 */
package com.selsadex.chromino.saco;

import com.selsadex.chromino.entities.Color;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Session;

import java.util.ArrayList;

public class SacoAleatorio implements Saco {
    private ArrayList<Ficha> fichas;
    public void setFichas(ArrayList<Ficha> fichas){
        this.fichas = fichas;
    }
    public ArrayList<Ficha> getFichas(){return this.fichas;}

    public SacoAleatorio(int colorsNumber, int jokerNumber, int piecesNumber){
        this.fichas = createSaco(colorsNumber, jokerNumber, piecesNumber);
    }

    /**
     * Colour ids run from 1 to colorsNumber+1, so colorsNumber 4 gives 5*5*5 = 125 triples before
     * filtering, and each kept triple gets the next id. Random removal then continues until
     * piecesNumber pieces are taken or none remain, and it sets orden to 0, 1, 2 in draw order.
     */
    private ArrayList<Ficha> createSaco(int colorsNumber, int jokerNumber, int piecesNumber) {
        ArrayList<Ficha> newSaco = new ArrayList<>();
        ArrayList<Ficha> aleatorioSaco = new ArrayList<>();
        int id = 0;
        Ficha ficha;
        String userKey;

        if (Session.getUser()!=null) {
            userKey = Session.getUser().getKey();
        }else userKey = "";

        Color color1, color2, color3;

         for (int color1Int = 1; color1Int <= colorsNumber+1; color1Int++){
            color1 = Color.getColor(color1Int);
            for (int color2Int = 1; color2Int <= colorsNumber+1; color2Int++){
                color2 = Color.getColor(color2Int);
                for (int color3Int = 1; color3Int <= colorsNumber+1; color3Int++){
                    color3 = Color.getColor(color3Int);
                    // NONE bars MULTICOLOR from every slot, MEDIUM allows it only in the middle
                    // slot, HIGH allows it in the middle and last slots, and VERY_HIGH allows it
                    // anywhere. Any other jokerNumber keeps no triple at all.
                    if ( (jokerNumber == GameConfiguration.JOKER_NUMBER_NONE &&
                            color1!= Color.MULTICOLOR &&
                            color2!= Color.MULTICOLOR &&
                            color3!= Color.MULTICOLOR) ||
                            (jokerNumber == GameConfiguration.JOKER_NUMBER_MEDIUM &&
                                    color1!= Color.MULTICOLOR &&
                                    color3!= Color.MULTICOLOR) ||
                            (jokerNumber == GameConfiguration.JOKER_NUMBER_HIGH &&
                                    color1!= Color.MULTICOLOR) ||
                            (jokerNumber == GameConfiguration.JOKER_NUMBER_VERY_HIGH)
                            ){
                        ficha = new Ficha(userKey, id++, new int[]{color1.getId(), color2.getId(), color3.getId()});
                        newSaco.add(ficha);
                    }
                }
            }
        }

        int orden = 0;
        while (!newSaco.isEmpty() && orden<piecesNumber) {
            ficha = obtenerFichaAleatoria(newSaco);
            ficha.setOrden(orden++);
            aleatorioSaco.add(ficha);
        }
        return aleatorioSaco;
    }

    /**
     * Returns null on an empty bag. Otherwise it returns the first list element, which after
     * construction is the lowest orden still present.
     */
    public Ficha sacarFicha(){
        Ficha ficha = null;
        if (!this.fichas.isEmpty())
            ficha = obtenerFichaNoAleatoria(this.fichas);
        return ficha;
    }

    private Ficha obtenerFichaAleatoria(ArrayList<Ficha> fichas){
        int position;
        // Math.random() is below 1.0, so the index stays within 0 to size-1.
        position = (int) (Math.random() * fichas.size());
        return fichas.remove(position);
    }

    private Ficha obtenerFichaNoAleatoria(ArrayList<Ficha> fichas){
        return fichas.remove(0);
    }

    public boolean isEmpty(){
        return this.fichas.isEmpty();
    }
    public int size(){
        return this.fichas.size();
    }

}
