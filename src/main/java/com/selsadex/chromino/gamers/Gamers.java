/*
 * Sets up a RecyclerView of gamers and routes updates to its GamersAdapter. The constructor picks
 * a layout from the activity's orientation: a two-column grid in landscape and a horizontal row
 * otherwise. It then builds the adapter over the given list and attaches it. The public methods
 * pass list replacement, selection and single-gamer changes on to that adapter.
 */
package com.selsadex.chromino.gamers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selsadex.chromino.entities.Gamer;

import java.util.ArrayList;

public class Gamers {


    private Activity activity;
    private Context context;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private GamersAdapter adapter;


    /**
     * isDarker goes to the adapter, which then dims the photos of gamers who are not in the game.
     * The adapter keeps the given list as it is, not a copy.
     */
    public Gamers(   Activity activity,
                      Context context,
                      RecyclerView recyclerView,
                      ArrayList<Gamer> gamerList, boolean isDarker) {

        this.activity = activity;
        this.context = context;
        this.recyclerView = recyclerView;

        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            layoutManager = new GridLayoutManager(context, 2);
        }
        else{
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        }

        this.recyclerView.setLayoutManager(layoutManager);
        setupAdapter(isDarker,gamerList);
        recyclerView.setAdapter(adapter);

    }


    private void setupAdapter(boolean isDarker, ArrayList<Gamer> gamers) {

        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Gamer gamer, View view, int pos) {

            }

            @Override
            public void onItemLongClick(Gamer gamer, View view, int pos) {

            }
        };

        adapter = new GamersAdapter(isDarker,gamers, onItemClickListener, context);

    }


    public void setGamers(ArrayList<Gamer> gamerList) {
        adapter.onGamersChanged(gamerList);
    }

    public void selectGamer(Gamer player) {
        adapter.selectGamer(player);
    }

    /**
     * A null player is skipped here. selectGamer has no such check, but the adapter ignores null
     * there too.
     */
    public void deselectGamer(Gamer player) {
        if (player != null) {
            adapter.deselectGamer(player);
        }
    }

    public void onGamerChanged(Gamer gamer) {
        adapter.onGamerChanged(gamer);
    }

    public void onGamerAdded(Gamer gamer) {
        adapter.onGamerAdded(gamer);
    }



}
