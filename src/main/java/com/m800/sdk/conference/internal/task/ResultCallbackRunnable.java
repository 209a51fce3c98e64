/*
 * When run, delivers one result to a TaskCallback's onSuccess, which lets ConferenceTask post the
 * delivery to its callback executor.
 */
package com.m800.sdk.conference.internal.task;

public class ResultCallbackRunnable<Result> implements Runnable {

    private Result result;
    private TaskCallback callback;

    public ResultCallbackRunnable(Result result, TaskCallback<Result> callback) {
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
