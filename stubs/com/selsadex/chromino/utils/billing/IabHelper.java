// Stand-in for the in-app billing service: there is no billing service here, so the helper is
// never set up and never reports a purchase.
package com.selsadex.chromino.utils.billing;

import android.content.Context;
import android.util.Log;

public class IabHelper {

    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
        Log.d(TAG, "IabHelper");
    }

    /**
     * Reports at once that the setup failed, because no billing service is available.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        Log.d(TAG, "startSetup");
        listener.onIabSetupFinished(new IabResult(false, "Billing service unavailable"));
    }
}
