/*
 * Reports the start of an execution to the ExecuteCallback, passing the command string stored in
 * the handler rather than library output.
 */
package com.m800.media;

class StartCallbackRunnable implements Runnable {
    final ExecuteHandler handler;

    StartCallbackRunnable(final ExecuteHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.callback.onStart(handler.command);
    }
}
