/*
 * Opens the private SharedPreferences file user_prefs once per instance and only reads from it.
 * The values are written elsewhere, as AppTest.login does.
 */
package org.garletra.top.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the app has stored for the user (login, user id, subscription expiry, free flags). A key
 * that was never stored reads as false or "".
 */
public class PreferenceHelper {

    /**
     * This is public so that other code, such as the tests, can write into the same file these
     * reads come from.
     */
    public static final String PREFS_NAME = "user_prefs";

    private final SharedPreferences prefs;

    public PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }
}
