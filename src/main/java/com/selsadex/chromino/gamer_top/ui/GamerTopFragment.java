/*
 * Shows the gamer top as a vertical list whose rows follow add, change and remove calls from the
 * presenter. onCreateView builds the list and creates the presenter with no group key. onResume
 * empties the rows and resumes the presenter, which registers for events and subscribes, and
 * onPause undoes both. Presenter callbacks arrive through the view interface and go straight to
 * the adapter, so the adapter's rows are the only state the page keeps.
 */
package com.selsadex.chromino.gamer_top.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.gamer_top.adapter.GamerTopAdapter;
import com.selsadex.chromino.gamer_top.adapter.OnItemClickListener;

import java.util.ArrayList;

public class GamerTopFragment extends Fragment implements GamerTopListView {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    GamerTopAdapter gamerTopAdapter;
    GamerTopListPresenter presenter;

    Activity activity = getActivity();
    //Cuidadin puede ser nulo
    Context context = getActivity();

    public GamerTopFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gamer_top, container, false);
        // These are taken again here because the fragment is not attached at construction.
        // setupView below hands this context to the adapter and layout manager, so these
        // assignments must come first.
        activity = getActivity();
        context = getActivity();
        setupView(view);

        String userKey = Session.getUser().getKey();
        // A null group key is passed on to the repository's subscribe and unsubscribe calls.
        presenter = new GamerTopListPresenterImpl(this, null);
        presenter.onCreate();


        return view;


    }

    @Override
    public void onDestroy() {
        // The presenter drops its view reference, so events that reach it after this are not
        // forwarded to a destroyed fragment.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Assumes onCreateView has already created the presenter.
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The top is asked again on every resume, so the old rows go first: a changed count would
        // keep its old place, and a user who left the top would stay.
        gamerTopAdapter.clear();
        presenter.onResume();
    }

    private void setupView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_gamer_top_gamers);

            OnItemClickListener onItemClickListener = new OnItemClickListener() {
                @Override
                public void onItemClick(Gamer gamer, View view, int pos) {

                }
                @Override
                public void onItemLongClick(Gamer gamer, View view, int pos) {

                }
            };

            // The adapter starts on an empty list, and rows arrive only through the onGamerTop
            // callbacks.
            gamerTopAdapter = new GamerTopAdapter(new ArrayList<Gamer>(), onItemClickListener, context);

            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(gamerTopAdapter);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RecyclerView.LayoutManager mLayoutManager;
            mLayoutManager = new GridLayoutManager(context, 2);
        } else {
            RecyclerView.LayoutManager mLayoutManager;
            mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        }


    }

    /**
     * The presenter calls these three for each event, and each one only forwards to the matching
     * adapter method.
     */
    @Override
    public void onGamerTopAdded(Gamer gamer) {
        gamerTopAdapter.onGamerAdded(gamer);
    }

    @Override
    public void onGamerTopChanged(Gamer gamer) {
        gamerTopAdapter.onGamerChanged(gamer);
    }

    @Override
    public void onGamerTopRemoved(Gamer gamer) {
        gamerTopAdapter.onGamerRemoved(gamer);
    }


}
