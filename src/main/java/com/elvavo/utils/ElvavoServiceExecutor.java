package com.elvavo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvavo.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide threads of the SDK: the main thread, a worker pool for SDK tasks and a pool for
 * blocking IO. The pools are made on first use; init only keeps the application context.
 */
public final class ElvavoServiceExecutor {
    private static final String TAG = "ElvavoServiceExecutor";

    private static Context appContext;
    private static Handler mainHandler;
    private static ExecutorService workerPool;
    private static ExecutorService ioPool;

    private ElvavoServiceExecutor() {
    }

    public static synchronized void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        Log.d(TAG, "init");
    }

    public static synchronized Context getContext() {
        return appContext;
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static synchronized ExecutorService getWorkerPool() {
        if (workerPool == null) {
            workerPool = Executors.newCachedThreadPool(new NamedThreadFactory("ElvavoWorker"));
        }
        return workerPool;
    }

    private static synchronized ExecutorService getIoPool() {
        if (ioPool == null) {
            ioPool = Executors.newFixedThreadPool(4, new NamedThreadFactory("ElvavoIo"));
        }
        return ioPool;
    }

    /**
     * Always queues the runnable on the main thread, even when called from it.
     */
    public static void postToMain(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    /**
     * Runs the runnable at once when called on the main thread, else queues it there.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postToMain(runnable);
        }
    }

    /**
     * Runs the runnable at once when called off the main thread, else hands it to the worker pool.
     */
    public static void runInBackground(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            submit(runnable);
        } else {
            runnable.run();
        }
    }

    public static Future submit(Runnable task) {
        return getWorkerPool().submit(task);
    }

    public static Future submitToIo(Runnable task) {
        return getIoPool().submit(task);
    }

    public static <T> Future<T> submitCallable(Callable<T> task) {
        return getWorkerPool().submit(task);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
