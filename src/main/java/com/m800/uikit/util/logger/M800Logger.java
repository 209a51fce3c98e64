/*
 * Implements Logger by passing each call straight to android.util.Log at the matching level,
 * keeping the tag as given.
 */
package com.m800.uikit.util.logger;

import android.util.Log;

/**
 * Logger which writes to the Android log.
 */
public class M800Logger implements Logger {

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }

    @Override
    public void e(String tag, Exception e) {
        // Uses the exception's own message as the log text, and still logs its stack trace.
        Log.e(tag, e.getMessage(), e);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
