/*
 * Delivers an FFmpeg failure output to the handler's ExecuteCallback; ExecuteHandler posts it to
 * the main thread only when that callback is non-null.
 */
package com.m800.media;

class FailureCallbackRunnable implements Runnable {
    final ExecuteHandler handler;
    final String output;

    FailureCallbackRunnable(final ExecuteHandler handler, final String output) {
        this.handler = handler;
        this.output = output;
    }

    @Override
    public void run() {
        handler.callback.onFailure(output);
    }
}
