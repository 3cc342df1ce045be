/*
 * Counts down a number of seconds on a background thread and sends each remaining value to a
 * listener view. The count always ends by sending 0, whether it finishes or is cancelled. On each
 * tick the task checks whether the game is still open, and it cancels itself once the game is
 * closed.
 */
package com.selsadex.chromino.partida;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsadex.chromino.partida.ui.PartidaOyenteView;

/**
 * Tiempo pasado el turno limite.
 */
public class NextTurnTime extends AsyncTask<String, Integer, Long> {

    Context context;
    PartidaOyenteView partidaOyenteView;
    int time;
    private static final String TAG = "NextTurnTime";
    boolean aviso = false;
    private boolean running = true;

    /**
     * Shared by all instances, so each task gets a distinct id for its log lines.
     */
    private static int contador = 0;
    private int id;

    public NextTurnTime(Context context, PartidaOyenteView partidaOyenteView, int time) {
        super();
        this.context = context;
        this.partidaOyenteView = partidaOyenteView;
        this.time = time;
        id = contador ++;
        Log.d(TAG, "NextTurnTime creado " + id );
    }

    @Override
    protected void onCancelled() {
        // Sends 0 on cancel as well, so the view sees the countdown end even though onPostExecute
        // is skipped. This call does not check isGameOpen.
        partidaOyenteView.onNextTurnTime(0);
        running = false;
        Log.d(TAG, "NextTurnTime cancelado" + id);
    }

    @Override
    protected Long doInBackground(String... params) {
        try {
            int progressTime = this.time;
            running = true;
            while ( progressTime > 0 && running) {
                Thread.sleep(1000);

                if(isCancelled())
                    return null;

                progressTime--;
                // Unlike TurnTime, 0 itself is published: with time 3 the view gets 2, 1 and 0,
                // then 0 again from onPostExecute.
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
            // cancel(true) interrupts the sleeping thread, so the loop leaves through the
            // InterruptedException catch, and onCancelled runs instead of onPostExecute.
            cancel(true);
        }
        else
            partidaOyenteView.onNextTurnTime(progress[0]);
    }

    @Override
    protected void onPostExecute(Long result) {
        if( ! partidaOyenteView.isGameOpen()) {
            Log.d(TAG, "onPostExecute Partida cerrada");
        }
        else {
            Log.d(TAG, "NextTurnTime terminado " + id );
            partidaOyenteView.onNextTurnTime(0);
        }
    }
}
