/*
 * Groups one user's statistics: a GameStatistic covering every game, a list of GameStatistic
 * entries, one for each challenge, a modification time and a challenge counter, all exposed
 * through plain getters and setters.
 */
package com.selsadex.chromino.entities;

import java.util.ArrayList;

public class UserStatistic {

    private String userKey;

    //Estadísticas globales
    private GameStatistic global;

    //Estadísticas para cada desafío
    private ArrayList<GameStatistic> challenges;

    /**
     * Starts at -1 until setModifiedTime is called; this class does not fix the unit of the value.
     */
    private long modifiedTime = -1;

    //Actualizar contador de desafíos
    private int upChallenges = 0;

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public GameStatistic getGlobal() {
        return global;
    }

    public void setGlobal(GameStatistic global) {
        this.global = global;
    }

    /**
     * Returns the list itself, so any change a caller makes also changes this object.
     */
    public ArrayList<GameStatistic> getChallenges() {
        return challenges;
    }

    public void setChallenges(ArrayList<GameStatistic> challenges) {
        this.challenges = challenges;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getUpChallenges() {
        return upChallenges;
    }

    public void setUpChallenges(int upChallenges) {
        this.upChallenges = upChallenges;
    }
}
