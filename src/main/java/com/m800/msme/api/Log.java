/*
 * Static logging facade that filters messages by one process-wide level and sends each accepted
 * message to up to two sinks: a pluggable FileLogProxy and Android's own log. A call is dropped
 * when its message is null or the stored level is above the call's level; since the level starts
 * at NONE, nothing is written until setLogLevel lowers it. The one-argument methods prefix the
 * message with the thread id and the calling class, method and line, taken from a fixed stack
 * depth, while the tag-taking methods pass text unchanged. Return values come from Android's log,
 * or are 0 when that sink is off or the message is dropped.
 */
package com.m800.msme.api;

import javax.annotation.Nullable;

public final class Log
{
    /**
     * Receiver for file output; it has no debug or verbose methods, so d and v calls arrive at
     * info. Callers here ignore its return values.
     */
    public static interface FileLogProxy
    {

        public int info(String s, String s1);

        public int info(String s, String s1, Throwable throwable);

        public int warn(String s, String s1);

        public int warn(String s, String s1, Throwable throwable);

        public int error(String s, String s1);

        public int error(String s, String s1, Throwable throwable);

    }


    /**
     * Ordered from least to most severe; a call at level X passes when the stored level is at most
     * X, e.g. level WARN (5) lets w and e through but drops v, d and i.
     */
    public static final int    ASSERT                 = 7;
    public static final int    ERROR                  = 6;
    public static final int    WARN                   = 5;
    public static final int    INFO                   = 4;
    public static final int    DEBUG                  = 3;
    public static final int    VERBOSE                = 2;
    /**
     * Far above ASSERT, so every level check fails and all output stops.
     */
    public static final int    NONE                   = 100;

    /**
     * Optional file sink, null by default; when set it receives each accepted message whether or
     * not the Android sink is enabled.
     */
    public static FileLogProxy FileLogger             = null;
    /**
     * Gates the Android sink; while false, accepted messages still reach the file sink but the
     * methods return 0.
     */
    public static boolean      EnabledDefaultAndroidLogger = false;

    public static final String              TAG = "ElvavoCommonLog";
    private static int logLevel = NONE;

    public static boolean isDebuggable()
    {
        return getLogLevel() != NONE;
    }

    /**
     * Tests the argument, not the stored level: false for NONE, otherwise Android's per-tag check
     * for TAG decides.
     */
    public static boolean isLoggable(int logLevel)
    {
        return logLevel != NONE && android.util.Log.isLoggable(TAG, logLevel);
    }
    
    /**
     * Accepts only the seven constants above; any other value, such as 1 or 8, throws
     * IllegalArgumentException and leaves the level unchanged.
     */
    static public void setLogLevel(int logLevel) {
        switch (logLevel) {
            case VERBOSE:
            case DEBUG:
            case INFO:
            case WARN:
            case ERROR:
            case ASSERT:
            case NONE:
                Log.logLevel = logLevel;
                break;
            default:
                throw new IllegalArgumentException(
                        "Invalid log level passed to setLogLevel: " + logLevel);
        }

    }

    static public int getLogLevel() {
        return logLevel;
    }
    
    private static String formatMessage(String message) {
        StringBuilder result = new StringBuilder();

        appendCallerInfo(result);
        result.append(message);

        return result.toString();
    }

    /**
     * Reads frame 3 of a fresh stack trace: frame 0 is this method, 1 is formatMessage, 2 the
     * public log method and 3 its caller, so formatMessage must be called directly from a public
     * log method to name the right caller.
     */
    private static void appendCallerInfo(StringBuilder sb) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        /* Message format: <tid>[class.method line]message */

