/*
 * Defines the presenter behind the oyente game view. The fragment forwards onCreate, onPause,
 * onResume and onDestroy to it. The two onEventMainThread overloads take a PartidaEvent and a
 * UserStatisticEvent.
 */
package com.selsadex.chromino.partida.ui;

import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.partida.events.PartidaEvent;
import com.selsadex.chromino.statistics.events.UserStatisticEvent;

public interface PartidaOyentePresenter {
    public void onCreate();

    public void onPause();

    public void onResume();

    public void onDestroy();

    public void onEventMainThread(PartidaEvent event);

    public void onEventMainThread(UserStatisticEvent event);

    public void onGameRemoved();

    public void setGamer(Gamer gamer);
}
