/*
 * Shows a live game read-only. It builds a 25x25 TableroVisible board and a Gamers list, and
 * forwards its lifecycle to a PartidaOyentePresenter created in onCreate with gameKey. That
 * presenter calls the *Oyente and gamer callbacks, which update the board, the highlighted turn
 * and the gamer list. Its own menu only zooms, and tile actions stay hidden. Board, selected tile,
 * timestamps and turn are saved in onSaveInstanceState and restored in onCreateView once setupView
 * has built the board. When onFichaColocadaOyente ends the game, end shows a summary dialog whose
 * button opens OnlineModeActivity and finishes the host.
 */
package com.selsadex.chromino.partida.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selsadex.chromino.R;
import com.selsadex.chromino.cajetin.Cajetin;
import com.selsadex.chromino.entities.Casilla;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.gamers.Gamers;
import com.selsadex.chromino.partida.PartidaTablero;
import com.selsadex.chromino.saco.SacoAleatorio;
import com.selsadex.chromino.tablero.TableroSave;
import com.selsadex.chromino.tablero.TableroVisible;
import com.selsadex.chromino.user.ui.OnlineModeActivity;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class PartidaOyenteFragment extends Fragment implements PartidaTablero,PartidaOyenteView{
    private static final String SAVE_STATE_TABLERO_SAVE = "SAVE_STATE_TABLERO_SAVE";
    private static final String SAVE_STATE_FICHAS_SACO = "SAVE_STATE_FICHAS_SACO";
    private static final String SAVE_STATE_FICHAS_JUGADOR ="SAVE_STATE_FICHAS_JUGADOR";
    private static final String SAVE_STATE_FICHA_SELECCIONADA = "SAVE_STATE_FICHA_SELECCIONADA";
    private static final String SAVE_STATE_BEGIN_TIME = "SAVE_STATE_BEGIN_TIME";
    private static final String SAVE_STATE_END_TIME = "SAVE_STATE_END_TIME";
    private static final int NUMERO_FICHAS_INICIAL = 8;
    /**
     * Board size in columns and rows, passed to TableroVisible in crearTablero.
     */
    private static final int NUMERO_COLUMNS =25;
    private static final int NUMERO_ROWS =25;
    private static final String SAVE_STATE_TURN = "SAVE_STATE_TURN" ;
    private Menu menu=null;
    /**
     * Set by the host activity through the setters before the fragment is added. gameKey must be
     * present by onCreate.
     */
    ArrayList<Gamer>gamerList;
    String gameKey;
    private View view;
    RelativeLayout relativeLayoutBoard;
    LinearLayout linearLayoutBoard;
    RecyclerView recyclerViewTabs;
    RecyclerView recyclerViewGamers;
    private Context context;
    private Activity activity;
    private MenuItem menu_item_cancel_tab;
    private MenuItem menu_item_colocate_tab;
    private MenuItem menu_item_rotate_left;
    private MenuItem menu_item_rotate_right;
    private MenuItem menu_item_add_tab;
    ArrayList<Ficha>fichasJugador;
    Cajetin cajetin;
    SacoAleatorio sacoAleatorio;
    /**
     * Null until crearTablero builds it. endGame sets it back to null.
     */
    TableroVisible tableroVisible = null;
    /**
     * Both are epoch milliseconds. An endTime of 0 or less means the end time has not been fixed
     * yet.
     */
    long beginTime=0;
    long endTime =0;
    Gamers gamers;
    /**
     * The gamer currently highlighted as having the turn, or null before the first turn change.
     */
    Gamer turn;
    private int simularFin=0;
    PartidaOyentePresenter presenter;
    public PartidaOyenteFragment() {
    }
    public void setGamerList(ArrayList<Gamer> gamerList) {
        this.gamerList = gamerList;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated first because setupView looks up its children in this view.
        view= inflater.inflate(R.layout.fragment_partida_main, container, false);
        context=getActivity();
        activity=getActivity();
        setupView();
        // A fresh start time, replaced below by the saved one on recreation so the game duration
        // spans the whole game.
        beginTime=new GregorianCalendar().getTimeInMillis();
        // Restoring runs after setupView, so tableroVisible and gamers already exist to receive
        // the saved state.
        if(savedInstanceState!=null) {
            if (savedInstanceState.containsKey(SAVE_STATE_TABLERO_SAVE)) {
                TableroSave tableroSave = savedInstanceState.getParcelable(SAVE_STATE_TABLERO_SAVE);
                tableroVisible.setTableroSave(tableroSave);
            }
            if (savedInstanceState.containsKey(SAVE_STATE_FICHAS_SACO)) {
                ArrayList<Ficha> fichasSaco = savedInstanceState.getParcelableArrayList(SAVE_STATE_FICHAS_SACO);
                sacoAleatorio.setFichas(fichasSaco);
            }
            if (savedInstanceState.containsKey(SAVE_STATE_FICHAS_JUGADOR)) {
                ArrayList<Ficha> fichasJugador = savedInstanceState.getParcelableArrayList(SAVE_STATE_FICHAS_JUGADOR);
                cajetin.setFichasJugador(fichasJugador);
            }

            if (savedInstanceState.containsKey(SAVE_STATE_FICHA_SELECCIONADA)) {
                Ficha fichaSeleccionada = savedInstanceState.getParcelable(SAVE_STATE_FICHA_SELECCIONADA);
                // onSaveInstanceState writes this key even when no tile is selected, storing null,
                // so the key can be present with a null value.
                if (fichaSeleccionada != null) {
                    tableroVisible.addSelectedFicha(fichaSeleccionada);
                    cajetin.doSelectedFile(fichaSeleccionada);
                }
            }
            if (savedInstanceState.containsKey(SAVE_STATE_BEGIN_TIME)) {
                this.beginTime = savedInstanceState.getLong(SAVE_STATE_BEGIN_TIME);
            }
            if (savedInstanceState.containsKey(SAVE_STATE_END_TIME)) {
                this.endTime = savedInstanceState.getLong(SAVE_STATE_END_TIME);
            }
            if(savedInstanceState.containsKey(SAVE_STATE_TURN)){
                // Clears the current highlight before the saved turn is selected, so only one
                // gamer stays highlighted.
                gamers.deselectGamer(turn);
                turn = savedInstanceState.getParcelable(SAVE_STATE_TURN);
                gamers.selectGamer(turn);
            }
        }
        return view;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TableroSave tablerosave=tableroVisible.getTableroSave();
        // The board and the selected tile are taken from tableroVisible, which holds them.
        outState.putParcelable(SAVE_STATE_TABLERO_SAVE, tablerosave);
        Ficha fichaSeleccionada=tableroVisible.getSelectedFicha();
        outState.putParcelable(SAVE_STATE_FICHA_SELECCIONADA, fichaSeleccionada);
        outState.putLong(SAVE_STATE_BEGIN_TIME, beginTime);
        outState.putLong(SAVE_STATE_END_TIME, endTime);
        // Restored in onCreateView together with the highlight in gamers.
        outState.putParcelable(SAVE_STATE_TURN, turn);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
        // gameKey must already be set, because the presenter is built with it here. The context
        // field is set only in onCreateView, so the activity is passed.
        presenter=new PartidaOyentePresenterImpl(getActivity(),this,gameKey,null);
        presenter.onCreate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each lifecycle step is forwarded so the presenter can start or stop its work alongside
        // the fragment.
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated once per fragment instance. Later calls leave the passed menu
        // untouched and keep the items found the first time.
        if(this.menu==null){
            this.menu=menu;
            inflater.inflate(R.menu.menu_partida_main, menu);
            menu_item_cancel_tab=menu.findItem(R.id.menu_item_cancel_tab);
            menu_item_colocate_tab=menu.findItem(R.id.menu_item_colocate_tab);
            menu_item_rotate_left=menu.findItem(R.id.menu_item_rotate_left);
            menu_item_rotate_right=menu.findItem(R.id.menu_item_rotate_right);
            // An observer never handles tiles, so the tile actions are hidden. The board is
            // repainted once the menu exists.
            setOptionsMenu(false);
            tableroVisible.paintTablero();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the two zoom items act here. Every item, handled or not, still goes on to super.
        switch (item.getItemId()) {
            case R.id.menu_item_zoom_in:
                doZoomIn();
                break;
            case R.id.menu_item_zoom_out:
                doZoomOut();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    private void setOptionsMenu(boolean isSelectedFile) {
        // The items exist only after onCreateOptionsMenu. All four are found in the same block, so
        // checking one covers the rest.
        if(menu_item_cancel_tab!=null) {
            menu_item_cancel_tab.setVisible(isSelectedFile);
            menu_item_colocate_tab.setVisible(isSelectedFile);
            menu_item_rotate_left.setVisible(isSelectedFile);
            menu_item_rotate_right.setVisible(isSelectedFile);
        }


    }
    private void doZoomOut() {
        // Zooming changes only the scale, so the board must be repainted to show it.
        tableroVisible.zoomOut();
        tableroVisible.paintTablero();

    }
    private void doZoomIn() {
        tableroVisible.zoomIn();
        tableroVisible.paintTablero();

    }

    private void doAddTab() {
        Ficha ficha = sacoAleatorio.sacarFicha();
        cajetin.onAddFicha(ficha);
    }
    private void doRotateLeft() {
        tableroVisible.rotateLeftFicha();
    }

    private void doRotateRight() {
        tableroVisible.rotateRightFicha();
    }

    private void doColocateTab() {
        tableroVisible.colocarFicha();
    }
    private void setupView(){
        relativeLayoutBoard= (RelativeLayout)view.findViewById(R.id.relativeLayoutMarco);
        linearLayoutBoard=(LinearLayout)view.findViewById(R.id.linearLayoutBoard);
        recyclerViewTabs= (RecyclerView) view.findViewById(R.id.recyclerViewTabs);
        recyclerViewGamers= (RecyclerView) view.findViewById(R.id.recyclerViewGamers);

        initGame();
    }
    private void initGame() {


        createGamers(recyclerViewGamers,gamerList);


        crearTablero();
    }

    /**
     * Drops the board and tile holders and empties the board layout before the host finishes.
     */
    private void endGame() {
        tableroVisible=null;
        cajetin=null;
        sacoAleatorio=null;
        fichasJugador =null;
        linearLayoutBoard.removeAllViews();
    }

    private void createGamers(RecyclerView recyclerView,ArrayList<Gamer> gamerList) {
        gamers=new Gamers(activity,context,recyclerView,gamerList,true);

    }

    private void crearTablero() {
        // The board is built only once per view, but it is repainted on every call.
        if(tableroVisible ==null) {
            tableroVisible = new TableroVisible(NUMERO_COLUMNS, NUMERO_ROWS, 5, 20, 5, 20, linearLayoutBoard, relativeLayoutBoard, context,this,view.findViewById(R.id.adView));
        }
        tableroVisible.paintTablero();

    }
    @Override
    public void onFichaSelected(Ficha ficha) {
        // A tile selected remotely appears on the board as the floating selection.
        tableroVisible.addSelectedFicha(ficha);

    }

    /**
     * Left empty: moves made on this board are not acted on by an observer.
     */
    @Override
    public void onFichaColocada(Ficha ficha, int points) {

    }

    @Override
    public void onFichaCancelada(Ficha ficha) {

    }

    @Override
    public void onFichaMovida(Ficha ficha) {

    }
    private void end(){
        // Count is 80 minus the tiles left in sacoAleatorio. For example, 50 left gives 30. An
        // observer draws nothing, so with no bag the count is 0.
        int numeroFichas=sacoAleatorio==null?0:80-sacoAleatorio.size();
        long endTime=0;
        // Fix the end time the first time the game ends
        if(this.endTime<=0){
            endTime=new GregorianCalendar().getTimeInMillis();
            this.endTime=endTime;
        }else{
            endTime=this.endTime;
        }
        // Splits the elapsed milliseconds into whole minutes and leftover seconds. For example,
        // 125000 ms gives 125000/60000 = 2 minutes and (125000 - 120000)/1000 = 5 seconds.
        long time=(endTime-beginTime);
        int minutos=(int) (time/60000);
        int segundos=(int) (time-minutos*1000*60) / 1000 ;
        String message;
        // With zero minutes the plain string is used. Otherwise the plural form is chosen by
        // minutos. Both are formatted with the tile count, minutes and seconds, in that order.
        if(minutos==0){
            message= getResources().getString(R.string.fragment_partida_message_end_game);

        }else {
            message=getResources().getQuantityString(R.plurals.fragment_partida_message_end_game, minutos);

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Fin de la partida");

        builder.setMessage(String.format(message, numeroFichas, minutos, segundos));
        builder.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                toUserActivity();
            }
        });
        // Not cancelable, so the only way out is the button that leaves the game.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * An observer has no cajetin of its own, so its game is never over by an empty one.
     */
    private boolean isGameOver() {
        return cajetin!=null && cajetin.isEmpty();
    }
    private void toUserActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), OnlineModeActivity.class);

        // Start with a fresh task and clear the back stack
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Drops the board state after the next activity is started, then finishes the host
        // activity.
        endGame();
        getActivity().finish();
    }

    @Override
    public void onFichaSeleccionadaOyente(Ficha ficha) {
        // A remote selection is shown the same way as a local one.
        onFichaSelected(ficha);
    }

    @Override
    public void onFichaCanceladaOyente(Ficha ficha) {
        // A cancelled tile leaves the board.
        tableroVisible.removeFicha(ficha);
    }

    @Override
    public void onFichaCambiadaOyente(Ficha ficha) {
        // Replaces the shown tile with its changed form, such as after a rotation or move.
        tableroVisible.changeFicha(ficha);
    }

    @Override
    public void onFichaColocadaOyente(Ficha ficha) {
        // A placed tile leaves the floating selection: it is removed from the board, dropped from
        // the cajetin if there is one, and the tile actions are hidden again.
        tableroVisible.removeFicha(ficha);
        if(cajetin!=null) {
            cajetin.onRemoveSelectedFile();
        }
        setOptionsMenu(false);
        // With no cajetin isGameOver is false, so a placement alone does not end the game here.
        if(isGameOver()) {
            end();
        }else if(simularFin==-1){
            end();
            simularFin=-1;
        }
        simularFin ++;
    }

    @Override
    public void onCasillaColocadaOyente(Casilla casilla) {
        tableroVisible.colocarCasilla(casilla);
    }

    @Override
    public void onCasillaEliminadaOyente(Casilla casilla) {
        tableroVisible.removeCasilla(casilla);
    }

    @Override
    public void onTurnChangeOyente(Gamer turn) {
        // Clears the previous highlight before selecting the new one, then remembers it so the
        // next change and onSaveInstanceState use it.
        gamers.deselectGamer(this.turn);
        gamers.selectGamer(turn);
        this.turn=turn;
    }

    @Override
    public void onWinnerOyente(Gamer winner) {

    }

    @Override
    public void onGameConfiguration(GameConfiguration gameConfiguration) {

    }

    @Override
    public void onChallenge(Challenge challenge) {

    }

    @Override
    public void onGamerAdded(Gamer gamer) {
        // Membership uses Gamer.equals. A known gamer is treated as a change; a new one is
        // appended and the whole list is pushed to gamers.
        if(gamerList.contains(gamer)){
            onGamerChanged(gamer);
        }else {
            gamerList.add(gamer);
            gamers.setGamers(gamerList);
        }
    }

    @Override
    public void onGamerChanged(Gamer gamer) {
        gamers.onGamerChanged(gamer);
        // Replaces the stored entry equal to gamer with the new object, so the list holds the
        // latest data.
        int position=gamerList.indexOf(gamer);
        gamerList.set(position,gamer);
    }

    @Override
    public void onGamerRemoved(Gamer gamer) {
        // Removes by equals, then redraws the list without that gamer.
        gamerList.remove(gamer);
        gamers.setGamers(gamerList);
    }

    @Override
    public boolean isGameOpen() {
        // Always false for an observer.
        return false;
    }

    @Override
    public void onUserStatisticAdded(UserStatistic userStatistic) {

    }
    @Override
    public boolean onTurnLimitTime(int time) {
        // Returns true for any time value.
        return true;
    }


    @Override
    public void onNextTurnTime(int time) {

    }
}