        sb.append("<").append(android.os.Process.myTid()).append(">");
        sb.append("[");
        // With fewer than four frames the brackets stay empty, giving <tid>[]message.
        if (stackTrace != null && stackTrace.length >= 4) {
            try {
                String fullClassName = stackTrace[3].getClassName();
                // Keeps the simple name after the last dot, so a.b.Foo gives Foo; a name without
                // dots gives lastIndexOf -1, start 0, and is kept whole.
                String className = fullClassName.substring(fullClassName
                        .lastIndexOf('.') + 1, fullClassName.length());
                sb.append(className);
            } catch (IndexOutOfBoundsException e) {
                // continue without the class name
            }

            String methodName = stackTrace[3].getMethodName();
            int lineNumber = stackTrace[3].getLineNumber();

            // Produces e.g. <1234>[Foo.run 42]; the line number is negative when the frame has
            // none.
            sb.append(".").append(methodName).append(" ").append(lineNumber);
        }
        sb.append("]");
    }
    
    /**
     * Debug output goes to the file sink's info method. formatMessage runs again for the Android
     * sink, walking the stack a second time; both calls sit at the same depth, so they name the
     * same caller.
     */
    public static int d(@Nullable String message) {
        if (message == null) {
            return 0;
        }

        if (getLogLevel() > DEBUG) {
            return 0;
        }

        if (FileLogger != null) {
            FileLogger.info(TAG, formatMessage(message));
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.d(TAG, formatMessage(message))
                : 0;
    }

    public static int e(@Nullable String message) {
        if (message == null) {
            return 0;
        }

        if (getLogLevel() > ERROR) {
            return 0;
        }

        if (FileLogger != null) {
            FileLogger.error(TAG, formatMessage(message));
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.e(TAG, formatMessage(message))
                : 0;
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    public static int i(@Nullable String message) {
        if (message == null) {
            return 0;
        }

        if (getLogLevel() > INFO) {
            return 0;
        }

        if (FileLogger != null) {
            FileLogger.info(TAG, formatMessage(message));
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.i(TAG, formatMessage(message))
                : 0;
    }

    public static int v(@Nullable String message) {
        if (message == null) {
            return 0;
        }

        if (getLogLevel() > VERBOSE) {
            return 0;
        }

        if (FileLogger != null) {
            FileLogger.info(TAG, formatMessage(message));
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.v(TAG, formatMessage(message))
                : 0;
    }

    public static int w(@Nullable String message) {
        if (message == null) {
            return 0;
        }

        if (getLogLevel() > WARN) {
            return 0;
        }

        if (FileLogger != null) {
            FileLogger.warn(TAG, formatMessage(message));
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.w(TAG, formatMessage(message))
                : 0;
    }

    public static int wtf(@Nullable String message) {
        if (message == null) {
            return 0;
        }

        if (getLogLevel() > ASSERT) {
            return 0;
        }

        // Reached only with a level of at most ASSERT, which is never NONE, so the call throws a
        // RuntimeException carrying the message; at the default level it has already returned 0.
        if (getLogLevel() != NONE) {
            throw new RuntimeException(message);
        }

        if (FileLogger != null) {
            FileLogger.error(TAG, formatMessage(message));
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.wtf(TAG, formatMessage(message)) : 0;
    }

    /**
     * Tag-taking overloads skip caller info: the Android sink gets the given tag, while the file
     * sink gets TAG instead.
     */
    public static int d(@Nullable String tag, @Nullable String message) {
        if (message == null) {
            return 0;
        }

        if (getLogLevel() > DEBUG) {
            return 0;
        }

        if (FileLogger != null) {
            FileLogger.info(TAG, message);
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.d(tag, message) : 0;
    }

    public static int e(@Nullable String tag, @Nullable String message) {
        if (message == null) {
            return 0;
        }

        if (getLogLevel() > ERROR) {
            return 0;
        }

        if (FileLogger != null) {
            FileLogger.error(TAG, message);
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.e(tag, message) : 0;
    }

    public static int i(@Nullable String tag, @Nullable String message) {
        if (message == null) {
            return 0;
        }

        if (getLogLevel() > INFO) {
            return 0;
        }

        if (FileLogger != null) {
            FileLogger.info(TAG, message);
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.i(tag, message) : 0;
    }

    public static int v(@Nullable String tag, @Nullable String message) {
        if (message == null) {
            return 0;
        }

        if (getLogLevel() > VERBOSE) {
            return 0;
        }

        if (FileLogger != null) {
            FileLogger.info(TAG, message);
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.v(tag, message) : 0;
    }

    public static int w(@Nullable String tag, @Nullable String message) {
        if (message == null) {
            return 0;
        }

        if (getLogLevel() > WARN) {
            return 0;
        }

        if (FileLogger != null) {
            FileLogger.warn(TAG, message);
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.w(tag, message) : 0;
    }

    public static int wtf(@Nullable String tag, @Nullable String message) {
        if (message == null) {
            return 0;
        }

        if (getLogLevel() > ASSERT) {
            return 0;
        }

        if (getLogLevel() != NONE) {
            throw new RuntimeException(message);
        }

        if (FileLogger != null) {
            FileLogger.error(TAG, message);
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.wtf(tag, message) : 0;
    }

    /**
     * The three-argument forms drop a call only when both message and throwable are null, so a
     * throwable alone is logged with a null message.
     */
    public static int d(@Nullable String tag, @Nullable String message, @Nullable Throwable tr) {
        if (message == null && tr == null) {
            return 0;
        }

        if (getLogLevel() > DEBUG) {
            return 0;
        }

        if (FileLogger != null) {
            FileLogger.info(TAG, message, tr);
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.d(tag, message, tr) : 0;
    }

    /**
     * Shifts arguments: the tag becomes the message under TAG, so e("Net", ex) logs "Net" with the
     * stack of ex under TAG.
     */
    public static int e(@Nullable String tag, @Nullable Throwable tr) {
        return e(TAG, tag, tr);
    }

    public static int i(@Nullable String tag, @Nullable String message, @Nullable Throwable tr) {
        if (message == null && tr == null) {
            return 0;
        }

        if (getLogLevel() > INFO) {
            return 0;
        }

        if (FileLogger != null) {
            FileLogger.info(TAG, message, tr);
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.i(tag, message, tr) : 0;
    }

    public static int v(@Nullable String tag, @Nullable String message, @Nullable Throwable tr) {
        if (message == null && tr == null) {
            return 0;
        }

        if (getLogLevel() > VERBOSE) {
            return 0;
        }

        if (FileLogger != null) {
            FileLogger.info(TAG, message, tr);
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.v(tag, message, tr) : 0;
    }

    public static int w(@Nullable String tag, @Nullable String message, @Nullable Throwable tr) {
        if (message == null && tr == null) {
            return 0;
        }

        if (getLogLevel() > WARN) {
            return 0;
        }

        if (FileLogger != null) {
            FileLogger.warn(TAG, message, tr);
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.w(tag, message, tr) : 0;
    }

    public static int e(@Nullable String tag, @Nullable String message, @Nullable Throwable tr) {
        if (message == null && tr == null) {
            return 0;
        }

        if (getLogLevel() > ERROR) {
            return 0;
        }

        if (FileLogger != null) {
            FileLogger.error(TAG, message, tr);
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.e(tag, message, tr) : 0;
    }

    /**
     * Same shift as e(tag, tr): at any level but NONE this throws a RuntimeException whose message
     * is the given tag.
     */
    public static int wtf(@Nullable String tag, @Nullable Throwable tr) {
        return wtf(TAG, tag, tr);
    }

    public static int wtf(@Nullable String tag, @Nullable String message, @Nullable Throwable tr) {
        if (message == null && tr == null) {
            return 0;
        }

        if (getLogLevel() > ASSERT) {
            return 0;
        }

        // With only tr given, the RuntimeException has a null message and does not take tr as its
        // cause.
        if (getLogLevel() != NONE) {
            throw new RuntimeException(message);
        }

        if (FileLogger != null) {
            FileLogger.error(tag, message, tr);
        }

        return (EnabledDefaultAndroidLogger) ? android.util.Log.wtf(tag, message, tr) : 0;
    }
}
