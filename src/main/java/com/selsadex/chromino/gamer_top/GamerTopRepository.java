/*
 * Starts and stops a subscription to top-gamer list events, each call taking a filter string.
 */
package com.selsadex.chromino.gamer_top;

public interface GamerTopRepository {

    void subscribeToGamerTopListEvents(String filter);
    void unsubscribeToGamerTopListEvents(String filter);

}
