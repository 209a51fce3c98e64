/*
 * Base for conference operations. executeAsync wraps the subclass's perform in a FutureTask on the
 * work executor. It then hands either the result or a ConferenceException to the callback through
 * the callback executor. executeSync builds on executeAsync and blocks its caller on a latch until
 * one of those callbacks fires. Any other Exception thrown by perform is logged and wrapped by the
 * error factory as an unknown error.
 */
package com.m800.sdk.conference.internal.task;

import android.content.res.Resources;

import androidx.annotation.StringRes;

import com.m800.sdk.conference.M800ConferenceError;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.factory.ConferenceErrorFactory;
import com.m800.sdk.conference.internal.executor.Configurator;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.g.handler.ConferenceOperation;
import com.m800.sdk.conference.internal.service.exception.IQErrorException;
import com.m800.sdk.conference.internal.service.exception.ServiceException;
import com.elvavo.channel.packet.ElvavoPacketError;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import org.jivesoftware.smack.packet.Packet;

public abstract class ConferenceTask<Param, Result> implements ConferenceOperation<Param, Result>  {
    private final static String TAG = "a";

    /**
     * Runs only the FutureTask. callbackExecutor runs only the callback runnables.
     */
    private Executor workExecutor;
    private Executor callbackExecutor;
    protected Logger2 logger;
    protected ConferenceErrorFactory errorMapper;
    private Resources resources;
    private Configurator sessionGate;

    public ConferenceTask(ConferenceDependencies dependencies) {
        this(dependencies.getWorkerExecutor(), dependencies);
    }

    public ConferenceTask(Executor workExecutor, ConferenceDependencies dependencies) {
        this.workExecutor = workExecutor;
        this.callbackExecutor = dependencies.getCallbackExecutor();
        this.logger = dependencies.getLogger();
        this.errorMapper = dependencies.getErrorFactory();
        this.resources = dependencies.getResources();
        this.sessionGate = dependencies.getConfigurator();
    }

    @Override
    public final Future<Result> executeAsync(final Param params, final TaskCallback<Result> callback) {
        Callable<Result> callable = new Callable<Result>() {
            @Override
            public Result call() {
                try {
                    // Runs before every perform, inside the try, so anything it throws reaches
                    // the callback.
                    sessionGate.apply();
                    Result result = perform(params);
                    if(callback != null) {
                        callbackExecutor.execute(new ResultCallbackRunnable<>(result, callback));
                    }
                    return result;
                } catch (ConferenceException e) {
                    // A ConferenceException from perform or from the gate is logged by message and
                    // passed to the callback unchanged.
                    logger.error(TAG, e.getMessage());
                    if(callback != null) {
                        callbackExecutor.execute(new ErrorCallbackRunnable(e, callback));
                    }
                    return null;
                } catch (Exception e) {
                    // A ServiceException that is not an IQErrorException logs nothing here, since
                    // logServiceError ignores it. Other exceptions log their message, or
                    // toString() when the message is null, as with a bare NullPointerException.
                    if(e instanceof ServiceException) {
                        logServiceError(TAG, (ServiceException) e);
                    } else if (e.getMessage() != null) {
                        logger.error(TAG, e.getMessage());
                    } else {
                        logger.error(TAG, e.toString());
                    }

                    ConferenceException ipcException = errorMapper.createUnknownError(e);
                    if(callback != null) {
                        callbackExecutor.execute(new ErrorCallbackRunnable(ipcException, callback));
                    }
                    return null;
                }
            }
        };

        // The FutureTask lets callers cancel or wait. If it is cancelled before it starts, perform
        // never runs and no callback fires.
        FutureTask<Result> future = new FutureTask<>(callable);
        workExecutor.execute(future);
        return future;
    }

    @Override
    public Result executeSync(Param params) throws ConferenceException {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<Result> result = new AtomicReference<>();
        final AtomicReference<ConferenceException> error = new AtomicReference<>();

        // Raw TaskCallback, so the delivered value is cast back to Result unchecked.
        executeAsync(params, new TaskCallback() {
            @Override
            public void onSuccess(Object o) {
                result.set((Result)o);
                latch.countDown();
            }

            @Override
            public void onError(ConferenceException e) {
                error.set(e);
                latch.countDown();
            }
        });

        try {
            // Both callbacks count the latch down once. The AtomicReferences carry the outcome
            // across threads.
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before reporting, so callers higher up still see the
            // interruption. The background task is not cancelled.
            Thread.currentThread().interrupt();
            throw errorMapper.createUnknownError(e);
        }

        // An error takes precedence. A successful null result, as from Void tasks, is returned as
        // null.
        if(error.get() != null) {
            throw error.get();
        } else {
            return result.get();
        }
    }

    protected abstract Result perform(Param params) throws ConferenceException;

    /**
     * Builds the error straight from the code and message id rather than going through
     * errorMapper, and always throws.
     */
    protected void throwError(int code, @StringRes int errorMessageId) throws ConferenceException {
        M800ConferenceError error = new M800ConferenceError(code, errorMessageId);
        throw new ConferenceException(error);
    }

    protected void logErrorMessage(String tag, int code, @StringRes int errorMessageId) {
        M800ConferenceError error = new M800ConferenceError(code, errorMessageId);
        // The message id is resolved with the Resources captured at construction.
        logger.error(tag, error.getErrorLogMessage(resources));
    }

    /**
     * Logs as "message[code]" for a ElvavoPacketError and as the bare message otherwise. Non-IQ
     * exceptions are ignored.
     */
    protected void logServiceError(String tag, ServiceException e) {
        if (e instanceof IQErrorException) {
            Packet iq = ((IQErrorException)e).getIQ();
            // Nothing is logged when the IQ or its error is null.
            if (iq != null && iq.getError() != null) {
                if (iq.getError() instanceof ElvavoPacketError) {
                    ElvavoPacketError packetError = (ElvavoPacketError) iq.getError();
                    logger.error(tag, packetError.getMessage() + "[" + packetError.getCode() + "]");
                } else {
                    logger.error(tag, iq.getError().getMessage());
                }
            }
        }
    }
}
