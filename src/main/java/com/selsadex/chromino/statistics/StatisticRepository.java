/*
 * Saves a user's statistics and requests them by user key.
 */
package com.selsadex.chromino.statistics;

import com.selsadex.chromino.entities.UserStatistic;

public interface StatisticRepository {
    boolean saveUserStatistics(UserStatistic userStatistic);
    void getUserStatistics(String userKey);
}
