/*
 * Stand-in for com.google.android.gms.analytics.ExceptionParser (play-services-analytics, see
 * GoogleAnalytics): the description an uncaught exception is reported with.
 */
package com.google.android.gms.analytics;

public interface ExceptionParser {
    String getDescription(String threadName, Throwable throwable);
}
