/*
 * Adapts an Android Handler to Executor by posting each command to the Handler, so commands run on
 * the thread of its Looper.
 */
package com.m800.sdk.conference.internal.executor;

import android.os.Handler;

import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {

    private Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
