/*
 * Eagerly created singleton around one private SharedPreferences file. init must run before
 * getString or putString, which otherwise fail on the null field.
 */
package org.syrotia.schedule.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, set up once by MyApplication.
 */
public class SharedPrefUtils {

    private static final String PREFS_NAME = "schedule_prefs";

    private static final SharedPrefUtils sInstance = new SharedPrefUtils();

    private SharedPreferences mPreferences;

    public static SharedPrefUtils getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    /**
     * Returns the editor, which the caller commits.
     */
    public SharedPreferences.Editor putString(String key, String value) {
        // Nothing is stored until the caller calls commit or apply on the returned editor. Each
        // call starts a new editor, so values cannot be batched across calls.
        return mPreferences.edit().putString(key, value);
    }
}
