/*
 * Passes the FFmpeg library's execution events on to an FFmpegWrapper.ExecuteCallback. Each event
 * is wrapped in its matching callback runnable and handed to the wrapper's runOnMainThread, so the
 * callback runs on the main thread. When callback is null every event is dropped. The command
 * string is kept so the start event can report it.
 */
package com.m800.media;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

class ExecuteHandler extends ExecuteBinaryResponseHandler {
    final FFmpegWrapper wrapper;
    final FFmpegWrapper.ExecuteCallback callback;
    final String command;

    ExecuteHandler(final FFmpegWrapper wrapper, final FFmpegWrapper.ExecuteCallback callback,
            final String command) {

        this.wrapper = wrapper;
        this.callback = callback;
        this.command = command;
    }

    @Override
    public void onFailure(final String s) {
        if (callback != null) {
            wrapper.runOnMainThread(new FailureCallbackRunnable(this, s));
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            wrapper.runOnMainThread(new FinishCallbackRunnable(this));
        }
    }

    @Override
    public void onProgress(final String s) {
        if (callback != null) {
            wrapper.runOnMainThread(new ProgressCallbackRunnable(this, s));
        }
    }

    @Override
    public void onStart() {
        if (callback != null) {
            wrapper.runOnMainThread(new StartCallbackRunnable(this));
        }
    }

    @Override
    public void onSuccess(final String s) {
        if (callback != null) {
            wrapper.runOnMainThread(new SuccessCallbackRunnable(this, s));
        }
    }
}
