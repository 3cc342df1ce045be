// Stand-in for the Google Mobile Ads banner view: there is no ads service here, so it is a blank
// View and loadAd shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // No ads are served: the banner stays blank.
    }

    public void pause() {
        // Nothing is loading or refreshing.
    }

    public void resume() {
    }

    public void destroy() {
    }
}
