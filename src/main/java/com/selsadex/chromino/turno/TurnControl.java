package com.selsadex.chromino.turno;

import android.content.Context;

import com.selsadex.chromino.entities.GameConfiguration;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.partida.NextTurnTime;
import com.selsadex.chromino.partida.ui.PartidaOyenteView;

import java.util.ArrayList;
import java.util.Calendar;

public class TurnControl {
    /**
     * Static, so it is shared by every TurnControl; the constructor and each timed nextTurn cancel
     * it, so neither a new instance nor a new turn leaves an older countdown running.
     */
    private static NextTurnTime nextTurnTime;

    private Context context;
    private PartidaOyenteView partidaOyenteView;

    //List of participants
    private ArrayList<Gamer> gamerList;

    //Turn type
    private int turnType;

    //Turn time
    private int time;

    //Init time of the current timed turn
    private long initTime = 0;

    //Turn type time. Gamer in turn
    private Gamer turn;

    public TurnControl(ArrayList<Gamer> gamerList, int turnType, int time, Context context, PartidaOyenteView partidaOyenteView) {

        this.turnType = turnType;
        this.time = time;
        this.gamerList = gamerList;
        this.context = context;
        this.partidaOyenteView = partidaOyenteView;

        //If turn type is time, the turn is the session user
        if(turnType == GameConfiguration.TURN_TYPE_TIME) {
            // In timed mode the turn stays null if the session user is not in the list; if several
            // gamers match, the last one wins.
            for(Gamer gamer:gamerList) {
                if(Session.getUser() != null && gamer.getKey() != null && gamer.getKey().equals(Session.getUser().getKey())) {
                    turn = gamer;
                }
            }
        }

        if(nextTurnTime != null) {
            nextTurnTime.cancel(true);
        }
    }

    /**
     * Get the gamer in turn
     * @return gamer in turn
     */
    public Gamer turn() {
        return turn;
    }

    /**
     * Get the next gamer in turn. For timed turns, starts the turn timer
     * @param remainingTime seconds left of the turn, or 0 or less to use the full turn time
     * @return next gamer in turn
     */
    public Gamer nextTurn(int remainingTime) {

        Gamer turnAux = null;

        if(turnType != GameConfiguration.TURN_TYPE_TIME) {

            //Initial turn order
            turnAux = turn;

            //Skip removed gamers
            int vueltas = 0;
            do {
                // Walks to the next position and wraps at the list size. Example: 3 gamers, turn
                // at position 2, so 3 wraps to 0. A null turn starts at 0. Stops at the first
                // non-removed gamer, at null if no gamer holds that position, or after one round
                // of the list, back at the gamer in turn, when every gamer is removed.
                int position = 0;
                if(turnAux != null) {
                    position = turnAux.getPosition() + 1;
                }

                if(position >= gamerList.size()) {
                    position = 0;
                }

                turnAux = getGamerByPosition(position);
                vueltas++;

            } while(turnAux != null && turnAux.isRemoved() && vueltas < gamerList.size());

        } else {
            //Is time, task to control turn
            int paramRemainingTime = time;

            if(remainingTime > 0) {
                paramRemainingTime = remainingTime;
            }

            partidaOyenteView.onNextTurnTime(paramRemainingTime);

            //Init async task time to next turn, cancelling the one still counting
            if(nextTurnTime != null) {
                nextTurnTime.cancel(true);
            }
            nextTurnTime = new NextTurnTime(context, partidaOyenteView, paramRemainingTime);
            nextTurnTime.execute();

            // Back-dated by the seconds already used, so getRemainingTime agrees with the
            // countdown. Example: time 60, remaining 45, so initTime = now − 15000 ms.
            initTime = Calendar.getInstance().getTime().getTime() - (time - paramRemainingTime) * 1000;

            // Timed turns never rotate; the session user keeps the turn.
            turnAux = turn();
        }


        return turnAux;
    }

    /**
     * Seconds remaining time
     * @return remaining seconds
     */
    public int getRemainingTime() {
        int seconds = -1;
        long now = Calendar.getInstance().getTime().getTime();

        if(turnType == GameConfiguration.TURN_TYPE_TIME) {
            // Integer division truncates. Example: 60 s turn and 12500 ms elapsed gives 48. The
            // result goes negative once time runs out. In other modes, and for a computed −1, 0 is
            // returned.
            seconds = (time - (int)((now - initTime))/1000);
        }

        return  (seconds == -1 )?0:seconds;
    }

    /**
     * Set correspondent gamer turn
     * @param turnGamer
     */
    public void setTurn(Gamer turnGamer) {
        //If turn is time, only the session user can be in turn
        if(turnType == GameConfiguration.TURN_TYPE_TIME) {
            // turnGamer and its key must be non-null here; other gamers are ignored in timed mode.
            if(Session.getUser() != null && turnGamer.getKey().equals(Session.getUser().getKey())) {
                turn = turnGamer;
            }
        } else {
            turn = turnGamer;
        }
    }

    /**
     * Returns the first gamer at that position, or null if none.
     */
    private Gamer getGamerByPosition(int position) {
        Gamer gamer = null;
        for(Gamer gamerAux:gamerList) {
            if(gamerAux.getPosition() == position) {
                gamer = gamerAux;
                break;
            }
        }
        return gamer;
    }
}
