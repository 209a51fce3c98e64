/*
 * Delivers the FFmpeg success output to the handler's ExecuteCallback onSuccess, run on the main
 * thread through ExecuteHandler.
 */
package com.m800.media;

class SuccessCallbackRunnable  implements Runnable {
    final ExecuteHandler handler;
    final String output;

    SuccessCallbackRunnable(final ExecuteHandler handler, final String output) {
        this.handler = handler;
        this.output = output;
    }

    @Override
    public void run() {
        handler.callback.onSuccess(output);
    }
}
