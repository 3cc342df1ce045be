/*
 * Manages the player's tray of fichas: a RecyclerView whose CajetinAdapter draws the tiles, plus
 * selection state that sends each chosen ficha to the board through
 * PartidaTablero.onFichaSelected. A tap on a tile vibrates and selects it at once. A touch only
 * records the tile in the static touchFicha; an upward swipe of more than 50 pixels over the list
 * then selects it. Each new selection first clears the previous one, and the public methods let
 * other code cancel, remove, add or replace fichas through the adapter.
 */
package com.selsadex.chromino.cajetin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selsadex.chromino.entities.Ficha;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.partida.PartidaTablero;
import com.selsadex.chromino.utils.Utils;

import java.util.ArrayList;

public class Cajetin {

    private static String TAG = "Cajetin";

    /**
     * Static, so the last touched ficha is shared by every Cajetin instance rather than kept per
     * tray.
     */
    private static Ficha touchFicha = null;
    /**
     * The ficha this tray currently tracks as selected, or null.
     */
    private Ficha selectedFicha = null;

    private Activity activity;

    // Context where exist the cajetin.
    private Context context;

    private RecyclerView recyclerView;
    private CajetinAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    // Reference to view in the board.
    private PartidaTablero partidaTablero;

    public Cajetin(final Activity activity, final Context context, RecyclerView recyclerView, ArrayList<Ficha> fichas, PartidaTablero partidaTablero) {
        this.activity = activity;

        this.context = context;
        this.recyclerView = recyclerView;
        this.partidaTablero = partidaTablero;

        linearLayoutManager = new LinearLayoutManager(context);

        // The list runs vertically in landscape and horizontally in portrait, matching the tile
        // layouts CajetinAdapter inflates for each orientation.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        } else {
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        this.recyclerView.setLayoutManager(linearLayoutManager);

        // Watches for the upward swipe; its listener returns false, so the RecyclerView still
        // scrolls.
        recyclerView.setOnTouchListener(new OnTouchListenerCajetin(this));

        setupAdapter(fichas);
        recyclerView.setAdapter(adapter);
    }

    /*
     * ===============================================================
     * ============================================  ADAPTER  ========
     * ===============================================================
     */
    private void setupAdapter(ArrayList<Ficha> fichas) {

        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Ficha ficha, View view, int position) {
                // Deselecting before selecting clears the previous ficha's highlight, so only the
                // tapped one stays marked.
                Utils.vibrate(context, 30);

                doDeselectedFile();
                doSelectedFile(ficha);
            }

            @Override
            public void onItemLongClick(Ficha ficha, View view, int position) {

            }

            @Override
            public void onTouch(Ficha ficha, View view, int position) {
                // Only remembers the ficha; selection waits for an upward swipe detected by
                // OnTouchListenerCajetin.
                touchFicha = ficha;
                Log.d(TAG, "onTouch Ficha selected");
            }
        };

        adapter = new CajetinAdapter(fichas, onItemClickListener, this.context);
    }



    /*
     * ===============================================================
     * =============================================  Logic  =========
     * ===============================================================
     */

    private void doDeselectedFile() {
        // A ficha is unmarked only if it has an empty owner key or belongs to the session user, so
        // another player's ficha keeps its selected flag. getUserKey must not return null, and
        // Session.getUser must be set whenever the key is non-empty.
        if (selectedFicha != null) {
            if (selectedFicha.getUserKey().isEmpty() || selectedFicha.getUserKey().equals(Session.getUser().getKey())) {
                selectedFicha.setSelected(false);
                adapter.onFichaChanged(selectedFicha);
            }
        }
        // The reference is dropped in every case, so the tray stops tracking even a ficha it left
        // marked.
        selectedFicha = null;
    }

    private void doSelectedTouchFile() {
        if (touchFicha != null) {
            doDeselectedFile();
            doSelectedFile(touchFicha);
            // Clearing it makes each touch produce at most one selection, however many swipe
            // events follow.
            touchFicha = null;
        }
    }

    /**
     * Marks the ficha, redraws its tile and notifies the board. Both internal paths call
     * doDeselectedFile first so that only one ficha stays selected.
     */
    public void doSelectedFile(Ficha ficha) {
        Log.d(TAG, "doSelectedFile " + ficha);
        ficha.setSelected(true);
        selectedFicha = ficha;
        adapter.onFichaChanged(ficha);
        partidaTablero.onFichaSelected(ficha);
    }

    public void onCancelSelectedFile() {
        doDeselectedFile();
    }

    /**
     * Removes the selected ficha by id through the adapter; with nothing selected it does nothing.
     */
    public void onRemoveSelectedFile() {
        if (selectedFicha != null) {
            adapter.onFichaRemoved(selectedFicha);
            selectedFicha = null;
        }
    }

    public void onAddFicha(Ficha ficha) {
        adapter.onFichaAdded(ficha);
    }

    public boolean isEmpty() {
        return adapter.getItemCount() == 0;
    }

    public ArrayList<Ficha> getFichasJugador() {
        return adapter.getFichas();
    }

    public void setFichasJugador(ArrayList<Ficha> fichas) {
        adapter.onFichasChanged(fichas);
    }

    public Ficha getTouchFicha() {
        return touchFicha;
    }

    /*
     * ===============================================================
     * =============================================  Touch  =========
     * ===============================================================
     */
    private class OnTouchListenerCajetin implements View.OnTouchListener {
        private static final String TAG = "OnTouchListenerCajetin";

        float posicionInicialX;
        float posicionInicialY;

        Cajetin cajetin;

        public OnTouchListenerCajetin(Cajetin cajetin) {
            this.cajetin = cajetin;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            float diferenciaX;
            float diferenciaY;

            int index = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int pointerId = motionEvent.getPointerId(index);

            Log.d(TAG, "onTouch " + motionEvent.getRawX() + " , " + motionEvent.getRawY());


            int action = motionEvent.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    // Raw coordinates are relative to the screen, so scrolling the list does not
                    // move the start point.
                    posicionInicialX = motionEvent.getRawX();
                    posicionInicialY = motionEvent.getRawY();

                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Zero means no start point: a move without a preceding down, or after the
                    // reset below, takes the current position as its start.
                    if (posicionInicialX == 0) {
                        posicionInicialX = motionEvent.getRawX();
                    }
                    if (posicionInicialY == 0) {
                        posicionInicialY = motionEvent.getRawY();
                    }

                    float posicionActualX = motionEvent.getRawX();
                    float posicionActualY = motionEvent.getRawY();

                    diferenciaX = motionEvent.getRawX() - posicionInicialX;
                    diferenciaY = motionEvent.getRawY() - posicionInicialY;

                    // Swipe upwards selects the last touched ficha.
                    if (diferenciaY < -50) {
                        // Screen y grows downward, so starting at y=1000 and moving to 940 gives
                        // -60, below -50, and the touched ficha is selected.
                        cajetin.doSelectedTouchFile();

                        // After firing, later moves in the same gesture measure from y=1600, so a
                        // finger at y=900 gives -700 and passes again. By then touchFicha is null
                        // unless another tile was touched.
                        posicionInicialX = 0;
                        posicionInicialY = 1600;
                    }

                    break;
            }


            // Not consuming the event lets the RecyclerView go on handling scrolling as usual.
            return false;
        }
    }

}
