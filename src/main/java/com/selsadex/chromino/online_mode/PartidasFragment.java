/*
 * Screen of game entry buttons, each of which starts another activity. New game and challenges
 * each pass a one-element gamer list that holds the signed-in user, marked selected. The
 * multi-gamer button opens the open-games activity with no extras, and the listener button opens
 * the same activity with a listener mode extra. The listener button is hidden for every user
 * except the one whose email matches a fixed value.
 */
package com.selsadex.chromino.online_mode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selsadex.chromino.R;
import com.selsadex.chromino.challenges.ui.ChallengesActivity;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.game_configuration.GameConfigurationActivity;
import com.selsadex.chromino.partidas_abiertas.ui.PartidasAbiertasActivity;

import java.util.ArrayList;

public class PartidasFragment extends Fragment {

    public PartidasFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view itself, and
        // setupView must wire the buttons before the view is returned.
        View view = inflater.inflate(R.layout.fragment_partidas, container, false);
        setupView(view);
        return view;
    }

    private void setupView(View view)
    {
        Button buttonNewGame = (Button)view.findViewById(R.id.button_partidas_new_game);
        buttonNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPartida();
            }
        });

        Button buttonNewGame_multigamer = (Button)view.findViewById(R.id.button_partidas_new_game_multigamer);
        buttonNewGame_multigamer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPartidaMultiGamer();
            }
        });

        final Button buttonChallenges = (Button)view.findViewById(R.id.button_partidas_challenges);
        buttonChallenges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChallenges();
            }
        });

        final Button buttonNewGameListener = (Button)view.findViewById(R.id.button_partidas_new_game_listener);
        buttonNewGameListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPartidaListener();
            }
        });

        // el modo oyente solo se muestra a una cuenta concreta
        if( ! Session.getUser().getEmail().equals("tester@mail.example")) {
            // GONE also frees the button's layout space. Session.getUser() and its email must be
            // non-null when the view is built, or the comparison above throws.
            buttonNewGameListener.setVisibility(View.GONE);
        }
    }

    private void toChallenges() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChallengesActivity.class);
        // The list goes through putExtra's Serializable overload, so Gamer must be serializable
        // for the extra to be written.
        ArrayList<Gamer> gamersList = new ArrayList<>();
        Gamer gamer = new Gamer(Session.getUser());
        gamer.setSelected(true);
        gamersList.add(gamer);
        intent.putExtra("EXTRA_GAMERS", gamersList);
        startActivity(intent);
    }

    private void toPartidaMultiGamer()
    {
        Intent intent = new Intent();
        // No EXTRA_TYPE_MODE is set, and that is the only difference between this entry and
        // toPartidaListener.
        intent.setClass(getActivity(), PartidasAbiertasActivity.class);
        startActivity(intent);
    }


    private void toPartida() {
        // Builds the same single selected-gamer list as toChallenges, under the same extra key, so
        // both target activities get their starting roster in the same form.
        ArrayList<Gamer> gamersList = new ArrayList<>();
        Gamer gamer = new Gamer(Session.getUser());
        gamer.setSelected(true);
        gamersList.add(gamer);

        Intent intent = new Intent();
        intent.setClass(getActivity(), GameConfigurationActivity.class);
        intent.putExtra("EXTRA_GAMERS", gamersList);
        startActivity(intent);
    }

    private void toPartidaListener()
    {
        Intent intent = new Intent();
        // Unlike toPartidaMultiGamer, this entry sets the mode extra to TYPE_MODE_OYENTE before it
        // opens the same activity.
        intent.putExtra("EXTRA_TYPE_MODE", PartidasAbiertasActivity.TYPE_MODE_OYENTE);
        intent.setClass(getActivity(), PartidasAbiertasActivity.class);
        startActivity(intent);
    }
}
