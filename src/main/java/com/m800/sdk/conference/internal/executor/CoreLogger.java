/*
 * Supplies a Logger2 that writes through the core library's log class instead of android.util.Log.
 * The level mapping matches AndroidLogger, so either can be passed wherever a Logger2 is needed.
 */
package com.m800.sdk.conference.internal.executor;

import com.elvavo.Log;

/**
 * Logger2 that forwards each call to com.elvavo.Log with the same tag and message.
 */
public class CoreLogger implements Logger2 {

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void logError(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }

    @Override
    public void logException(String tag, Exception e) {
        // Delegates to logError, with the exception's message as the text.
        logError(tag, e.getMessage(), e);
    }
}
