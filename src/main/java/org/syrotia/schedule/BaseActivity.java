/*
 * Base screen whose back press shows an interstitial ad and closes the activity only when the ad
 * library calls back with its confirmation.
 */
package org.syrotia.schedule;

import android.support.v7.app.AppCompatActivity;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        MobileCore.showInterstitial(this, new CallbackResponse() {
            @Override public void onConfirmation(CallbackResponse.TYPE type) {
                BaseActivity.this.finish();
            }
        });
    }

}
