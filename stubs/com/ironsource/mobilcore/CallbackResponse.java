// Stand-in for the ad SDK's interstitial callback: not the real SDK, only what the app calls.
package com.ironsource.mobilcore;

public interface CallbackResponse {

    enum TYPE {
        /** The stand-in shows no ad. */
        INTERSTITIAL_NOT_SHOWN
    }

    void onConfirmation(TYPE type);
}
