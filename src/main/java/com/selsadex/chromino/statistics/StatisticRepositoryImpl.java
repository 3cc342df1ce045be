/*
 * Stateless pass-through to the Statistic_FirebaseHelper singleton. The save result is returned as
 * given, while the fetch returns nothing to its caller here.
 */
package com.selsadex.chromino.statistics;

import com.selsadex.chromino.domain.Statistic_FirebaseHelper;
import com.selsadex.chromino.entities.UserStatistic;

public class StatisticRepositoryImpl implements StatisticRepository {
    @Override
    public boolean saveUserStatistics(UserStatistic userStatistic) {
        return Statistic_FirebaseHelper.getInstance().saveUserStatistics(userStatistic);
    }

    @Override
    public void getUserStatistics(String userKey) {
        Statistic_FirebaseHelper.getInstance().getUserStatistics(userKey);
    }
}
