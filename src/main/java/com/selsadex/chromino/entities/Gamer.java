/*
 * Represents one player at the table: key, alias and photo URL, selection and in-game flags, and
 * per-game numbers such as position, placed pieces, points and team. It travels between Activities
 * as a Parcelable and can be built empty, from explicit values, or from a User. Equality rests on
 * the key alone, so a Gamer equals another Gamer, or a User, that has the same key, whatever their
 * scores or flags.
 */
package com.selsadex.chromino.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class Gamer implements Parcelable {

    String key;
    String alias;
    String urlPhoto;

    /**
     * Position, time and team all start at -1 until a caller assigns them; the configuration
     * screen sets positions 0, 1, 2 and so on in selection order.
     */
    int position = -1;

    boolean selected = false;
    boolean inGame = false;
    boolean removed = false;

    int placementedPieces = 0;
    int points = 0;
    int winGames = 0;

    int time = -1;
    int team = -1;

    public Gamer() {
    }

    public Gamer(String key, String alias, String urlPhoto) {
        this.key = key;
        this.alias = alias;
        this.urlPhoto = urlPhoto;
    }

    /**
     * Only key, alias and photo URL are copied; the flags and counters keep their defaults.
     */
    public Gamer(User user) {
        this.key = user.getKey();
        this.alias = user.getAlias();
        this.urlPhoto = user.getUrlPhoto();
    }

    public String getKey() {
        return key;
    }

    public String getAlias() {
        return alias;
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    public void setUrlPhoto(String urlPhoto) {
        this.urlPhoto = urlPhoto;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selectGame) {
        this.selected = selectGame;
    }

    public boolean isInGame() {
        return inGame;
    }

    public void setInGame(boolean inGame) {
        this.inGame = inGame;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getPlacementedPieces() {
        return placementedPieces;
    }

    public void setPlacementedPieces(int placementedPieces) {
        this.placementedPieces = placementedPieces;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getWinGames() {
        return winGames;
    }

    public void setWinGames(int winGames) {
        this.winGames = winGames;
    }

    public int getTeam() {
        return team;
    }

    public void setTeam(int team) {
        this.team = team;
    }

    /**
     * The read order does not follow the field order: key, position, time, alias, photo URL, three
     * flags, then the counters. It must match writeToParcel exactly, or values land in the wrong
     * fields.
     */
    protected Gamer(Parcel in) {
        key = in.readString();
        position = in.readInt();
        time = in.readInt();
        alias = in.readString();
        urlPhoto = in.readString();
        // Each flag is read back as an int, and only 1 counts as true.
        selected = in.readInt() == 1;
        inGame = in.readInt() == 1;
        removed = in.readInt() == 1;

        placementedPieces = in.readInt();
        points = in.readInt();
        winGames = in.readInt();
        team = in.readInt();
    }

    /**
     * This is an amazing interface that must be implemented
     * by all classes that are parcelable.
     */
    public static final Creator<Gamer> CREATOR = new Creator<Gamer>() {
        @Override
        public Gamer createFromParcel(Parcel in) {
            return new Gamer(in);
        }

        @Override
        public Gamer[] newArray(int size) {
            return new Gamer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(position);
        dest.writeInt(time);
        dest.writeString(alias);
        dest.writeString(urlPhoto);
        // Booleans are written as 1 or 0 so the Parcel constructor can turn them back with == 1.
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(inGame ? 1 : 0);
        dest.writeInt(removed ? 1 : 0);
        dest.writeInt(placementedPieces);
        dest.writeInt(points);
        dest.writeInt(winGames);
        dest.writeInt(team);
    }

    /**
     * The result is false whenever obj or this key is null. Otherwise it compares only keys, so
     * two Gamers both keyed "a" with 3 and 10 points are equal, and ArrayList.remove in the
     * configuration screen relies on this.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && key != null) {
            // getClass must be exactly Gamer or User, so subclass instances never compare equal.
            if (obj.getClass() == Gamer.class) {
                result = key.equals(((Gamer) obj).getKey());
            } else if (obj.getClass() == User.class) {
                result = key.equals(((User) obj).getKey());
            }
        }
        return result;
    }
}
