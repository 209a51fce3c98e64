/*
 * Logger2 backend that writes to the Android system log, putting a fixed SDK tag in front of every
 * message.
 */
package com.m800.verification.internal.util;

import android.util.Log;

public class AndroidLogger extends Logger2 {
    public AndroidLogger() {}

    public AndroidLogger(int level) {
        super(level);
    }

    /**
     * Logger2 has already checked the level before calling any of these writers, so each one only
     * picks the Log priority.
     */
    @Override
    protected void writeInfo(String tag, String message) {
        Log.i(tag, "[VerificationSDK] " + message);
    }

    /**
     * Exceptions and plain errors both go out at error priority; only this one passes the
     * throwable so Log can print its stack trace.
     */
    @Override
    protected void writeException(String tag, String message, Exception e) {
        Log.e(tag, "[VerificationSDK] " + message, e);
    }

    @Override
    protected void writeDebug(String tag, String message) {
        Log.d(tag, "[VerificationSDK] " + message);
    }

    @Override
    protected void writeWarning(String tag, String message) {
        Log.w(tag, "[VerificationSDK] " + message);
    }

    @Override
    protected void writeError(String tag, String message) {
        Log.e(tag, "[VerificationSDK] " + message);
    }
}
