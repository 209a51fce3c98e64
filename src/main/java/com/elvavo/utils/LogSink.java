/*
 * Logging contract for debug text, errors with a message, and bare exceptions.
 */
package com.elvavo.utils;

public interface LogSink {
    void logException(final String TAG, Exception e);

    void logDebug(final String TAG, String msg);

    void logError(final String TAG, String msg, Exception e);
}
