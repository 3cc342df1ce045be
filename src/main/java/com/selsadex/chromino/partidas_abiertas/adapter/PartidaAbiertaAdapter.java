/*
 * Shows open games in a RecyclerView, one row per game with its name, an optional time, a selected
 * mark and a remove icon. The host forwards presenter updates through onOpenGameAdded,
 * onOpenGameChanged and onOpenGameRemoved. The first two locate rows by game key via getPosition
 * and then notify the view of the change. Row and remove taps go back to the host through the
 * OnItemClickListener given at construction. The constructor stores the caller's list reference,
 * so clear() also empties the host's list.
 */
package com.selsadex.chromino.partidas_abiertas.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.OpenGame;

import java.util.ArrayList;

public class PartidaAbiertaAdapter extends RecyclerView.Adapter<PartidaAbiertaAdapter.ViewHolder> {

    private static final String TAG = "PartidaAbiertaAdapter";
    /**
     * Shared with the host until onOpenGameChanged(ArrayList) swaps in another list object.
     */
    private ArrayList<OpenGame> partidaAbiertaList;
    private OnItemClickListener onItemClickListener;
    private int turn = 0;
    private Context context;

    public PartidaAbiertaAdapter(ArrayList<OpenGame> partidaAbiertaList, OnItemClickListener onItemClickListener, Context context) {
        this.context = context;
        this.partidaAbiertaList = partidaAbiertaList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.partida_abierta, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Captured as final so the remove handler below reports this row's game, not whichever
        // game the recycled holder shows later.
        final OpenGame openGame = partidaAbiertaList.get(position);
        holder.setClickListener(openGame, onItemClickListener);
        holder.textViewName.setText(openGame.getName());
        // Holders are recycled, so each branch sets visibility explicitly. Otherwise a previous
        // game's remove icon could stay shown; in the else branch an old listener may remain
        // attached but its view is gone.
        if (openGame.getGamers()!=null){
            holder.imageViewGameRemove.setVisibility(View.VISIBLE);
            holder.imageViewGameRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onRemoveClick(openGame);
                }
            });
        }else {
            holder.imageViewGameRemove.setVisibility(View.GONE);

        }


        // Only null hides the time; an empty string still leaves the row visible with blank text.
        if (openGame.getTime() != null) {
            holder.textViewTime.setText(openGame.getTime());
            holder.textViewTime.setVisibility(View.VISIBLE);
        } else {
            holder.textViewTime.setVisibility(View.GONE);
        }
        // Reflects the selected flag on the bound object, as set by selectOpenGame or
        // deselectOpenGame.
        if (openGame.isSelected()) {
            holder.imageViewGameSelected.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewGameSelected.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        int size = 0;
        if (partidaAbiertaList != null) {
            size = partidaAbiertaList.size();
        }
        return size;
    }

    /**
     * After this swap the adapter no longer shares the list passed to its constructor.
     */
    public void onOpenGameChanged(ArrayList<OpenGame> partidaAbiertaList) {
        this.partidaAbiertaList = partidaAbiertaList;
        notifyDataSetChanged();
    }

    public void selectOpenGame(OpenGame openGame) {
        // The flag is set on the passed object, then onOpenGameChanged applies its replace rule,
        // so the row is only refreshed when the listed game has no time.
        openGame.setSelected(true);
        onOpenGameChanged(openGame);
    }

    public void deselectOpenGame(OpenGame openGame) {
        if (openGame != null) {
            openGame.setSelected(false);
            onOpenGameChanged(openGame);
        }
    }

    public void clear() {
        // Empties the same list object the host passed in, then redraws everything.
        partidaAbiertaList.clear();
        notifyDataSetChanged();
    }

    /**
     * Example: if the game with the same key sits at position 2 with a null or empty time, the new
     * object replaces it and only row 2 is redrawn. If that time is set, e.g. "10:00", the update
     * is dropped. If no key matches, the game is appended and the whole list refreshed.
     */
    public void onOpenGameAdded(OpenGame openGame) {
        int position = getPosition(openGame);
        if (position != -1) {
            OpenGame oldOpenGame = partidaAbiertaList.get(position);
            if (oldOpenGame.getTime() == null || oldOpenGame.getTime().isEmpty()) {// cambio de hora
                partidaAbiertaList.set(position, openGame);
                notifyItemChanged(position);
            }


        } else {
            partidaAbiertaList.add(openGame);
            notifyDataSetChanged();
        }
    }

    /**
     * Same replace rule as onOpenGameAdded, but an unknown key is ignored instead of appended.
     */
    public void onOpenGameChanged(OpenGame openGame) {
        int position = getPosition(openGame);
        if (position != -1) {
            OpenGame oldOpenGame = partidaAbiertaList.get(position);
            if (oldOpenGame.getTime() == null || oldOpenGame.getTime().isEmpty()) {// cambio de hora
                partidaAbiertaList.set(position, openGame);
                notifyItemChanged(position);
            }

        }
    }

    /**
     * Linear scan returning the first index whose key matches. Example: with keys [a, b, c], key b
     * stops at i = 1 and returns 1; key d ends the loop with found false and returns -1.
     */
    private int getPosition(OpenGame openGame) {
        int position;
        boolean found = false;
        int i = 0;
        for (i = 0; i < partidaAbiertaList.size(); i++) {
            OpenGame auxOpenGame = partidaAbiertaList.get(i);
            // Every listed game needs a non-null key; a null incoming key simply never matches.
            if (auxOpenGame.getGameKey().equals(openGame.getGameKey())) {
                found = true;
                break;
            }
        }

        if (found) {
            position = i;
        } else {
            position = -1;
        }
        return position;
    }

    public void onOpenGameRemoved(OpenGame openGame) {
        // List.remove matches with OpenGame's equals, not by game key as getPosition does.
        partidaAbiertaList.remove(openGame);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName, textViewTime;
        ImageView imageViewGameSelected;
        View view;
        ImageView imageViewGameRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            textViewName = (TextView) itemView.findViewById(R.id.textView_partida_abierta_name);
            textViewTime = (TextView) itemView.findViewById(R.id.textView_partida_abierta_time);
            imageViewGameSelected = (ImageView) itemView.findViewById(R.id.imageView_partida_abierta_selected);
            imageViewGameRemove = (ImageView) itemView.findViewById(R.id.imageView_partida_abierta_remove);
        }

        public void setClickListener(final OpenGame openGame, final OnItemClickListener listener) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when the tap happens, which can differ from the position
                    // at bind time.
                    listener.onItemClick(openGame, v, getAdapterPosition());
                }
            });

        }


    }
}
