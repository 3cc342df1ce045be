/*
 * Subscribing with a null filter asks the shared Statistic_FirebaseHelper instance to find the top
 * gamers; any non-null filter does nothing, and unsubscribing never does anything.
 */
package com.selsadex.chromino.gamer_top;

import com.selsadex.chromino.domain.Statistic_FirebaseHelper;

public class GamerTopRepositoryImpl implements GamerTopRepository {

    @Override
    public void subscribeToGamerTopListEvents(String filter) {
        if(filter == null) {
            Statistic_FirebaseHelper firebaseHelper = Statistic_FirebaseHelper.getInstance();
            firebaseHelper.findTopGamer();
        }
    }

    @Override
    public void unsubscribeToGamerTopListEvents(String key) {
    }
}
