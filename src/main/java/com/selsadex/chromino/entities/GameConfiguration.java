/*
 * Holds the settings of one game: number of colours, starting pieces, domino rules, turn timing
 * and number of jokers. The defaults are set where the fields are declared. Settings stored as
 * ints take the static constants declared at the top. The class can be written to and read from a
 * Parcel, so Android components can pass it between them.
 */
package com.selsadex.chromino.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class GameConfiguration implements Parcelable{

    /**
     * Values for jokerNumber, whose default is JOKER_NUMBER_MEDIUM.
     */
    public static int JOKER_NUMBER_NONE = 0;
    public static int JOKER_NUMBER_MEDIUM = 1;
    public static int JOKER_NUMBER_HIGH = 2;
    public static int JOKER_NUMBER_VERY_HIGH = 3;

    /**
     * Values for turnType, whose default is TURN_TYPE_TIME.
     */
    public static int TURN_TYPE_TURN = 0;
    public static int TURN_TYPE_TIME = 1;

    /**
     * Values for actionTurnLimitTime, whose default is ACTION_TURN_LIMIT_TIME_NEXT.
     */
    public static int ACTION_TURN_LIMIT_TIME_ADD = 0;
    public static int ACTION_TURN_LIMIT_TIME_NEXT = 1;

    /**
     * Número de colores de juego
     */
    private int colorsNumber = 5;

    /**
     * Número de fichas por inicio
     */
    private int initTokenNumber = 5;

    /**
     * true si se quiere usar las reglas del domino para el juego
     */
    private boolean dominoRules = false;

    /**
     * Tiempo máximo para pensar el turno de cada jugador
     */
    private int turnLimitTime = 0;

    /**
     * Acción de decisión si se cumple el tiempo en acción o pasa al siguiente turno
     */
    private int actionTurnLimitTime = ACTION_TURN_LIMIT_TIME_NEXT;

    /**
     * Número de comodines
     */
    private int jokerNumber = JOKER_NUMBER_MEDIUM;

    /**
     * Tipo de turno, por turnos o por tiempo
     */
    private int turnType = TURN_TYPE_TIME;

    /**
     * Tiempo entre cada turno
     */
    private int nextTurnTime = 0;

    /**
     * Keeps the declared defaults: 5 colours, 5 starting pieces, no domino rules, a turn limit and
     * next-turn time of 0, medium jokers, time-based turns, and moving on to the next turn when
     * the limit is reached.
     */
    public GameConfiguration() {
    }

    /**
     * The read order mirrors writeToParcel exactly. dominoRules is a single byte, and any nonzero
     * value means true.
     */
    protected GameConfiguration(Parcel in) {
        colorsNumber = in.readInt();
        initTokenNumber = in.readInt();
        dominoRules = in.readByte() != 0;
        turnLimitTime = in.readInt();
        actionTurnLimitTime = in.readInt();
        jokerNumber = in.readInt();
        turnType = in.readInt();
        nextTurnTime = in.readInt();
    }

    public int getColorsNumber() {
        return colorsNumber;
    }

    public void setColorsNumber(int colorsNumber) {
        this.colorsNumber = colorsNumber;
    }

    public int getInitTokenNumber() {
        return initTokenNumber;
    }

    public void setInitTokenNumber(int initTokenNumber) {
        this.initTokenNumber = initTokenNumber;
    }

    public boolean isDominoRules() {
        return dominoRules;
    }

    public void setDominoRules(boolean dominoRules) {
        this.dominoRules = dominoRules;
    }

    public int getTurnLimitTime() {
        return turnLimitTime;
    }

    public void setTurnLimitTime(int turnLimitTime) {
        this.turnLimitTime = turnLimitTime;
    }

    public int getActionTurnLimitTime() {
        return actionTurnLimitTime;
    }

    public void setActionTurnLimitTime(int actionTurnLimitTime) {
        this.actionTurnLimitTime = actionTurnLimitTime;
    }

    public int getJokerNumber() {
        return jokerNumber;
    }

    public void setJokerNumber(int jokerNumber) {
        this.jokerNumber = jokerNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTurnType() {
        return turnType;
    }

    public void setTurnType(int turnType) {
        this.turnType = turnType;
    }

    public int getNextTurnTime() {
        return nextTurnTime;
    }

    public void setNextTurnTime(int nextTurnTime) {
        this.nextTurnTime = nextTurnTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, so a new field has to be added at the
        // same position in both.
        dest.writeInt(colorsNumber);
        dest.writeInt(initTokenNumber);
        dest.writeByte((byte) (dominoRules ? 1 : 0));
        dest.writeInt(turnLimitTime);
        dest.writeInt(actionTurnLimitTime);
        dest.writeInt(jokerNumber);
        dest.writeInt(turnType);
        dest.writeInt(nextTurnTime);
    }

    /**
     * Android calls this creator to rebuild instances from a Parcel, for example when the
     * configuration travels in an Intent or a Bundle.
     */
    public static final Creator<GameConfiguration> CREATOR = new Creator<GameConfiguration>() {
        @Override
        public GameConfiguration createFromParcel(Parcel in) {
            return new GameConfiguration(in);
        }

        @Override
        public GameConfiguration[] newArray(int size) {
            return new GameConfiguration[size];
        }
    };
}
