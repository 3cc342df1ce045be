/*
 * Carries one UserStatistic together with a change type, which is one of the three constants for
 * added, changed or removed. eventType starts at 0, which equals onUserStatisticAdded until
 * setEventType is called.
 */
package com.selsadex.chromino.statistics.events;

import com.selsadex.chromino.entities.UserStatistic;

public class UserStatisticEvent {
    public final static int onUserStatisticAdded = 0;
    public final static int onUserStatisticChanged = 1;
    public final static int onUserStatisticRemoved = 2;

    private int eventType;
    private UserStatistic userStatistic;

    public UserStatistic getUserStatistic() {
        return userStatistic;
    }

    public void setUserStatistic(UserStatistic userStatistic) {
        this.userStatistic = userStatistic;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
