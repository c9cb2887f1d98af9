/*
 * Sets the application up at start. It first stores the application context in a static field,
 * then initialises Hawk, and then seeds Hawk with default settings taken from string resources. A
 * key already present is never overwritten, so stored values win over resources.
 */
package org.garletra.top.utils;

import android.app.Application;
import android.content.Context;

import com.orhanobut.hawk.Hawk;

import org.garletra.top.R;

/**
 * The application: keeps its context for code that has no other, and starts Hawk with the app's
 * settings.
 */
public class MyAppClass extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before anything else so that getAppContext returns a context to later code;
        // the field stays null until this line runs.
        appContext = getApplicationContext();
        // Hawk must be built before the contains and put calls below.
        Hawk.init(this).build();
        // Settings the screens read from Hawk; a value stored before is kept.
        putSetting("SUPPORT_TYPE", R.string.setting_support_type);
        putSetting("SUPPORT_LINK", R.string.setting_support_link);
        putSetting("genre", R.string.setting_genre);
        putSetting("no_item_found", R.string.setting_no_item_found);
        putSetting("fetch_error", R.string.fetch_error);
        putSetting("no_internet", R.string.no_internet);
        putSetting("API_SERVER_URL", R.string.api_base_url);
    }

    private void putSetting(String key, int value) {
        // Only absent keys are written, so a value stored earlier, such as a changed
        // API_SERVER_URL, survives every restart.
        if (!Hawk.contains(key)) {
            Hawk.put(key, getString(value));
        }
    }
}
