/*
 * Runs onExecute for a parameter on a background executor and delivers its result, failure or
 * progress to callbacks through the main-thread executor. Requests are merged by parameter
 * equality. While an equal parameter has an entry in the tasks map, a new submit adds its callback
 * to that task's broadcaster and gets the same Future instead of starting more work. The entry is
 * created in submit and read by the task body and the post methods to find the callbacks. It is
 * removed when the task finishes, or by done() on an early cancel.
 */
package com.m800.uikit.interactor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public abstract class Interactor <Param, Progress, Result> {

    /**
     * Map key for null parameters, so all null-parameter submits share one in-flight task, as
     * findTaskHolder also expects.
     */
    private final static Object NULL_KEY = new Object();

    /**
     * Maps each key to its in-flight TaskHolder. It is guarded by synchronizing on itself, and an
     * entry is removed when its task finishes or is cancelled before it starts.
     */
    private final Map tasks = new HashMap ();

    /**
     * Runs onExecute; when null, submit runs the task on the calling thread instead.
     */
    private Executor executor;
    private Executor mainThreadExecutor;

    public Interactor(Executor executor, Executor mainThreadExecutor) {
        this.executor = executor;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    private final Future submit(final Param param, final Callback<Param, Progress, Result> callback, Executor executor) {

        Object key = param == null ? NULL_KEY : param;

        TaskHolder taskHolder;

        // Lookup and insert happen under one lock so two callers with equal parameters cannot both
        // start a task.
        synchronized (tasks) {
            taskHolder = (TaskHolder) tasks.get(key);

            if (taskHolder == null) {

                final Object finalKey = key;

                Callable<Result> task = new Callable<Result>() {
                    @Override
                    public Result call() throws Exception {

                        // The holder is put in the map before the task is handed to the executor,
                        // so it is present here.
                        TaskHolder taskHolder = (TaskHolder) tasks.get(finalKey);
                        taskHolder.started = true;
                        // Cancellation is read once at start, so a cancel during onExecute does
                        // not stop the result or failure from being posted.
                        boolean cancelled = taskHolder.future.isCancelled();

                        try {
                            Result result = onExecute(param);

                            // Posting happens before the finally block removes the entry, since
                            // the post methods find the callbacks through the map.
                            if (!cancelled) {
                                postResult(param, result);
                            }

                            return result;

                        } catch (Exception e) {

                            if (!cancelled) {
                                postException(param, e);
                            }

                            throw e;

                        } finally {
                            synchronized (tasks) {
                                // Once removed, the next submit with an equal parameter starts a
                                // fresh task.
                                tasks.remove(finalKey);
                            }
                        }
                    }
                };

                FutureTask<Result> futureTask = new FutureTask<Result>(task) {
                    @Override
                    protected void done() {
                        // A cancel before the task starts skips call() and its finally, so the
                        // entry is removed here; a started task removes it itself.
                        synchronized (tasks) {
                            TaskHolder taskHolder = (TaskHolder) tasks.get(finalKey);
                            // The identity check keeps this from removing an entry that now
                            // belongs to a newer task under the same key.
                            if (isCancelled() && taskHolder != null && taskHolder.future == this && !taskHolder.started) {
                                tasks.remove(finalKey);
                            }
                        }
                    }
                };

                taskHolder = new TaskHolder(futureTask, callback);

                tasks.put(key, taskHolder);

                if (executor != null) {
                    executor.execute(futureTask);
                } else {
                    // Runs synchronously on the caller while it holds the tasks lock; the lock is
                    // reentrant, so call() and its finally can still use the map.
                    futureTask.run();
                }

            } else {
                // Joining caller: its callback is added to the running task's broadcaster and no
                // new work starts.
                taskHolder.callbacks.addCallback(callback);
            }

            // Every caller joined to one task gets the same Future, so cancelling it affects them
            // all.
            return taskHolder.future;
        }
    }

    private TaskHolder findTaskHolder(final Param param) {
        if (param == null) {
            return (TaskHolder) tasks.get(NULL_KEY);
        } else {
            return (TaskHolder) tasks.get(param);
        }
    }

    public final Future<Result> execute(final Param param, final Callback<Param, Progress, Result> callback) {
        return submit(param, callback, executor);
    }

    /**
     * Runs onExecute on the calling thread, outside the tasks map and without callbacks;
     * exceptions reach the caller directly.
     */
    public Result executeImmediate(final Param param) throws Exception {
        return onExecute(param);
    }

    protected abstract Result onExecute(Param param) throws Exception;

    protected void postException(final Param param, final Exception exception) {

        // The holder is looked up now on the worker thread; the callbacks run later on the
        // main-thread executor.
        final TaskHolder holder = findTaskHolder(param);

        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                holder.callbacks.onFailure(param, exception);
            }
        });
    }

    /**
     * Meant to be called from onExecute of a submitted task, while its map entry still exists, so
     * its callbacks can be found.
     */
    protected void postProgress(final Param param, final Progress progress) {

        final TaskHolder holder = findTaskHolder(param);

        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                holder.callbacks.onProgress(param, progress);
            }
        });
    }

    protected void postResult(final Param param, final Result result) {

        final TaskHolder holder = findTaskHolder(param);

        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                holder.callbacks.onSuccess(param, result);
            }
        });
    }

    private static class TaskHolder {
        Future future;
        CallbackBroadcaster callbacks;
        /**
         * Volatile because call() sets it on a worker thread and done() may read it on the thread
         * that cancels.
         */
        volatile boolean started;

        TaskHolder(Future future, Callback callback) {
            this.future = future;
            this.callbacks = new CallbackBroadcaster(callback);
        }
    }

    private static class CallbackBroadcaster implements Callback {

        /**
         * Copy-on-write lets submit add callbacks while the main thread iterates; being a set, an
         * equal callback registered twice is notified once.
         */
        Set callbacks = new CopyOnWriteArraySet();

        public CallbackBroadcaster(Callback callback) {
            if (callback != null) {
                callbacks.add(callback);
            }
        }

        void addCallback(Callback callback) {
            if (callback != null) {
                callbacks.add(callback);
            }
        }

        @Override
        public void onFailure(Object param, Exception exception) {
            for (Object c : callbacks) {
                ((Callback) c).onFailure(param, exception);
            }
        }

        @Override
        public void onProgress(Object param, Object progress) {
            for (Object c : callbacks) {
                ((Callback) c).onProgress(param, progress);
            }
        }

        @Override
        public void onSuccess(Object param, Object result) {
            for (Object c : callbacks) {
                ((Callback) c).onSuccess(param, result);
            }
        }
    }

    public interface Callback<Param, Progress, Result> {

        public void onFailure(Param param, Exception exception);

        public void onProgress(Param param, Progress progress);

        public void onSuccess(Param param, Result result);
    }
}
