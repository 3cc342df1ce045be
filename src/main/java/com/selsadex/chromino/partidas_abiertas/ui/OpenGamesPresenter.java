/*
 * Presenter contract that follows the screen lifecycle, plus the bus callback for list changes and
 * the user's remove request.
 */
package com.selsadex.chromino.partidas_abiertas.ui;

import com.selsadex.chromino.entities.OpenGame;
import com.selsadex.chromino.partidas_abiertas.events.OpenGamesEvent;

public interface OpenGamesPresenter {
    void onCreate();

    void onPause();

    void onResume();

    void onDestroy();

    void onEventMainThread(OpenGamesEvent event);

    void toRemoveGame(OpenGame openGame);
}
