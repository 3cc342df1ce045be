/*
 * Callbacks the online mode presenter drives: show or hide progress, and sign-out completion.
 */
package com.selsadex.chromino.online_mode;

public interface OnlineModeView {
    void showProgress();

    void hideProgress();

    void onSignOut();
}
