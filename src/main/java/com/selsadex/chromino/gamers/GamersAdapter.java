/*
 * Binds gamers to cards that show an alias, an optional time, a photo, and selected and removed
 * marks, with photos dimmed for gamers not in the game when isDarker is set. Card size depends on
 * orientation: in portrait it follows the parent's height, and in landscape it uses half the
 * parent's width, estimated from the screen while the parent is unmeasured. Add and change updates
 * match gamers by key and replace the entry in place, but removal uses the list's own equality.
 */
package com.selsadex.chromino.gamers;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.lib.GlideImageLoader;
import com.selsadex.chromino.utils.Utils;

import java.util.ArrayList;

public class GamersAdapter extends RecyclerView.Adapter<GamersAdapter.ViewHolder>  {

    private static final String TAG = "GamersAdapter";
    /**
     * The list is held as passed in, so clear, add and remove also change the caller's list.
     */
    private ArrayList<Gamer> gamers;
    private OnItemClickListener onItemClickListener;
    private int turn = 0;
    GlideImageLoader imageLoader;
    private Context context;
    /**
     * Set by the first onCreateViewHolder call. adapterSize reads its width, and every bind comes
     * after that first creation.
     */
    ViewGroup parent;
    boolean isDarker = false;


    public GamersAdapter(  boolean isDarker, ArrayList<Gamer> gamers,
                           OnItemClickListener onItemClickListener, Context context) {
        this.context = context;
        this.gamers = gamers;
        this.isDarker = isDarker;
        this.onItemClickListener = onItemClickListener;
        imageLoader = new GlideImageLoader(context);

        // A process-wide AppCompat setting that lets vector drawables load from resources on older
        // platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.parent == null) {
            this.parent = parent;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gamer, parent, false);

            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                adapterSize(view);

            }
            else{
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();


                // In portrait the card fills the parent's height and is three quarters as wide, at
                // least 300 px. A 600 px parent gives a width of 450, while a 200 px parent, or an
                // unmeasured one of height 0, gives 300.
                layoutParams.height = parent.getHeight();
                int PROPORCION_FICHA_GAMER = 300;
                int width_ficha =(int)(parent.getHeight()*0.75);
                width_ficha = Math.max(width_ficha,PROPORCION_FICHA_GAMER);

                layoutParams.width = width_ficha;
                view.setLayoutParams(layoutParams);


            }



        return new ViewHolder(view);
    }

        /**
         * Acts only in landscape, sizing a card for two columns. The width is half the parent
         * width less 10, and the height is 1.5 half-widths less 10, at least 30. A 1000 px parent
         * gives 490 by 740, and integer division makes 1001 give the same.
         */
        private void adapterSize(View view) {
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (parent.getWidth() != 0) {

                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();


                    int width_adapter = parent.getWidth();
                    int width_ficha = (width_adapter / 2) - 10;

                    layoutParams.width = width_ficha;

                    int PROPORCION_FICHA_GAMER = 30;
                    int height_ficha = (int) ((width_adapter / 2) * 1.5) - 10;
                    height_ficha = Math.max(height_ficha, PROPORCION_FICHA_GAMER);

                    layoutParams.height = height_ficha;
                } else {
                    // Parent not measured yet: estimate its width from the screen width
                    int window_width = context.getResources().getConfiguration().screenWidthDp;
                    // The estimate is half of the converted screen width less two margins. A 1200
                    // px screen with 16 px margins gives 1168, halved to 584, so the card is 282
                    // by 428.
                    double window_width_px = Utils.dpToPx(context,window_width) - 2 * context.getResources().getDimension(R.dimen.activity_horizontal_margin);
                    double PROPORCION_RECYCLER_VIEW =0.5;
                    int width_adapter= (int)(window_width_px*PROPORCION_RECYCLER_VIEW);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                    int width_ficha = (width_adapter / 2) - 10;


                    layoutParams.width = width_ficha;

                    int PROPORCION_FICHA_GAMER = 30;
                    int height_ficha = (int) ((width_adapter / 2) * 1.5) - 10;
                    height_ficha = Math.max(height_ficha, PROPORCION_FICHA_GAMER);

                    layoutParams.height = height_ficha;

                }
            }
        }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Sizing runs again on bind, so a card created before the parent was measured picks up the
        // real width.
        adapterSize(holder.view);

        final Gamer gamer = gamers.get(position);
        holder.setClickListener(gamer, onItemClickListener);

        holder.textViewAlias.setText(gamer.getAlias());
        // A time of -1 hides the time field, and any other value is shown as its number.
        if(gamer.getTime()==-1){
            holder.textViewTime.setVisibility(View.GONE);
        }else{
            holder.textViewTime.setText(String.valueOf(gamer.getTime()));
            holder.textViewTime.setVisibility(View.VISIBLE);

        }

        if (gamer.getUrlPhoto() != null && !gamer.getUrlPhoto().isEmpty()) {
            imageLoader.load(holder.imageViewGamer, gamer.getUrlPhoto());
        } else {
            holder.imageViewGamer.setImageDrawable(Utils.getDrawableById(context, R.drawable.ic_chico));
        }

        // The overlays and the photo alpha are set in both branches because holders are reused and
        // would otherwise keep a previous gamer's state.
        if (gamer.isSelected()) {
            holder.imageViewGamerSelected.setVisibility(View.VISIBLE);
        }
        else {
            holder.imageViewGamerSelected.setVisibility(View.GONE);
        }

        if (gamer.isRemoved()) {
            holder.imageViewGamerRemoved.setVisibility(View.VISIBLE);
        }
        else {
            holder.imageViewGamerRemoved.setVisibility(View.GONE);
        }

        // Alpha 100 out of 255 dims the photo. setImageAlpha exists from API 16, and older
        // versions use setAlpha.
        if(isDarker && !gamer.isInGame()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.imageViewGamer.setImageAlpha(100);
            }
            else{
                holder.imageViewGamer.setAlpha(100);
            }
        }
        else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.imageViewGamer.setImageAlpha(255);
            }
            else{
                holder.imageViewGamer.setAlpha(255);
            }

        }

    }



    @Override
    public int getItemCount() {

        int res=0;
        if(gamers!=null){
            res = gamers.size();
        }

        return res;
    }

    public void clear() {
        gamers.clear();
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewAlias;
        TextView textViewTime;
        ImageView imageViewGamer;
        ImageView imageViewGamerSelected;
        ImageView imageViewGamerRemoved;
        CardView cardView_gamer;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            textViewAlias = (TextView) itemView.findViewById(R.id.textViewGamer);
            textViewTime = (TextView) itemView.findViewById(R.id.textViewTime);
            imageViewGamer = (ImageView) itemView.findViewById(R.id.imageViewGamer);
            imageViewGamerSelected = (ImageView) itemView.findViewById(R.id.imageViewGamerSelected);
            imageViewGamerRemoved = (ImageView) itemView.findViewById(R.id.imageViewGamerRemoved);
            cardView_gamer = (CardView) itemView.findViewById(R.id.cardView_gamer);

        }

        public void setClickListener(final Gamer gamer,
                                     final OnItemClickListener listener) {

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects any moves since binding;
                    // it can be RecyclerView.NO_POSITION while a removal is pending.
                    listener.onItemClick(gamer, v, getAdapterPosition());
                }
            });


        }
    }

    public ArrayList<Gamer> getGamers(){
        return gamers;
    }

    public void onGamersChanged(ArrayList<Gamer> gamers) {
        this.gamers = gamers;
        notifyDataSetChanged();

    }

    /**
     * The flag is set on the passed object, then onGamerChanged puts that object in the row with
     * the same key. If no row has that key, the flag changes but nothing is redrawn.
     */
    public void selectGamer(Gamer gamer) {
        if(gamer!=null){
            gamer.setSelected(true);
            onGamerChanged(gamer);
        }
    }

    public void deselectGamer(Gamer gamer) {
        if(gamer!=null){
            gamer.setSelected(false);
            onGamerChanged(gamer);
        }
    }

    /**
     * Upsert by key: a known key replaces that row and redraws it, and a new key is appended with
     * a full refresh. With keys a and b, adding b replaces index 1, while adding c makes the list
     * a, b, c.
     */
    public void onGamerAdded(Gamer gamer) {


        int position = getPosition(gamer);

        if(position!=-1){
            gamers.set(position, gamer);
            notifyItemChanged(position);
        }else {
            gamers.add(gamer);
            notifyDataSetChanged();
        }

    }

    /**
     * Gamers whose key is not in the list are ignored.
     */
    public void onGamerChanged(Gamer gamer) {

        int position = getPosition(gamer);

        if(position!=-1){
            gamers.set(position, gamer);
            notifyItemChanged(position);
        }

    }

    /**
     * Linear scan for the first entry whose key equals the given gamer's, returning -1 when none
     * does. The given gamer's key must not be null, since equals is called on it.
     */
    private int getPosition(Gamer gamer) {
        boolean found = false;
        int position = 0;
        for (position = 0; position < gamers.size(); position++) {
            Gamer auxGamer = gamers.get(position);
            if (gamer.getKey().equals(auxGamer.getKey())) {

                found = true;
                break;
            }

        }
        if(!found){
            position=-1;
        }
        return position;
    }

    /**
     * Removes the first element equal under Gamer's equals, not by key as the other updates do.
     * With no match the list is unchanged, yet every row is still redrawn.
     */
    public void onGamerRemoved(Gamer gamer) {
        this.gamers.remove(gamer);
        notifyDataSetChanged();

    }

}
