package com.selsadex.chromino.game_configuration;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Group;
import com.selsadex.chromino.gamers.GamersAdapter;
import com.selsadex.chromino.gamers.OnItemClickListener;
import com.selsadex.chromino.partida.ui.PartidaActivity;

import java.util.ArrayList;

/**
 * Screen where the players and rules of a new game are chosen. It creates the game through the
 * presenter and then opens PartidaActivity.
 */
public class GameConfigurationActivity extends AppCompatActivity implements SelectGamersView {

    public static final String EXTRA_GAMERS = "EXTRA_GAMERS";
    public static final String EXTRA_GROUP = "EXTRA_GROUP";

    //Configuración de partida / número inicial de fichas
    private static final int initial_token_number[] = {5,8,10};
    //Configuración de partida / tiempo máximo de turno
    private static final int turn_limit_time[] = {0,30,60};
    //Configuración de partida / Acción de tiempo máximo
    private static final int turn_limit_time_action[] = {GameConfiguration.ACTION_TURN_LIMIT_TIME_ADD,GameConfiguration.ACTION_TURN_LIMIT_TIME_NEXT};
    //Configuración de partida / Número de Fichas comodín
    private static final int joker_number[] = {0,1,2,3};
    //Configuración de partida / Cambio de turno
    private static final int turn_change_type[] = {-1,0,10,30,60};

    //Controles
    private RecyclerView recyclerViewGamers;
    private RadioButton radioButton5colors, radioButton6colors, radioButton7colors;

    private Spinner spinnerInitialTokenNumber;
    private Spinner spinnertimeLimitTurn;
    private Spinner spinnertimeLimitTurnAction;
    private Spinner spinnerJokerNumber;
    private Spinner spinnerTurnChangeType;
    private RadioButton radioButtonDominoRules;

    private SelectGamersPresenter presenter;
    private Context context;

    //Variables de gamers
    private GamersAdapter gamersAdapter;
    private ArrayList<Gamer> gamerList;
    private ArrayList<Gamer> gamerSelectedList;
    private Group group = null;

    //Variables de turno actual
    private Gamer turn;

    //Variables de grupo
    private String groupKey = null;

    //Variables para la creación de un nuevo juego
    private boolean offlineMode = false;
    private GameConfiguration gameConfiguration;

