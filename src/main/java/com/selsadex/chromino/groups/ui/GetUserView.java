/*
 * Receives the outcome of a user lookup: the found user, or a failure.
 */
package com.selsadex.chromino.groups.ui;

import com.selsadex.chromino.entities.User;

public interface GetUserView {
    void onUserFindSuccess(User user);
    void onUserFindError();
}
