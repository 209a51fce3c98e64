/*
 * Implements LogSink by forwarding each call to Log; logException passes the exception's message
 * as the text through logError.
 */
package com.elvavo.utils;

import com.elvavo.Log;

public class AndroidLogSink implements LogSink {

    @Override
    public void logDebug(String TAG, String msg) {
        Log.d(TAG, msg);
    }

    @Override
    public void logException(String TAG, Exception e) {
        String msg = e.getMessage();

        logError(TAG, msg, e);
    }

    @Override
    public void logError(String TAG, String msg, Exception e) {
        Log.e(TAG, msg, e);
    }
}