    //Variables de GoogleAnalytics
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_game_configuration);

        context = this;

        gamerSelectedList = new ArrayList<>();

        Intent intent = getIntent();
        // Without EXTRA_GAMERS the list starts empty.
        if (intent.hasExtra(EXTRA_GAMERS)) {
            gamerList = intent.getParcelableArrayListExtra(EXTRA_GAMERS);
        } else {
            gamerList=new ArrayList<>();
        }

        // Without a group, groupKey stays null, which switches every later step to the non-group
        // behaviour.
        if (intent.hasExtra(EXTRA_GROUP)) {
            group = intent.getParcelableExtra(EXTRA_GROUP);
            if(group!=null) {
                groupKey = group.getKey();
            }
        }

        setupView();

        // The presenter is built after setupView because its events go straight to gamersAdapter.
        presenter = new SelectGamersPresenterImpl(this, groupKey);
        presenter.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter!=null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(presenter!=null) {
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // In a group the list is refilled by the presenter's subscription started below, so the
        // adapter and selection are emptied first. Without a group every passed gamer counts as
        // selected, and gamerSelectedList becomes the same list object as gamerList.
        if(groupKey!=null) {
            //Limpiar lista de jugadores seleccionados
            gamersAdapter.clear();
            gamerSelectedList = new ArrayList<>();
        }
        else {
            //Agregar lista de jugadores al RecyclerView
            gamersAdapter.onGamersChanged(gamerList);
            //Mantener los jugadores checados
            gamerSelectedList = gamerList;
        }

        if(presenter!=null) {
            presenter.onResume();
        }
    }

    private void setupView() {

        //RecyclerView
        recyclerViewGamers = (RecyclerView) findViewById(R.id.recyclerViewGamers);

        //Botón ENVIAR
        Button createGame =  (Button) findViewById(R.id.button_select_gamers_create);
        createGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gameKey = createGame();
                // Online games proceed only when a key came back. Offline games proceed with a
                // null key.
                if (gameKey != null || offlineMode) {
                    toPartida(gameKey);
                }
            }
        });

        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Gamer gamer, View view, int position) {
                //Se seleccionó un gamer
                if(groupKey!=null) {//En Grupo
                    // Selection toggles only in a group. Outside one every gamer is already
                    // selected and taps do nothing.
                    gamer.setSelected(!gamer.isSelected());
                    gamersAdapter.onGamerChanged(gamer);

                    //Agregar o eliminar gamer de la lista de seleccionados
                    if (gamer.isSelected()) {
                        gamerSelectedList.add(gamer);
                    } else {
                        // Removal matches by key through Gamer.equals.
                        gamerSelectedList.remove(gamer);
                    }
                }
            }

            @Override
            public void onItemLongClick(Gamer gamer, View view, int position) {

            }
        };

        gamersAdapter = new GamersAdapter(false, gamerList, onItemClickListener, this);

        //Configurar Recyclerview
        RecyclerView.LayoutManager layoutManager;
        // Two columns in landscape, a single horizontal row otherwise.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            layoutManager = new GridLayoutManager(context,2);
        } else {
            layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        }

        recyclerViewGamers.setLayoutManager(layoutManager);
        recyclerViewGamers.setAdapter(gamersAdapter);

        //Elegir número de colores
        radioButton5colors = (RadioButton) findViewById(R.id.radioButton_activity_select_gamers_five);
        radioButton6colors = (RadioButton) findViewById(R.id.radioButton_activity_select_gamers_six);
        radioButton7colors = (RadioButton) findViewById(R.id.radioButton_activity_select_gamers_seven);

        //Spinner de Número de fichas inicial
        spinnerInitialTokenNumber = (Spinner)findViewById(R.id.spinnerInitialTokenNumber);
        //Spinner de Tiempo máximo de turno
        spinnertimeLimitTurn = (Spinner)findViewById(R.id.spinnertimeLimitTurn);
        //Spinner de Acción después de tiempo máximo
        spinnertimeLimitTurnAction = (Spinner)findViewById(R.id.spinnertimeLimitTurnAction);
        //Spinner de Cambio de Turno
        spinnerTurnChangeType = (Spinner)findViewById(R.id.spinnerTurnChangeType);
        //Spinner de Fichas comodín
        spinnerJokerNumber = (Spinner)findViewById(R.id.spinnerJokerNumber);
        // Defaults to position 1 of joker_number, which is one joker.
        spinnerJokerNumber.setSelection(1);
        //Reglas de domino
        radioButtonDominoRules =  (RadioButton)findViewById(R.id.radioButton_game_configuration_domino_rules);
    }

    //Crear juego en Firebase
    private String createGame(){

        // Returns the new game key. It returns null when a group has fewer than 2 selected gamers,
        // when there is no gamer at all, or when the game is offline. offlineMode is recomputed on
        // every call.
        String gamekey = null;
        offlineMode = false;

        // Outside a group one gamer is enough, but there must be one.
        if((groupKey!=null && gamerSelectedList.size()<2) || gamerSelectedList.isEmpty()) {
            Toast.makeText(context, "Selecciona mínimo 2 jugadores", Toast.LENGTH_SHORT).show();
        } else {

            {//Asignar posición

                // Positions follow selection order, so three selected gamers get 0, 1 and 2.
                // Selection flags are cleared before the gamers are passed on.
                int position = 0;

                for (Gamer gamer : gamerSelectedList) {
                    //Deselccionar gamer
                    gamer.setSelected(false);

                    //Posición de gamer
                    gamer.setPosition(position);
                    position++;

                    // A selected gamer with key "jugador 1" makes the whole game offline, and then
                    // nothing is written through the presenter. Gamer keys must be non-null here.
                    if (gamer.getKey().equals("jugador 1")) {
                        offlineMode = true;
                    }
                }
            }

            {//Crear juego

                if (!offlineMode) {

                    //Obtener nombre del juego
                    String gameName;
                    // Without a group name the game is named after the first gamer in gamerList,
                    // which therefore must not be empty.
                    if (group != null && group.getName() != null) {
                        gameName = String.format("Partida %s", group.getName());
                    } else {
                        gameName = String.format("Partida %s", gamerList.get(0).getAlias());
                    }
                    gamekey = presenter.createGame(gameName, gamerSelectedList);
                }
            }

            {//Guardar configuración de juego

                // Each spinner position indexes the static array of the same option, so the
                // spinner entries must keep the same order and count as those arrays. A position
                // past the end throws.
                gameConfiguration = new GameConfiguration();

                //Configuración de partida
                //Número de colores
                int numColors;
                if (radioButton5colors.isChecked()) numColors = 5;
                else if (radioButton6colors.isChecked()) numColors = 6;
                else numColors = 7;

                //Reglas de Domino
                if(radioButtonDominoRules.isChecked()) gameConfiguration.setDominoRules(true);

                //Configuración de partida / número inicial de fichas
                int initialTokenNumber = initial_token_number[spinnerInitialTokenNumber.getSelectedItemPosition()];
               //Configuración de partida / tiempo máximo de turno
                int timeLimitTurn = turn_limit_time[spinnertimeLimitTurn.getSelectedItemPosition()];
                //Configuración de partida / Acción de tiempo máximo
                int timeLimitTurnAction = turn_limit_time_action[spinnertimeLimitTurnAction.getSelectedItemPosition()];
               //Configuración de partida / Número de Fichas comodín
                int jokerNumber = joker_number[spinnerJokerNumber.getSelectedItemPosition()];
               //Configuración de partida / Cambio de turno
                int turnChangeType = turn_change_type[spinnerTurnChangeType.getSelectedItemPosition()];

                //Guardar configuración de partida
                gameConfiguration.setColorsNumber(numColors);
                gameConfiguration.setInitTokenNumber(initialTokenNumber);
                gameConfiguration.setTurnLimitTime(timeLimitTurn);

                gameConfiguration.setActionTurnLimitTime(timeLimitTurnAction);
                gameConfiguration.setJokerNumber(jokerNumber);

                gameConfiguration.setNextTurnTime(turnChangeType);
                // -1 in turn_change_type means plain turn-by-turn play. Any other value selects
                // timed turn changes and is also kept as nextTurnTime.
                if(turnChangeType==-1) gameConfiguration.setTurnType(GameConfiguration.TURN_TYPE_TURN);
                else gameConfiguration.setTurnType(GameConfiguration.TURN_TYPE_TIME);

                if (!offlineMode) {
                    //Mandar configuración de partida a FireBase
                    presenter.putGameConfiguration(gamekey,gameConfiguration);
                }
            }

            {//Elegir turno

                //Configuración de juego
                turn = getTurn(gamerSelectedList);
                // The configuration is written before the turn, both under the key returned by
                // createGame.
                if (!offlineMode) {
                    //Colocar turno de partida
                    presenter.putTurn(gamekey,turn);
                }
            }
        }
        return gamekey;
    }

    //Navegar a Activity de partida
    private void toPartida(String gamekey){
        Intent intent = new Intent();
        intent.setClass(GameConfigurationActivity.this, PartidaActivity.class);
        // Extra names must match what PartidaActivity reads. The gamers carry the positions
        // assigned in createGame.
        intent.putExtra("EXTRA_GAMERS", gamerSelectedList);
        intent.putExtra("EXTRA_GAME_KEY", gamekey);
        intent.putExtra("EXTRA_GAME_CONFIGURATION",gameConfiguration);
        intent.putExtra("EXTRA_TURN",turn);

        //Reportar a Google Analytics
        if(groupKey!=null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PARTIDA_MULTIJUGADOR_CREADA");
            mFirebaseAnalytics.logEvent("PARTIDA_MULTIJUGADOR_CREADA", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PARTIDA_CREADA");
            mFirebaseAnalytics.logEvent("PARTIDA_CREADA", bundle);
        }

        startActivity(intent);
        // finish removes this screen, so going back does not return to a game already created.
        finish();
    }

    //Obtener jugador del turno
    private Gamer getTurn(ArrayList<Gamer> gamerList){
        // Uniform index in [0, size). With 3 gamers, Math.random()*3 truncates to 0, 1 or 2. An
        // empty list throws.
        int randomTurn = (int)(Math.random() * gamerList.size());
        return gamerList.get(randomTurn);
    }

    /* Implementar interfaz selectGamersView */

    @Override
    public void onGamerAdded(Gamer gamer) {
        gamersAdapter.onGamerAdded(gamer);
    }

    @Override
    public void onGamerChanged(Gamer gamer) {
        gamersAdapter.onGamerChanged(gamer);
    }

    @Override
    public void onGamerRemoved(Gamer gamer) {
        gamersAdapter.onGamerRemoved(gamer);
    }
}
