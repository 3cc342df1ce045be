/*
 * Carries one group or gamer change: eventType holds one of the six constants, 0 to 5, and group
 * and gamer hold the affected objects. Fields start at 0 and null, so an event whose type was
 * never set reads as onGroupAdded.
 */
package com.selsadex.chromino.groups.events;

import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Group;

public class GroupListEvent {
    public static final int onGroupAdded = 0;
    public static final int onGroupChanged = 1;
    public static final int onGroupRemoved = 2;
    public static final int onGamerAdded = 3;
    public static final int onGamerChanged = 4;
    public static final int onGamerRemoved = 5;
    private int eventType;
    private Group group;
    private Gamer gamer;


    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public Group getGroup() {
        return this.group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Gamer getGamer() {
        return gamer;
    }

    public void setGamer(Gamer gamer) {
        this.gamer = gamer;
    }
}
