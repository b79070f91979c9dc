// Stand-in for the ad SDK: not the real SDK. It shows no ad, confirms an interstitial at once,
// and has no offers to refresh.
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {

    public static void showInterstitial(Activity activity, CallbackResponse callback) {
        if (callback != null) {
            callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_NOT_SHOWN);
        }
    }

    public static void refreshOffers() {
    }
}
