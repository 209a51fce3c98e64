package com.elvavo.utils;

import java.util.concurrent.Future;

/**
 * post runs on the main thread, submit on the worker pool.
 */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    public static void post(Runnable runnable) {
        ElvavoServiceExecutor.postToMain(runnable);
    }

    public static Future submit(Runnable task) {
        return ElvavoServiceExecutor.submit(task);
    }
}
