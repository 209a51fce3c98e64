/*
 * Wraps the FFmpeg library: init loads the ffmpeg binary asynchronously, and execute runs a
 * command string. Every result reaches the caller's callback on the main thread through
 * runOnMainThread. The initializing and initialized flags track the load, and a failed load sets
 * ffmpeg back to null so later execute calls return false. A callback set with
 * setLoadBinaryCallback before init receives the load events, and execute is meant to follow a
 * successful load.
 */
package com.m800.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;

public class FFmpegWrapper {
    private Context context;
    private FFmpeg ffmpeg = null;
    private LoadBinaryCallback loadBinaryCallback = null;
    private boolean initializing = false;
    private boolean initialized = false;

    public FFmpegWrapper(Context context) {
        this.context = context;
    }

    private static FFmpegWrapper instance = null;

    /**
     * Runs inline when already on the main looper. From any other thread, including one without a
     * looper where myLooper is null, it posts to the main looper. With a null context the runnable
     * is dropped.
     */
    final void runOnMainThread(final Runnable runnable) {
        if (context != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(context.getMainLooper()).post(runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * The first non-null context creates the shared instance, and later contexts are ignored;
     * while no instance exists, a null context returns null.
     */
    public static FFmpegWrapper getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new FFmpegWrapper(context);
        }

        return instance;
    }

    public interface ExecuteCallback {
        void onSuccess(String message);
        void onFailure(String message);
        void onProgress(String message);
        void onStart(String command);
        void onFinish();
        void onError(Throwable throwable);
    }

    /**
     * Splits command on single spaces, so "-i in.wav out.m4a" becomes three arguments and no
     * argument can contain a space. Returns true only when the library accepted the command; an
     * exception is reported through onError on the main thread and returns false. ffmpeg becomes
     * non-null as soon as init starts, before the load completes; isInitialized reports
     * completion.
     */
    public boolean execute(final String command, final ExecuteCallback callback) {
        boolean result = false;

        if (TextUtils.isEmpty(command) == false && ffmpeg != null) {
            String[] cmdStrings = null;

            cmdStrings = command.split(" ");

            // A command made only of spaces splits into an empty array, because trailing empty
            // strings are dropped, so nothing runs and false is returned.
            if (cmdStrings.length > 0) {
                try {
                    ffmpeg.execute(cmdStrings, new ExecuteHandler(this, callback, command));

                    result = true;
                } catch (final Exception e) {
                    if (callback != null) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e);
                            }
                        });
                    }
                }
            }
        }

        return result;
    }

    public interface LoadBinaryCallback {
        void onSuccess();
        void onFailure();
        void onStart();
        void onFinish();
        void onError(Throwable throwable);
    }

    /**
     * Resets both flags, then starts the load. initializing stays true until the library's finish
     * event, or is cleared at once when there is no context or the load call throws.
     */
    public void init() {
        initializing = true;
        initialized = false;
        if (context != null) {
            try {
                ffmpeg = FFmpeg.getInstance(context);

                ffmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {
                    @Override
                    public void onFailure() {
                        // Clearing ffmpeg makes execute return false after a failed load.
                        ffmpeg = null;

                        if (loadBinaryCallback!= null) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadBinaryCallback.onFailure();
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Set only in the library's success callback, so it stays false until the
                        // load actually succeeds.
                        initialized = true;

                        if (loadBinaryCallback!= null) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadBinaryCallback.onSuccess();
                                }
                            });
                        }
                    }

                    @Override
                    public void onStart() {
                        if (loadBinaryCallback!= null) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadBinaryCallback.onStart();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                        initializing = false;

                        if (loadBinaryCallback!= null) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadBinaryCallback.onFinish();
                                }
                            });
                        }
                    }
                });
            } catch (final Exception e) {
                if (loadBinaryCallback != null) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadBinaryCallback.onError(e);
                        }
                    });
                }
                ffmpeg = null;
                initializing = false;
            }
        } else {
            initializing = false;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isInitializing() {
        return initializing;
    }

    /**
     * The field is read each time a load event fires, so a callback set while loading receives the
     * remaining events.
     */
    public void setLoadBinaryCallback(LoadBinaryCallback loadBinaryCallback) {
        this.loadBinaryCallback = loadBinaryCallback;
    }
}
