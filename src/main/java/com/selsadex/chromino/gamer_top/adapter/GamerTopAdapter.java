/*
 * Fills a RecyclerView with gamers ranked by games won, most wins first, each row showing alias,
 * photo and up to seven stars. The list it is given is sorted in place, and because the adapter
 * keeps that same reference, the caller's list changes too. It is sorted at construction, on a
 * full replacement and when a new gamer is added. Add, change and remove callbacks find a gamer by
 * key through getPosition before touching rows. A tap on a row is passed to the
 * OnItemClickListener with its gamer and current position.
 */
package com.selsadex.chromino.gamer_top.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.lib.GlideImageLoader;
import com.selsadex.chromino.lib.ImageLoader;
import com.selsadex.chromino.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GamerTopAdapter extends RecyclerView.Adapter<GamerTopAdapter.ViewHolder> {

    private static final String TAG = "CategoryRVAdapter";

    private ArrayList<Gamer> gamerList;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * One Glide-backed loader, created in the constructor, serves every row's photo.
     */
    private ImageLoader imageLoader;

    public GamerTopAdapter(ArrayList<Gamer> gamerList,
                           OnItemClickListener onItemClickListener,
                           Context context) {
        this.context = context;
        this.gamerList = gamerList;
        sort();
        this.onItemClickListener = onItemClickListener;

        imageLoader = new GlideImageLoader(context);
    }

    private void sort() {

        //sort
        Collections.sort(this.gamerList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Integer x1 = ((Gamer) o2).getWinGames();//#inverse relation
                Integer x2 = ((Gamer) o1).getWinGames();
                return x1.compareTo(x2);
            }});
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.content_gamer_top, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        final Gamer gamer = gamerList.get(i);
        viewHolder.setClickListener(gamer, onItemClickListener);

        viewHolder.textViewName.setText(gamer.getAlias());

        String photo = null;
        // An empty or missing URL becomes null, which setPhoto turns into the default picture.
        if(gamer != null && gamer.getUrlPhoto() != null && !gamer.getUrlPhoto().isEmpty())
            photo = gamer.getUrlPhoto();
        setPhoto(viewHolder.imageViewPhoto, photo);

        //set stars
        viewHolder.imageViewStar1.setVisibility(View.VISIBLE);
        viewHolder.imageViewStar2.setVisibility(View.VISIBLE);
        viewHolder.imageViewStar3.setVisibility(View.VISIBLE);
        viewHolder.imageViewStar4.setVisibility(View.VISIBLE);
        viewHolder.imageViewStar5.setVisibility(View.VISIBLE);
        viewHolder.imageViewStar6.setVisibility(View.VISIBLE);
        viewHolder.imageViewStar7.setVisibility(View.VISIBLE);
        // All seven stars are made visible first because a recycled row may still hide stars from
        // its previous gamer. The cases then fall through, hiding the matching star and every
        // higher one. For example, 2 wins enters at case 2 and hides stars 3 to 7, leaving two.
        // Seven or more wins, or a negative count, matches no case and shows all seven.
        switch (gamer.getWinGames()) {

            case 0:
                viewHolder.imageViewStar1.setVisibility(View.GONE);
            case 1:
                viewHolder.imageViewStar2.setVisibility(View.GONE);
            case 2:
                viewHolder.imageViewStar3.setVisibility(View.GONE);
            case 3:
                viewHolder.imageViewStar4.setVisibility(View.GONE);
            case 4:
                viewHolder.imageViewStar5.setVisibility(View.GONE);
            case 5:
                viewHolder.imageViewStar6.setVisibility(View.GONE);
            case 6:
                viewHolder.imageViewStar7.setVisibility(View.GONE);

        }
    }

    private void setPhoto(final ImageView imageViewImage, String photo) {

        // setBackground exists only from API 16, so older devices skip clearing the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageViewImage.setBackground(null);
        }

        // A photo is loaded only if it contains a dot; any other shows the default picture.
        if (photo != null && photo.contains(".")) {
            imageLoader.load(imageViewImage, photo);
        } else {
            imageViewImage.setImageDrawable(Utils.getDrawableById(context, R.drawable.ic_chico));
        }
    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows.
        int size = 0;
        if(gamerList != null) {
            size = gamerList.size();
        }
        return size;
    }


    //region call backs

    public void onGamersChanged(ArrayList<Gamer> gamers) {

        // Adopts the new list object, not a copy, and sorts it in place before a full refresh.
        gamerList = gamers;
        sort();
        notifyDataSetChanged();
    }

    public void clear() {

        // Empties the shared list object itself, so the caller's list is cleared as well.
        gamerList.clear();
        notifyDataSetChanged();
    }

    public void onGamerAdded(Gamer gamer) {
        // A known key is replaced where it stands without resorting, so a changed win count does
        // not move it. A new key is appended and then the whole list is resorted, so its row
        // cannot be notified alone and a full refresh follows.
        int position = getPosition(gamer);
        if(position != -1) {
            gamerList.set(position, gamer);
            notifyItemChanged(position);
        } else {
            gamerList.add(gamer);
            sort();
            notifyDataSetChanged();
        }
    }

    public void onGamerChanged(Gamer gamer) {

        // Unknown keys are ignored, and no resort happens.
        int position = getPosition(gamer);
        if(position != -1) {
            gamerList.set(position, gamer);
            notifyItemChanged(position);
        }
    }

    /**
     * Linear scan comparing keys with equals; returns the first match or -1.
     */
    private int getPosition(Gamer gamer) {
        int position = -1;
        boolean find = false;
        for (int i = 0; i < gamerList.size(); i++){
            Gamer auxGamer = gamerList.get(i);
            if(auxGamer.getKey().equals(gamer.getKey())){
                find = true;
                position = i;
                break;
            }

        }
        if(!find) {
            position = -1;
        }

        return position;
    }

    public void onGamerRemoved(Gamer gamer) {
        int position = getPosition(gamer);
        if(position != -1) {
            gamerList.remove(position);
        }
        // Refreshes even when the gamer was not found.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName;
        ImageView imageViewPhoto;
        View view;

        ImageView imageViewStar1;
        ImageView imageViewStar2;
        ImageView imageViewStar3;
        ImageView imageViewStar4;
        ImageView imageViewStar5;
        ImageView imageViewStar6;
        ImageView imageViewStar7;


        public ViewHolder(View view) {
            super(view);
            this.view = view;
            textViewName = (TextView) view.findViewById(R.id.textView_content_gamer_top_name);
            imageViewPhoto = (ImageView) view.findViewById(R.id.imageView_content_gamer_top_photo);
            imageViewStar1 = (ImageView) view.findViewById(R.id.imageView_content_gamer_top_star1);
            imageViewStar2 = (ImageView) view.findViewById(R.id.imageView_content_gamer_top_star2);
            imageViewStar3 = (ImageView) view.findViewById(R.id.imageView_content_gamer_top_star3);
            imageViewStar4 = (ImageView) view.findViewById(R.id.imageView_content_gamer_top_star4);
            imageViewStar5 = (ImageView) view.findViewById(R.id.imageView_content_gamer_top_star5);
            imageViewStar6 = (ImageView) view.findViewById(R.id.imageView_content_gamer_top_star6);
            imageViewStar7 = (ImageView) view.findViewById(R.id.imageView_content_gamer_top_star7);
        }

        public void setClickListener(final Gamer item, final OnItemClickListener listener) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it reflects moves since
                    // binding; RecyclerView returns NO_POSITION (-1) for a row being removed. Each
                    // bind replaces the listener, so the tap reports the gamer currently shown.
                    listener.onItemClick(item, v, getAdapterPosition());
                }
            });
        }
    }
}
