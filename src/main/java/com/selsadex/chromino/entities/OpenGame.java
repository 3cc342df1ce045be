package com.selsadex.chromino.entities;

import java.util.ArrayList;

/**
 * Partida abierta, as shown in the open games list. time is the creation time as stored with the
 * game, and gamers stays null when the list entry does not carry them.
 */
public class OpenGame {

    private String gameKey;
    private String name;
    private String time;
    private boolean selected = false;
    private ArrayList<Gamer> gamers;

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<Gamer> getGamers() {
        return gamers;
    }

    public void setGamers(ArrayList<Gamer> gamers) {
        this.gamers = gamers;
    }

    /**
     * Two open games are equal when they have the same gameKey, so a removed game's row is found
     * by a new object built from the same key.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && gameKey != null && obj.getClass() == OpenGame.class) {
            result = gameKey.equals(((OpenGame) obj).getGameKey());
        }
        return result;
    }
}
