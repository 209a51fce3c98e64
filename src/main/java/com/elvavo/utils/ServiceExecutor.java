package com.elvavo.utils;

import java.util.concurrent.Future;

/**
 * Runs SDK tasks on the worker pool of ElvavoServiceExecutor.
 */
public final class ServiceExecutor {

    private ServiceExecutor() {
    }

    public static Future submit(Runnable task) {
        return ElvavoServiceExecutor.submit(task);
    }
}
