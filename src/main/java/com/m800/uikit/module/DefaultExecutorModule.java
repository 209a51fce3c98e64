/*
 * Supplies four executors, each created once in the constructor. The main-thread executor posts
 * tasks to a Handler on the main Looper, so they run on the UI thread in posting order. The other
 * three wrap fixed thread pools: one thread for quick tasks, four for time-consuming tasks and one
 * for message tasks. Each pool lowers its worker thread to background priority before running a
 * task. With a single thread, quick and message tasks run one after another in submission order,
 * while up to four time-consuming tasks may run at once.
 */
package com.m800.uikit.module;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DefaultExecutorModule implements ExecutorModule {
    private Executor mainThreadExecutor;
    private Executor quickTaskExecutor;
    private Executor timeConsumingTaskExecutor;
    private Executor messageTaskExecutor;

    public DefaultExecutorModule() {
        mainThreadExecutor = new MainThreadExecutor();
        quickTaskExecutor = new PriorityThreadPoolExecutor(1);
        timeConsumingTaskExecutor = new PriorityThreadPoolExecutor(4);
        messageTaskExecutor = new PriorityThreadPoolExecutor(1);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public Executor getMessageTaskExecutor() {
        return messageTaskExecutor;
    }

    @Override
    public Executor getQuickTaskExecutor() {
        return quickTaskExecutor;
    }

    @Override
    public Executor getTimeConsumingTaskExecutor() {
        return timeConsumingTaskExecutor;
    }

    /**
     * Wraps a fixed pool; when every thread is busy, new tasks wait in the pool's queue.
     */
    private static class PriorityThreadPoolExecutor implements Executor {
        private Executor executor;

        PriorityThreadPoolExecutor(int threads) {
            executor = Executors.newFixedThreadPool(threads);
        }

        @Override
        public void execute(final Runnable runnable) {
            Runnable realRunnable = new Runnable() {
                @Override
                public void run() {
                    // setThreadPriority without a thread id applies to the calling thread, here
                    // the pool worker, and is reapplied for every task.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                }
            };
            executor.execute(realRunnable);
        }
    }

    private static class MainThreadExecutor implements Executor {
        private Handler handler;

        MainThreadExecutor() {
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }
}
