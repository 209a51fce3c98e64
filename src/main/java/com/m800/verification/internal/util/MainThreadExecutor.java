/*
 * Posts tasks to the Android main looper.
 */
package com.m800.verification.internal.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executes tasks on the main thread
 */

public class MainThreadExecutor implements Executor {
    /**
     * Bound to the main looper when the object is built, so it can be created on any thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        // post only queues the command, so execute returns before the command runs on the main
        // thread.
        handler.post(command);
    }
}
