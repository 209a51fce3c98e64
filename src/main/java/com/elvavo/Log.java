/*
 * Sends each log call to as many as three sinks held in static fields: an optional file logger, an
 * optional remote logger and Android's logcat. Every call first drops a null message, or, in the
 * forms that take a throwable, a null message together with a null throwable. It then compares the
 * static level with the call's own priority and returns 0 if the call is filtered out. The
 * one-argument forms ignore any caller tag, use TAG, and prefix the text with the thread id and
 * the calling class, method and line. The int returned comes from logcat only when the
 * default-logger flag is set, and is 0 otherwise.
 */
package com.elvavo;

import android.content.Context;

import javax.annotation.Nullable;

public final class Log {

    /**
     * Sits above every Android priority (VERBOSE 2 up to ASSERT 7), so every check of the form
     * "level > priority" is true while it is set and every call is filtered out.
     */
    public static final int NONE = 100;
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;
    public static final int ASSERT = android.util.Log.ASSERT;

    private static final String TAG = "ElvavoCommonLog";
    /**
     * Starts at NONE, so nothing reaches any sink until setLogLevel lowers it. Example: at WARN
     * (5), d() tests 5 > 3 and returns 0, while e() tests 5 > 6, which is false, so it logs.
     */
    private static int logLevel = NONE;
    /**
     * A null value turns this sink off. Both sinks are public and mutable, and each call uses
     * whatever instance is set at that moment.
     */
    public static FileLogger sElvavoFileLogger;
    public static RemoteLogger sElvavoRemoteLogger;
    /**
     * Defaults to false, so logcat receives nothing and every logging method returns 0 until this
     * is set to true.
     */
    public static boolean sEnabledDefaultAndroidLogger;

    /**
     * Accepts only the six Android priorities and NONE; any other value throws and leaves the
     * current level as it was.
     */
    public static void setLogLevel(int level) {
        switch (level) {
            case VERBOSE:
            case DEBUG:
            case INFO:
            case WARN:
            case ERROR:
            case ASSERT:
            case NONE:
                logLevel = level;
                break;
            default:
                throw new IllegalArgumentException("Invalid log level passed to setLogLevel: " + level);
        }

    }

    public static int getLogLevel() {
        if (logLevel == -1) {
            return NONE;
        }
        return logLevel;
    }

    /**
     * Returns whether logging is enabled at any level.
     *
     * @return True if the log level is not {@link #NONE}.
     */
    public static boolean isDebuggable() {
        return getLogLevel() != NONE;
    }

    /**
     * Return whether the application of the given context is a debuggable build.
     */
    public static boolean isDebugBuild(Context context) {
        // Reads the FLAG_DEBUGGABLE bit of the application's info, which is separate from the
        // level held in this class.
        int appFlag = context.getApplicationInfo().flags;
        return ((appFlag & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    private static void appendCallerInfo(StringBuilder buffer) {
        Throwable stack = new Throwable();
        /* We suppose that the following will be the stack:
         * 0: appendCallerInfo
         * 1: formatMessage
         * 2: api
         * 3: caller
         */
        StackTraceElement[] trace = stack.getStackTrace();

        buffer.append("<");
        buffer.append(android.os.Process.myTid());
        buffer.append(">");
        buffer.append("[");
        // Element 3 is the real caller only when this runs under formatMessage under exactly one
        // public logging method; any extra frame between them shifts the result. If the stack has
        // fewer than four frames, only "<tid>[]" is written.
        if (trace != null && trace.length >= 4) {
            try {
                String className = trace[3].getClassName();
                // For a class with no package, lastIndexOf returns -1, so index + 1 is 0 and the
                // whole name is kept.
                int index = className.lastIndexOf('.');
                String clsName = className.substring(index + 1, className.length());
                buffer.append(clsName);
            } catch (IndexOutOfBoundsException e) {
            }
            String methodName = trace[3].getMethodName();
            int lineNumber = trace[3].getLineNumber();
            buffer.append(".");
            buffer.append(methodName);
            buffer.append(" ");
            buffer.append(lineNumber);
        }
        buffer.append("]");
    }

    /**
     * Must be called directly from a public logging method so that the stack depth
     * appendCallerInfo relies on holds.
     */
    private static String formatMessage(String msg) {
        StringBuilder buffer = new StringBuilder();
        appendCallerInfo(buffer);
        buffer.append(msg);
        return buffer.toString();
    }

    public static int v(@Nullable String msg) {
        if (msg == null) {
            return 0;
        }

        // Example: at level INFO (4), 4 > 2 is true, so verbose calls return 0 before any sink is
        // touched.
        if (getLogLevel() > android.util.Log.VERBOSE) {
            return 0;
        }

        // formatMessage runs once for each active sink, so the stack is walked up to three times
        // per call. Each walk sees the same depth, so all sinks get the same prefix.
        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.verbose(TAG, formatMessage(msg));
        }

        if (sElvavoRemoteLogger != null) {
            sElvavoRemoteLogger.verbose(TAG, formatMessage(msg));
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.v(TAG, formatMessage(msg));
        }
        return 0;
    }

    public static int v(@Nullable String tag, @Nullable String msg) {
        if (msg == null) {

            return 0;
        }

        if (getLogLevel() > android.util.Log.VERBOSE) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.verbose(tag, msg);
        }

        if (sElvavoRemoteLogger != null) {
            // The file logger and logcat receive the caller's tag, but the remote logger always
            // receives TAG. Every two- and three-argument method follows this pattern.
            sElvavoRemoteLogger.verbose(TAG, msg);
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.v(tag, msg);
        }
        return 0;
    }

    public static int v(@Nullable String tag, @Nullable String msg, @Nullable Throwable tr) {
        // A null message with a non-null throwable passes this check, so the sinks below can
        // receive a null msg.
        if (msg == null && tr == null) {
            return 0;
        }

        if (getLogLevel() > android.util.Log.VERBOSE) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.verboseWithThrowable(tag, msg, tr);
        }

        if (sElvavoRemoteLogger != null) {
            // RemoteLogger has no verbose method that takes a throwable, so only the message is
            // sent and tr is not passed on. The same holds in d, i and w.
            sElvavoRemoteLogger.verbose(TAG, msg);
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.v(tag, msg, tr);
        }
        return 0;
    }

