/*
 * Implements TaskExecutor by passing each call unchanged to the static methods of
 * ElvavoServiceExecutor, so every instance shares the same lazily created main handler, worker
 * pool and IO pool.
 */
package com.elvavo.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * TaskExecutor on the process-wide pools of ElvavoServiceExecutor.
 */
public class DefaultTaskExecutor implements TaskExecutor {

    @Override
    public void postToMain(Runnable runnable) {
        // Always queues the runnable, even on the main thread, unlike runOnMainThread.
        ElvavoServiceExecutor.postToMain(runnable);
    }

    @Override
    public Future submit(Runnable task) {
        return ElvavoServiceExecutor.submit(task);
    }

    @Override
    public Future submitToIo(Runnable task) {
        return ElvavoServiceExecutor.submitToIo(task);
    }

    @Override
    public Future submitCallable(Callable task) {
        // Callables share the worker pool with submit; only submitToIo uses the four-thread IO
        // pool.
        return ElvavoServiceExecutor.submitCallable(task);
    }
}
