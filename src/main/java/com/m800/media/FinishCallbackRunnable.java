/*
 * Delivers the FFmpeg finish event to the handler's ExecuteCallback once ExecuteHandler has routed
 * it to the main thread.
 */
package com.m800.media;

class FinishCallbackRunnable implements Runnable {
    final ExecuteHandler handler;

    FinishCallbackRunnable(final ExecuteHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.callback.onFinish();
    }
}
