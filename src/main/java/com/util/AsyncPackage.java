package com.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short jobs off the calling thread, on a shared pool of background threads.
 */
public class AsyncPackage {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void doInBackground(Runnable task) {
        EXECUTOR.execute(task);
    }
}
