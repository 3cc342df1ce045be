/*
 * Runs the open-games screen as a full activity, implementing the same view interface and
 * presenter wiring as OpenGamesFragment. Any EXTRA_TYPE_MODE extra in its intent clears the user
 * key, and the add button is hidden only in TYPE_MODE_OYENTE. onResume empties the adapter before
 * the presenter re-subscribes, onPause stops the subscription, and onDestroy detaches the
 * presenter from this view. Row taps open PartidaActivity with the game key, and remove taps go to
 * the presenter.
 */
package com.selsadex.chromino.partidas_abiertas.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.OpenGame;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.groups.ui.GroupActivity;
import com.selsadex.chromino.partida.ui.PartidaActivity;
import com.selsadex.chromino.partidas_abiertas.adapter.OnItemClickListener;
import com.selsadex.chromino.partidas_abiertas.adapter.PartidaAbiertaAdapter;

import java.util.ArrayList;

public class PartidasAbiertasActivity extends AppCompatActivity implements PartidasAbiertasView {

    public final static int TYPE_MODE_NORMAL = 0;
    public final static int TYPE_MODE_OYENTE = 1;
    public final static String EXTRA_TYPE_MODE = "EXTRA_TYPE_MODE";
    private Activity activity;
    private Context context;
    private int typeMode = TYPE_MODE_NORMAL;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private PartidaAbiertaAdapter adapter;
    private ArrayList<OpenGame> partidasAbiertas;
    private OpenGamesPresenter presenter;

    public PartidasAbiertasActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partidas_abiertas);
        Intent intent = getIntent();
        String userKey = Session.getUser().getKey();
        // Any EXTRA_TYPE_MODE extra, whatever its value, switches to a null user key, which is
        // passed on to the repository.
        if (intent.hasExtra(EXTRA_TYPE_MODE)) {
            typeMode = intent.getIntExtra(EXTRA_TYPE_MODE, TYPE_MODE_NORMAL);
            userKey = null;
        }

        // setupView reads typeMode, so it must run after the intent check. The presenter is
        // created after the adapter exists.
        setupView();
        presenter=new OpenGamesPresenterImpl(this, userKey);
        presenter.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this the presenter ignores further bus events for this screen.
        presenter.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Emptied before re-subscribing so the list is rebuilt from fresh events rather than kept
        // from before the pause.
        adapter.clear();
        presenter.onResume();
    }

    private void setupView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        partidasAbiertas = new ArrayList<>();
        OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(OpenGame openGame, View v, int position) {
                toGame(openGame);
            }

            @Override
            public void onItemLongClick(OpenGame openGame, View v, int position) {

            }

            @Override
            public void onRemoveClick(OpenGame openGame) {
                toRemoveGame(openGame);
            }
        };

        adapter = new PartidaAbiertaAdapter(partidasAbiertas, itemClickListener, context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        Button buttonAdd=(Button)findViewById(R.id.button_partidas_abiertas_add);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGroups();
            }
        });
        // In the normal mode the button stays visible and opens GroupActivity through toGroups.
        if (typeMode == TYPE_MODE_OYENTE) {
            buttonAdd.setVisibility(View.GONE);

        }


    }

    private void toRemoveGame(OpenGame openGame) {
        presenter.toRemoveGame(openGame);
    }

    private void toGroups() {
        Intent intent = new Intent();
        intent.setClass(this, GroupActivity.class);
        startActivity(intent);
    }

    /**
     * The target gets the game key and, only in TYPE_MODE_OYENTE, the mode extra as well.
     */
    private void toGame(OpenGame openGame) {
        Intent intent = new Intent();
        intent.setClass(this, PartidaActivity.class);
        intent.putExtra("EXTRA_GAME_KEY", openGame.getGameKey());
        if (typeMode == TYPE_MODE_OYENTE) {
            intent.putExtra(EXTRA_TYPE_MODE, TYPE_MODE_OYENTE);
        }
        startActivity(intent);

    }

    /**
     * Presenter callbacks, each forwarded unchanged to the adapter's method of the same name.
     */
    @Override
    public void onOpenGameAdded(OpenGame openGame) {
        adapter.onOpenGameAdded(openGame);
    }

    @Override
    public void onOpenGameChanged(OpenGame openGame) {
        adapter.onOpenGameChanged(openGame);
    }

    @Override
    public void onOpenGameRemoved(OpenGame openGame) {
        adapter.onOpenGameRemoved(openGame);
    }
}
