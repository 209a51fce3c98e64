/*
 * Reports whether the active network is connected by asking the system connectivity service on
 * every call, and logs each answer through the injected logger.
 */
package com.m800.uikit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.m800.uikit.util.logger.Logger;

/**
 * Tells whether the device has a network connection.
 */
public class M800ConnectivityManager {

    private static final String TAG = "M800ConnectivityManager";

    private final Context context;
    private final Logger logger;

    public M800ConnectivityManager(Context context, Logger logger) {
        // Keeps only the application context, so an activity passed in is not held by this object.
        this.context = context.getApplicationContext();
        this.logger = logger;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        logger.d(TAG, "isNetworkConnected: " + connected);
        return connected;
    }
}
