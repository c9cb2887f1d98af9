/*
 * Asks the ConnectivityManager of the given context for the active network. isNetworkAvailable
 * runs the same check.
 */
package org.garletra.top.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online.
 */
public class NetworkChecker {

    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Having no active network yields null info, which reads as offline; the tests rely on
        // this by clearing the active network info.
        return info != null && info.isConnected();
    }

    /** The same check under the name some screens use. */
    public boolean isNetworkAvailable() {
        return isConnected();
    }
}
