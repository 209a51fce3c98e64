/*
 * Base logger with one numeric threshold: each public log method checks the level and then hands
 * off to an abstract writer that subclasses implement. Lower levels let more through. Debug needs
 * level 1 or less, info 2, warning 3, and error and exception 4.
 */
package com.m800.verification.internal.util;

abstract public class Logger2 {
    // messages are written only when the configured level is at or below each method's threshold
    private int level;

    /**
     * The default level of 4 writes only errors and exceptions. At level 2, info, warning and
     * error are written but debug is not; at 5 or above nothing is written.
     */
    public Logger2() {
        this(4);
    }

    /**
     * The level can change at any time; each call reads the field fresh and does no locking.
     */
    public final void setLevel(int level) {
        this.level = level;
    }

    protected abstract void writeInfo(String tag, String msg);
    protected abstract void writeException(String tag, String msg, Exception e);
    protected abstract void writeDebug(String tag, String msg);
    protected abstract void writeWarning(String tag, String msg);
    protected abstract void writeError(String tag, String msg);

    public Logger2(int level) {
        this.level = level;
    }

    public final void logInfo(String tag, String msg) {
        if (level <= 2) {
            writeInfo(tag, msg);
        }
    }

    public final void logException(String tag, String msg, Exception e) {
        if (level <= 4) {
            writeException(tag, msg, e);
        }
    }

    public final void logDebug(String tag, String msg) {
        if (level <= 1) {
            writeDebug(tag, msg);
        }
    }

    public final void logWarning(String tag, String msg) {
        if (level <= 3) {
            writeWarning(tag, msg);
        }
    }

    public final void logError(String tag, String msg) {
        if (level <= 4) {
            writeError(tag, msg);
        }
    }
}
