/*
 * Logger that prints lines such as "[error][tag] msg" to standard output. It drops messages below
 * a threshold set through setLogLevel; the default debug level prints everything.
 */
package com.m800.uikit.util.logger;

/**
 * Logger which prints messages to standard output.
 */
public class MockLogger implements Logger {
    public static final int LEVEL_DEBUG = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_WARNING = 2;
    public static final int LEVEL_ERROR = 3;

    /**
     * The higher the value, the more severities are dropped; any value above LEVEL_ERROR silences
     * all output.
     */
    private int logLevel = LEVEL_DEBUG;

    private void log(String level, String tag, String msg) {
    System.out.println("[" + level + "][" + tag + "] " + msg);
}

    @Override
public void d(String tag, String msg) {
    // Compared with == rather than <=, so a level set below LEVEL_DEBUG hides debug output but
    // still prints all other levels.
    if (logLevel == LEVEL_DEBUG) {
        log("debug", tag, msg);
    }
}

    @Override
public void e(String tag, String msg) {
    if (logLevel <= LEVEL_ERROR) {
        log("error", tag, msg);
    }
}

    @Override
public void i(String tag, String msg) {
    if (logLevel <= LEVEL_INFO) {
        log("info", tag, msg);
    }
}

    public void setLogLevel(int level) {
        logLevel = level;
    }

    @Override
public void w(String tag, String msg) {
    if (logLevel <= LEVEL_WARNING) {
        log("warning", tag, msg);
    }
}

    @Override
    public void e(String tag, String msg, Exception e) {
        if (logLevel <= LEVEL_ERROR) {
            log("error", tag, msg);
            // The stack trace goes to standard error, after the message line on standard output.
            e.printStackTrace();
        }
    }

    @Override
    public void e(String tag, Exception e) {
        // Uses the exception's message, which may be null and is then printed as "null".
        e(tag, e.getMessage(), e);
    }
}
