/*
 * Runs every submitted command on the app's main thread, through a Handler bound to the main
 * Looper.
 */
package com.m800.sdk.conference.internal.executor;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor extends HandlerExecutor {

    public MainThreadExecutor() {
        super(new Handler(Looper.getMainLooper()));
    }
}
