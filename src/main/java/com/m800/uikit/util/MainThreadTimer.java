package com.m800.uikit.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread at once and then every interval until stopped.
 */
public class MainThreadTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long intervalMillis;
    private Runnable task;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (task != null) {
                task.run();
            }
            handler.postDelayed(this, intervalMillis);
        }
    };

    public MainThreadTimer(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void setTask(Runnable task) {
        this.task = task;
    }

    /**
     * Starting a running timer restarts it.
     */
    public void start() {
        handler.removeCallbacks(tick);
        running = true;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
