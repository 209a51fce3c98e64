/*
 * Defines tagged logging at four levels, plus two calls that also carry an exception.
 */
package com.m800.sdk.conference.internal.executor;

public interface Logger2 {

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void logError(String tag, String message, Exception e);

    void logException(String tag, Exception e);
}
