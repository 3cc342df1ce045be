/*
 * Lifecycle hooks the fragment forwards, plus the handler for top list events from the bus.
 */
package com.selsadex.chromino.gamer_top.ui;

import com.selsadex.chromino.gamer_top.events.GamerTopListEvent;

public interface GamerTopListPresenter {
    void onCreate();
    void onDestroy();
    void onPause();
    void onResume();

    void onEventMainThread(GamerTopListEvent event);


}
