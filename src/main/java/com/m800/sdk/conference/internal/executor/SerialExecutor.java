/*
 * Wraps each task in a Runnable whose finally block calls scheduleNext, so the next queued task
 * reaches the ExecutorService only after the current one ends, even if it throws. execute starts
 * the chain only when activeTask is null. The queue and activeTask are guarded by this object's
 * lock.
 */
package com.m800.sdk.conference.internal.executor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

// Runs submitted tasks one after another on the wrapped executor.
public class SerialExecutor implements Executor {
    final ArrayDeque<Runnable> taskQueue = new ArrayDeque<>();

    private ExecutorService executor;

    private volatile Runnable activeTask;

    private Logger2 logger;

    public SerialExecutor(ExecutorService executor, Logger2 logger) {
        this.executor = executor;
        this.logger = logger;
    }

    protected synchronized void scheduleNext() {
        // An empty queue sets activeTask to null, so the next execute call restarts the chain. On
        // a terminated executor the polled task is removed but not run.
        if ((activeTask = taskQueue.poll()) != null && !executor.isTerminated()) {
            executor.execute(activeTask);
        }
    }

    @Override
    public synchronized void execute(final Runnable task) {
        taskQueue.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    scheduleNext();
                }
            }
        });

        if (activeTask == null) {
            scheduleNext();
        }
    }
}
