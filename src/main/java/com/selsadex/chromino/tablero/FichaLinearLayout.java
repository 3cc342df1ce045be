/*
 * Shows one Ficha as a row or column of three images, one per colour part, and keeps its colours,
 * selection state and board row and column. The layout's child views must exist before setup is
 * called, because setup looks up the three ImageViews and the background container by id.
 * setTabColor and setColors store colours before then but only draw them once setup has run.
 */
package com.selsadex.chromino.tablero;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.Color;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.utils.Utils;

public class FichaLinearLayout extends LinearLayout {
    private Context context;
    /**
     * Must stay declared before images and colors, since their array sizes read it during field
     * initialisation.
     */
    private int nParts = 3;

    private ImageView[] images = new ImageView[nParts];
    private Color[] colors = new Color[nParts];
    private Ficha ficha;
    private boolean selected=false;
    private LinearLayout linearLayoutFicha;
    private int row;
    private int column;
    public FichaLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public FichaLinearLayout(Ficha ficha, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.ficha = ficha;
    }

    public FichaLinearLayout(Context context, AttributeSet attrs) {
        // Delegates with a null Ficha, so getFicha returns null until setFicha is called.
        this(null, context, attrs);
    }


    public void setup(){

        images[0] = (ImageView) findViewById(R.id.imageView1);
        images[1] = (ImageView) findViewById(R.id.imageView2);
        images[2] = (ImageView) findViewById(R.id.imageView3);

        linearLayoutFicha = (LinearLayout) findViewById(R.id.linearLayoutFicha);
    }


    public void setTabColor(Color color, int ntab) {
        colors[ntab] = color;
        if (images[ntab]!= null) {
            images[ntab].setImageDrawable(color.getDrawable(context));
        }
    }

    public void setFicha(Ficha newficha){
        ficha = newficha;
    }
    public Ficha getFicha(){
        return ficha;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Swaps the background between the selected and plain drawables. On API levels below
     * JELLY_BEAN only the flag changes, since View.setBackground does not exist there.
     * linearLayoutFicha is set in setup, so this needs setup to have run.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linearLayoutFicha.setBackground(Utils.getDrawableById(context, R.drawable.ic_fondo_ficha_seleccionada));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linearLayoutFicha.setBackground(Utils.getDrawableById(context, R.drawable.ic_fondo_ficha));
            }
        }

    }

    public Drawable getDrawableById(int ntab) {
        return images[ntab].getDrawable();
    }

    public Color getColor(int ntab) {
        return colors[ntab];
    }
    /**
     * A horizontal piece spans 3 columns and 1 row; a vertical one spans 1 column and 3 rows.
     */
    public int getNPartsHorizontal(){
        return getOrientation()==HORIZONTAL?nParts:1;
    }
    public int getNPartsVertical(){
        return getOrientation()==VERTICAL?nParts:1;
    }
    /**
     * Keeps the caller's array as the stored colours. It must hold at most 3 entries, since each
     * index is also used on the images array.
     */
    public void setColors(Color[] colors){
        this.colors = colors;
        for (int tab=0; tab<colors.length; tab++){
            setTabColor(colors[tab], tab);
        }
    }

    public Color[] getColors(){
        return colors;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }
}
