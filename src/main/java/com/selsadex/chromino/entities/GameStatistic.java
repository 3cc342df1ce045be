/*
 * Holds one set of game counters (started, won, aborted, lost) plus a best time, and lets it
 * travel between Android components as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so a new field has to go into both at the same
 * position.
 */
package com.selsadex.chromino.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class GameStatistic implements Parcelable {

    private String gameKey;
    private int startedGames = 0;
    private int wonGames = 0;
    private int abortedGames = 0;
    private int lostGames = 0;
    /**
     * Starts at -1 and stays there until setBestTime is called; the class itself never reads or
     * checks this value.
     */
    private int bestTime = -1;

    public GameStatistic() {
    }

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public int getStartedGames() {
        return startedGames;
    }

    public void setStartedGames(int startedGames) {
        this.startedGames = startedGames;
    }

    public int getWonGames() {
        return wonGames;
    }

    public void setWonGames(int wonGames) {
        this.wonGames = wonGames;
    }

    public int getAbortedGames() {
        return abortedGames;
    }

    public void setAbortedGames(int abortedGames) {
        this.abortedGames = abortedGames;
    }

    public int getLostGames() {
        return lostGames;
    }

    public void setLostGames(int lostGames) {
        this.lostGames = lostGames;
    }

    public int getBestTime() {
        return bestTime;
    }

    public void setBestTime(int bestTime) {
        this.bestTime = bestTime;
    }

    //Parcelable

    protected GameStatistic(Parcel in) {
        // The reads mirror writeToParcel: key, started, won, aborted, lost, best time. A shifted
        // read would put each value into the wrong field without any error.
        gameKey = in.readString();
        startedGames = in.readInt();
        wonGames = in.readInt();
        abortedGames = in.readInt();
        lostGames = in.readInt();
        bestTime = in.readInt();
    }

    /**
     * Android looks up this static field to rebuild instances: createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an empty array.
     */
    public static final Creator<GameStatistic> CREATOR = new Creator<GameStatistic>() {
        @Override
        public GameStatistic createFromParcel(Parcel in) {
            return new GameStatistic(in);
        }

        @Override
        public GameStatistic[] newArray(int size) {
            return new GameStatistic[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gameKey);
        dest.writeInt(startedGames);
        dest.writeInt(wonGames);
        dest.writeInt(abortedGames);
        dest.writeInt(lostGames);
        dest.writeInt(bestTime);
    }
}
