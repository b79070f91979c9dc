/*
 * Initialises the preferences helper and the request helper once per process, before any activity
 * calls their static accessors.
 */
package org.syrotia.schedule;

import android.app.Application;

import com.peldavex.api.RequestHelper;

import org.syrotia.schedule.utils.SharedPrefUtils;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefUtils.getInstance().init(getApplicationContext());
        RequestHelper.init(getApplicationContext());
    }

}
