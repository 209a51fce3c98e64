package com.m800.verification;

/**
 * A larger value means higher severity. MUTE is set above ERROR so that no level passes.
 */
public final class LogLevels {

    /**
     * The detailed log for debug purpose.
     */
    public static final int DEBUG = 1;

    /**
     * The general informational logs.
     */
    public static final int INFO = 2;

    /**
     * The log for warning message.
     */
    public static final int WARNING = 3;

    /**
     * The log for errors.
     */
    public static final int ERROR = 4;


    /**
     * Disable all logs.
     */
    public static final int MUTE = 10;


}
