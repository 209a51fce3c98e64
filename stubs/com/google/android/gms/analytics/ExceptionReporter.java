/*
 * Stand-in for com.google.android.gms.analytics.ExceptionReporter (play-services-analytics, see
 * GoogleAnalytics): reports an uncaught exception as a fatal exception hit, then hands it on to
 * the handler it replaced.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler originalHandler;
    /**
     * This default builds a plain class, thread and message string. The library's default is a
     * StandardExceptionParser built from the context, which this stub's constructor ignores.
     */
    private ExceptionParser exceptionParser = new ExceptionParser() {
        @Override
        public String getDescription(String threadName, Throwable throwable) {
            return throwable.getClass().getSimpleName() + " (@" + threadName + "): " + throwable.getMessage();
        }
    };

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler, Context context) {
        this.tracker = tracker;
        this.originalHandler = originalHandler;
    }

    public ExceptionParser getExceptionParser() {
        return exceptionParser;
    }

    public void setExceptionParser(ExceptionParser exceptionParser) {
        this.exceptionParser = exceptionParser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String description = exceptionParser.getDescription(thread == null ? null : thread.getName(), throwable);
        tracker.send(new HitBuilders.ExceptionBuilder().setDescription(description).setFatal(true).build());
        if (originalHandler != null) {
            originalHandler.uncaughtException(thread, throwable);
        }
    }
}
