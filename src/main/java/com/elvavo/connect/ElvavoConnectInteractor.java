/*
 * Runs one background operation per execute call: process runs on the TaskExecutor inside a
 * FutureTask, and exactly one outcome, success or failure, is posted to the main thread.
 * Subclasses supply process and createError; createError wraps exceptions that are not already
 * InteractorException. The caller gets the FutureTask, which yields the result, or null after a
 * failure.
 */
package com.elvavo.connect;

import android.content.Context;

import com.elvavo.connect.impl.ConnectionConfig;
import com.elvavo.utils.TaskExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs {@link #process(Object)} on the executor and reports the outcome to a callback.
 *
 * @param <Params> Input parameters for the interactor
 * @param <Result> Success results
 * @param <Error>  Failure results
 */
public abstract class ElvavoConnectInteractor<Params, Result, Error extends ElvavoConnectInteractor.InteractorException> {

    protected Context appContext;
    protected ConnectionConfig connection;
    private TaskExecutor executor;

    public ElvavoConnectInteractor(TaskExecutor executor, ConnectionConfig connection) {
        this.executor = executor;
        this.connection = connection;
        // The app context is read from the config once here, so a null config fails construction.
        this.appContext = connection.getContext();
    }

    public Future<Result> execute(final Params params, final InteractorCallback2<Result, Error> callback) {
        Callable<Result> call = new Callable<Result>() {
            @Override
            public Result call() {
                try {
                    // process runs on the executor's thread, so subclasses must not touch
                    // main-thread-only state inside it.
                    final Result result = process(params);
                    executor.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });

                    // The result is returned to the Future as well as posted to the callback.
                    return result;
                } catch (final Exception error) {
                    // An InteractorException is passed through as it is; any other exception
                    // becomes createError with code -1 and its message, keeping the original as
                    // the cause.
                    final Error failure = error instanceof InteractorException
                            ? (Error) error : createError(-1, error.getMessage(), error);
                    executor.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(failure);
                        }
                    });

                    // Returning null instead of rethrowing means Future.get yields null after a
                    // failure rather than throwing ExecutionException.
                    return null;
                }
            }
        };

        // Wrapping in a FutureTask hands the caller a Future it can cancel; a task cancelled
        // before the executor reaches it does nothing when run.
        FutureTask<Result> task = new FutureTask<>(call);

        try {
            executor.submitCallable(new Callable<Result>() {
                @Override
                public Result call() {
                    task.run();
                    return null;
                }
            });
        } catch (Exception e) {
            // If submission itself throws, failure is reported on the main thread and the returned
            // task is not run by this method.
            executor.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(createError(-1, "failed to execute rqeuest.", e));
                }
            });
        }

        return task;
    }

    protected abstract Error createError(int errorCode, String errorDesc, Exception exception);

    protected abstract Result process(Params params) throws Error;

    public interface InteractorCallback2<Result, Error extends InteractorException> {
        void onSuccess(Result result);

        void onFailure(Error error);
    }

    /**
     * Base type for every error reported to InteractorCallback2; it carries a message and the
     * underlying cause.
     */
    public static class InteractorException extends Exception {

        private static final long serialVersionUID = 8530500369186961408L;

        public InteractorException(String message, Throwable cause) {
            super(message, cause);
        }
    }

}
