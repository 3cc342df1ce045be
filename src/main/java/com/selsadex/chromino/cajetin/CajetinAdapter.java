/*
 * Binds a list of fichas to FichaLinearLayout tiles in the tray's RecyclerView, giving each tile
 * its three colors, its selected state, and tap and touch callbacks into an OnItemClickListener.
 * Tiles are sized 3:1 along the tray. The size comes from the parent's measured size once it is
 * known; until then it is estimated from the screen size in dp and the 0.15 share. The list passed
 * in is held directly, and the add, change and remove methods edit it in place, finding fichas by
 * id.
 */
package com.selsadex.chromino.cajetin;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.Color;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.tablero.FichaLinearLayout;
import com.selsadex.chromino.utils.Utils;

import java.util.ArrayList;

public class CajetinAdapter extends RecyclerView.Adapter<CajetinAdapter.ViewHolder> {
    // System tags.
    private static final String TAG = "CategoryRVAdapter";

    // Share of the screen taken by the cajetin.
    private static final double PROPORCION_RECYCLER_VIEW = 0.15;

    // Context of view causing this partidaAdapter and layoutManager.
    private Context context;
    // ViewGroup of cajetin.
    private ViewGroup parent;

    // List to partidaAdapter.
    private ArrayList<Ficha> fichas;
    // Clicklistener to partidaAdapter.
    private OnItemClickListener onItemClickListener;

    public CajetinAdapter(ArrayList<Ficha> fichas, OnItemClickListener onItemClickListener, Context context) {
        // Context
        this.context = context;

        // Reference for partidaAdapter.
        this.fichas = fichas;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FichaLinearLayout fichaLinearLayout;

        // The first parent seen is kept because adapterSize needs it; it is set here before the
        // first adapterSize call.
        if (this.parent == null) {
            this.parent = parent;
        }

        // Landscape inflates the horizontal tile layout and portrait the vertical one. Inflating
        // with the parent but without attaching gives the view the layout params that adapterSize
        // edits.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fichaLinearLayout = (FichaLinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ficha_horizontal_board_layout, parent, false);
            adapterSize(fichaLinearLayout);
        } else {
            fichaLinearLayout = (FichaLinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ficha_vertical_board_layout, parent, false);
            adapterSize(fichaLinearLayout);
        }
        fichaLinearLayout.setup();
        return new ViewHolder(fichaLinearLayout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Sizing again on every bind lets tiles created while the parent still measured zero take
        // its real size later.
        adapterSize(holder.view);
        Ficha ficha;

        ficha = fichas.get(position);
        // A null entry is skipped, leaving the holder's previous colors and listeners in place.
        if (ficha != null) {
            holder.setClickListener(ficha, onItemClickListener);
            // Indexes 0 to 2 are read, so every ficha must supply three colors.
            Color[] colors = new Color[]{ficha.getColorColor(0),ficha.getColorColor(1),ficha.getColorColor(2)};
            holder.fichaLinearLayout.setColors(colors);
            holder.fichaLinearLayout.setSelected(ficha.isSelected());
        }
    }


