/*
 * Passes one FFmpeg progress output to the handler's ExecuteCallback onProgress, on the main
 * thread through ExecuteHandler.
 */
package com.m800.media;

class ProgressCallbackRunnable implements Runnable {
    final ExecuteHandler handler;
    final String output;

    ProgressCallbackRunnable(final ExecuteHandler handler, final String output) {
        this.handler = handler;
        this.output = output;
    }

    @Override
    public void run() {
        handler.callback.onProgress(output);
    }
}
