package com.selsadex.chromino.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

/**
 * Grupo de jugadores, stored by Firebase under groups/<key>. gamers is the map kept under
 * groups/<key>/gamers (user key to true), so writing the whole group back keeps its members.
 */
public class Group implements Parcelable {

    private String key;
    private String name;
    private boolean selected = false;
    private Map<String, Boolean> gamers;

    public Group() {
    }

    public Group(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // The selection belongs to the list on screen, so it is not stored with the group.
    @Exclude
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Map<String, Boolean> getGamers() {
        return gamers;
    }

    public void setGamers(Map<String, Boolean> gamers) {
        this.gamers = gamers;
    }

    /**
     * Must read in the same order writeToParcel writes: key, name, selected, then the number of
     * gamers (-1 for none) and their keys.
     */
    protected Group(Parcel in) {
        key = in.readString();
        name = in.readString();
        selected = in.readInt() == 1;
        int size = in.readInt();
        if (size >= 0) {
            gamers = new HashMap<>();
            for (int i = 0; i < size; i++) {
                gamers.put(in.readString(), in.readInt() == 1);
            }
        }
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeInt(selected ? 1 : 0);
        if (gamers == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(gamers.size());
            for (Map.Entry<String, Boolean> gamer : gamers.entrySet()) {
                dest.writeString(gamer.getKey());
                dest.writeInt(Boolean.TRUE.equals(gamer.getValue()) ? 1 : 0);
            }
        }
    }
}