    public static int d(@Nullable String msg) {
        if (msg == null) {
            return 0;
        }

        if (getLogLevel() > android.util.Log.DEBUG) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.debug(TAG, formatMessage(msg));
        }

        if (sElvavoRemoteLogger != null) {
            sElvavoRemoteLogger.debug(TAG, formatMessage(msg));
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.d(TAG, formatMessage(msg));
        }
        return 0;
    }

    public static int d(@Nullable String tag, @Nullable String msg) {
        if (msg == null) {
            return 0;
        }

        if (getLogLevel() > android.util.Log.DEBUG) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.debug(tag, msg);
        }

        if (sElvavoRemoteLogger != null) {
            sElvavoRemoteLogger.debug(TAG, msg);
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.d(tag, msg);
        }
        return 0;
    }

    public static int d(@Nullable String tag, @Nullable String msg, @Nullable Throwable tr) {
        if (msg == null && tr == null) {
            return 0;
        }

        if (getLogLevel() > android.util.Log.DEBUG) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.debugWithThrowable(tag, msg, tr);
        }

        if (sElvavoRemoteLogger != null) {
            sElvavoRemoteLogger.debug(TAG, msg);
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.d(tag, msg, tr);
        }
        return 0;
    }

    public static int i(@Nullable String msg) {
        if (msg == null) {
            return 0;
        }

        if (getLogLevel() > android.util.Log.INFO) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.info(TAG, formatMessage(msg));
        }

        if (sElvavoRemoteLogger != null) {
            sElvavoRemoteLogger.info(TAG, formatMessage(msg));
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.i(TAG, formatMessage(msg));
        }
        return 0;
    }

    public static int i(@Nullable String tag, @Nullable String msg) {
        if (msg == null) {
            return 0;
        }

        if (getLogLevel() > android.util.Log.INFO) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.info(tag, msg);
        }

        if (sElvavoRemoteLogger != null) {
            sElvavoRemoteLogger.info(TAG, msg);
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.i(tag, msg);
        }
        return 0;
    }

    public static int i(@Nullable String tag, @Nullable String msg, @Nullable Throwable tr) {
        if (msg == null && tr == null) {
            return 0;
        }

        if (getLogLevel() > android.util.Log.INFO) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.infoWithThrowable(tag, msg, tr);
        }

        if (sElvavoRemoteLogger != null) {
            sElvavoRemoteLogger.info(TAG, msg);
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.i(tag, msg, tr);
        }
        return 0;
    }

    public static int w(@Nullable String msg) {

        if (msg == null) {
            return 0;
        }

        if (getLogLevel() > android.util.Log.WARN) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.warn(TAG, formatMessage(msg));
        }

        if (sElvavoRemoteLogger != null) {
            sElvavoRemoteLogger.warn(TAG, formatMessage(msg));
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.w(TAG, formatMessage(msg));
        }
        return 0;
    }

    public static int w(@Nullable String tag, @Nullable String msg) {
        if (msg == null) {
            return 0;
        }

        if (getLogLevel() > android.util.Log.WARN) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.warn(tag, msg);
        }

        if (sElvavoRemoteLogger != null) {
            sElvavoRemoteLogger.warn(TAG, msg);
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.w(tag, msg);
        }
        return 0;
    }

    public static int w(@Nullable String tag, @Nullable String msg, @Nullable Throwable tr) {
        if (msg == null && tr == null) {
            return 0;
        }

        if (getLogLevel() > android.util.Log.WARN) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.warnWithThrowable(tag, msg, tr);
        }

        if (sElvavoRemoteLogger != null) {
            sElvavoRemoteLogger.warn(TAG, msg);
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.w(tag, msg, tr);
        }
        return 0;

    }

    public static int e(@Nullable String msg) {
        if (msg == null) {
            return 0;
        }

        if (getLogLevel() > android.util.Log.ERROR) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.error(TAG, formatMessage(msg));
        }

        if (sElvavoRemoteLogger != null) {
            sElvavoRemoteLogger.error(TAG, formatMessage(msg));
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.e(TAG, formatMessage(msg));
        }
        return 0;
    }

    public static int e(@Nullable String tag, @Nullable String msg) {
        if (msg == null) {
            return 0;
        }

        if (getLogLevel() > android.util.Log.ERROR) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.error(tag, msg);
        }

        if (sElvavoRemoteLogger != null) {
            sElvavoRemoteLogger.error(TAG, msg);
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.e(tag, msg);
        }
        return 0;
    }

    public static int e(@Nullable String msg, @Nullable Throwable tr) {
        // Uses TAG as the tag, but unlike e(msg) the text gets no caller prefix.
        return e(TAG, msg, tr);
    }

    public static int e(@Nullable String tag, @Nullable String msg, @Nullable Throwable tr) {
        if (msg == null && tr == null) {
            return 0;
        }

        if (getLogLevel() > android.util.Log.ERROR) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.errorWithThrowable(tag, msg, tr);
        }

        if (sElvavoRemoteLogger != null) {
            // Error and wtf are the only levels where the remote sink also receives the throwable.
            sElvavoRemoteLogger.errorWithThrowable(TAG, msg, tr);
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.e(tag, msg, tr);
        }
        return 0;
    }

    public static int wtf(@Nullable String msg) {
        if (msg == null) {
            return 0;
        }

        // ASSERT (7) is the highest Android priority, so wtf calls are filtered out only at level
        // NONE.
        if (getLogLevel() > android.util.Log.ASSERT) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            // Neither sink interface has an assert level, so wtf text is written to both at error
            // level.
            sElvavoFileLogger.error(TAG, formatMessage(msg));
        }

        if (sElvavoRemoteLogger != null) {
            sElvavoRemoteLogger.error(TAG, formatMessage(msg));
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.wtf(TAG, formatMessage(msg));
        }
        return 0;
    }

    public static int wtf(@Nullable String tag, @Nullable String msg) {
        if (msg == null) {
            return 0;
        }

        if (getLogLevel() > android.util.Log.ASSERT) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.error(tag, msg);
        }

        if (sElvavoRemoteLogger != null) {
            sElvavoRemoteLogger.error(TAG, msg);
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.wtf(tag, msg);
        }
        return 0;
    }

    public static int wtf(@Nullable String msg, @Nullable Throwable tr) {
        return wtf(TAG, msg, tr);
    }

    public static int wtf(@Nullable String tag, @Nullable String msg, @Nullable Throwable tr) {
        if (msg == null && tr == null) {
            return 0;
        }

        if (getLogLevel() > android.util.Log.ASSERT) {
            return 0;
        }

        if (sElvavoFileLogger != null) {
            sElvavoFileLogger.errorWithThrowable(tag, msg, tr);
        }

        if (sElvavoRemoteLogger != null) {
            sElvavoRemoteLogger.errorWithThrowable(TAG, msg, tr);
        }

        if (sEnabledDefaultAndroidLogger) {
            return android.util.Log.wtf(tag, msg, tr);
        }
        return 0;
    }

    /**
     * Handy function to get a loggable stack trace from a Throwable
     *
     * @param tr An exception to log
     */
    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    /**
     * Remote sink. Only its error method takes a throwable, so the throwable forms of v, d, i and
     * w pass it the message alone.
     */
    public interface RemoteLogger {
        int verbose(String tag, String msg);

        int errorWithThrowable(String tag, String msg, Throwable tr);

        int info(String tag, String msg);

        int debug(String tag, String msg);

        int warn(String tag, String msg);

        int error(String tag, String msg);
    }

    /**
     * File sink with a plain method and a throwable method for each level. wtf calls use the error
     * pair.
     */
    public interface FileLogger {
        int verbose(String tag, String msg);

        int verboseWithThrowable(String tag, String msg, Throwable tr);

        int info(String tag, String msg);

        int infoWithThrowable(String tag, String msg, Throwable tr);

        int debug(String tag, String msg);

        int debugWithThrowable(String tag, String msg, Throwable tr);

        int warn(String tag, String msg);

        int warnWithThrowable(String tag, String msg, Throwable tr);

        int error(String tag, String msg);

        int errorWithThrowable(String tag, String msg, Throwable tr);
    }
}