    private void adapterSize(View view) {
        int width;
        width = 0;
        int height;
        height = 0;

        // In landscape the tray is a column: a measured parent width of 300 gives tiles 300 wide
        // and 100 high.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (parent.getWidth() != 0) {
                Log.d(TAG, "adapterSize - parent " + parent.getWidth());
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = parent.getWidth() / 3;
                params.width = parent.getWidth();
                view.setLayoutParams(params);
            } else {
                // Fallback before layout: screenWidthDp minus a 20 dp margin, converted to pixels
                // and scaled by 0.15. For 800 dp, the 780 dp that dpToPx turns into 1560 px
                // becomes 234, giving a tile 234 wide and 78 high.
                width = context.getResources().getConfiguration().screenWidthDp;
                width -= 20; // Margin
                double widthPx = Utils.dpToPx(context, width);
                widthPx = widthPx * PROPORCION_RECYCLER_VIEW;
                height = (int) widthPx;

                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = height / 3;
                params.width = height;
                view.setLayoutParams(params);
            }
        } else {
            // In portrait the tray is a row: a measured parent height of 180 gives tiles 60 wide
            // and 180 high.
            if (parent.getHeight() != 0) {
                Log.d(TAG, "altura padre real " + parent.getHeight());
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = parent.getHeight() / 3;
                params.height = parent.getHeight();
                view.setLayoutParams(params);
            } else {
                // The fallback subtracts margin, toolbar and tab heights in dp before scaling. For
                // 700 dp, the 574 dp that dpToPx turns into 1148 px gives 172.2. That is truncated
                // to 172 and raised by 2 to 174, so the tile is 58 wide and 174 high.
                height = context.getResources().getConfiguration().screenHeightDp;
                height -= 20; // Margin vertical
                height -= 56; // Tool Bars
                height -= 50; // Tabs
                double heightPx = Utils.dpToPx(context, height);
                heightPx = heightPx * PROPORCION_RECYCLER_VIEW;
                height = (int) heightPx;
                height += 2;
                Log.d(TAG, "altura padre calculada " + height);

                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = height / 3;
                params.height = height;
                view.setLayoutParams(params);
            }
        }
    }

    @Override
    public int getItemCount() {
        int numberFichas;
        numberFichas = 0;
        // A null list counts as empty, which Cajetin.isEmpty relies on.
        if (fichas != null) {
            numberFichas = fichas.size();
        }
        return numberFichas;
    }

    /**
     * Returns the live list, so callers see and can alter the adapter's contents directly.
     */
    public ArrayList<Ficha> getFichas() {
        return fichas;
    }

    /*
     * ============================================== ADD - CHANGED - REMOVED FICHA ==================
     */
    public void onFichasChanged(ArrayList<Ficha> fichas) {
        // Replaces the held reference and redraws every tile.
        this.fichas = fichas;
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and refreshes the whole list; null is ignored.
     */
    public void onFichaAdded(Ficha ficha) {
        if (ficha != null) {
            fichas.add(ficha);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks the ficha up by id and stores the given object in that slot, so a different instance
     * with the same id replaces the old one. Only that row is redrawn, and null or an unknown id
     * is ignored.
     */
    public void onFichaChanged(Ficha ficha) {
        int index;
        index = -1;

        if (ficha != null) {
            index = getPosition(ficha);
            if (index != -1) {
                fichas.set(index, ficha);
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Linear scan returning the first index whose id matches, or -1; with duplicate ids the
     * earliest wins. The ficha must not be null.
     */
    private int getPosition(Ficha ficha) {
        int position = 0;
        boolean found = false;
        for (int i = 0; i < fichas.size(); i++) {

            Ficha auxFicha = fichas.get(i);
            if (ficha.getId() == auxFicha.getId()) {
                position = i;
                found = true;

                break;
            }
        }

        // If not found, return -1
        if (!found) {
            position = -1;
        }
        return position;
    }

    /**
     * Removes the first ficha with a matching id and redraws the whole list; an unknown id changes
     * nothing.
     */
    public void onFichaRemoved(Ficha ficha) {
        int index;
        index = getPosition(ficha);
        if (index != -1) {
            fichas.remove(index);
            notifyDataSetChanged();
        }
    }

    /*
     * ===============================================  VIEW HOLDER ==================================
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        FichaLinearLayout fichaLinearLayout;

        float posicionInicialX;
        float posicionInicialY;

        OnItemClickListener listener;


        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.fichaLinearLayout = (FichaLinearLayout) view;
        }

        /**
         * Called on every bind so the listeners capture the ficha now shown; a recycled holder
         * would otherwise report the ficha it showed before.
         */
        public void setClickListener(final Ficha ficha, final OnItemClickListener listener) {
            fichaLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, giving the current position rather
                    // than the one at bind.
                    listener.onItemClick(ficha, fichaLinearLayout, getAdapterPosition());
                }
            });
            fichaLinearLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires after the touch is reported.
                    listener.onTouch(ficha, fichaLinearLayout, getAdapterPosition());
                    return false;
                }
            });

        }
    }
}
