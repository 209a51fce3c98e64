package com.elvavo.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Where the SDK runs its work: the main thread, a worker pool and an IO pool.
 */
public interface TaskExecutor extends Executor {

    void postToMain(Runnable runnable);

    Future submit(Runnable task);

    Future submitToIo(Runnable task);

    Future submitCallable(Callable task);

    /**
     * Runs the task like submit.
     */
    @Override
    default void execute(Runnable task) {
        submit(task);
    }
}
