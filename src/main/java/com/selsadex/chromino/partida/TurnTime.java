/*
 * Runs a turn's time limit as a background countdown and sends each remaining second above zero to
 * the listener view. If the count ends with the game still open, it shows a short "Time out" toast
 * and sends a final 0. If the view reports the game closed on a tick, the task cancels itself;
 * cancellation only logs and sends the view nothing.
 */
package com.selsadex.chromino.partida;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selsadex.chromino.partida.ui.PartidaOyenteView;

/**
 * Cuenta atrás del tiempo límite del turno.
 */
public class TurnTime extends AsyncTask<String, Integer, Long> {


    /**
     * aviso and running are never read in this class.
     */
    private static final String TAG = "TurnTime";
    private boolean aviso = false;
    private boolean running = true;
    private Context context;
    private PartidaOyenteView partidaOyenteView;
    private int time;
    /**
     * Static across instances, giving each task its own id for log lines.
     */
    private static int contador = 0;
    private int id;

    public TurnTime(Context context, PartidaOyenteView partidaOyenteView, int time) {
        super();
        this.context = context;
        this.partidaOyenteView = partidaOyenteView;
        this.time = time;
        id = contador ++;
        Log.d(TAG, "TurnTime creado " + id);
    }

    @Override
    protected void onCancelled() {
        // Unlike NextTurnTime, a cancel does not notify the view, so the view keeps the last value
        // it was sent.
        Log.d(TAG, "TurnTime cancelado " + id);
    }

    @Override
    protected Long doInBackground(String... params) {
        try {
            int progressTime = this.time;
            // Publishes the seconds left above 0 once per second. With time 3 the view gets 2, 1,
            // and 0 from onPostExecute; a time of 0 or less publishes nothing.
            while ( progressTime > 0 ) {
                Thread.sleep(1000);

                if(isCancelled())
                    return null;

                progressTime--;
                if (progressTime > 0)
                    publishProgress(progressTime);

            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if( ! partidaOyenteView.isGameOpen()) {
            Log.d(TAG, "onProgressUpdate Partida cerrada");
            // cancel(true) interrupts the sleep, so the loop leaves through the catch and
            // onPostExecute is skipped: no toast and no final 0.
            cancel(true);
        }
        else
            partidaOyenteView.onTurnLimitTime(progress[0]);
    }

    @Override
    protected void onPostExecute(Long result) {
        if( ! partidaOyenteView.isGameOpen()) {
            Log.d(TAG, "onPostExecute Partida cerrada");
        }
        else {
            Log.d(TAG, "TurnTime terminado " + id);
            // The context from the constructor is used only here, for the toast.
            Toast.makeText(context, "Time out", Toast.LENGTH_SHORT).show();
            partidaOyenteView.onTurnLimitTime(0);
        }
    }
}
