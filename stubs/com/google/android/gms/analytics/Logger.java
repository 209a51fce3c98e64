/*
 * Stand-in for com.google.android.gms.analytics.Logger (play-services-analytics, see
 * GoogleAnalytics): the log level of the analytics messages, written to android.util.Log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

public class Logger {
    private static final String TAG = "GAv4";
    private static final int VERBOSE = 0;
    private static final int INFO = 1;
    private static final int WARNING = 2;

    private int logLevel = WARNING;

    /** 0 verbose, 1 info, 2 warning, 3 error. */
    public void setLogLevel(int level) {
        logLevel = level;
    }

    void verbose(String message) {
        if (logLevel <= VERBOSE) {
            Log.v(TAG, message);
        }
    }

    void info(String message) {
        if (logLevel <= INFO) {
            Log.i(TAG, message);
        }
    }

    void warn(String message) {
        if (logLevel <= WARNING) {
            Log.w(TAG, message);
        }
    }
}
