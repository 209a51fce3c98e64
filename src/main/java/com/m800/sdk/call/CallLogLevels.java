/*
 * Log level constants; passing MUTE to setLogLevel also turns off the default Android logger.
 */
package com.m800.sdk.call;

public final class CallLogLevels {

    public static final int DEBUG = 3;

    public static final int ERROR = 6;

    public static final int INFO = 4;

    public static final int MUTE = 100;

    public static final int WARNING = 5;

}
