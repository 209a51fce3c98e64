/*
 * When run, delivers one ConferenceException to a TaskCallback's onError, which lets
 * ConferenceTask post the delivery to its callback executor.
 */
package com.m800.sdk.conference.internal.task;

import com.m800.sdk.conference.internal.ConferenceException;

public class ErrorCallbackRunnable implements Runnable {

    private ConferenceException error;
    private TaskCallback callback;

    public ErrorCallbackRunnable(ConferenceException error, TaskCallback<?> callback) {
        this.error = error;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
