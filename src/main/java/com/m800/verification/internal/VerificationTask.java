/*
 * Base class for one verification run driven from a worker thread. start() records the current
 * thread, checks permissions and network, then runs the subclass's doVerify and turns each failure
 * into an onError posted to the callback executor. abort() interrupts that thread from elsewhere.
 * Progress is reported as state numbers through an optional StateListener. The nested interfaces
 * and VerificationDependencies carry the shared collaborators that the manager builds once and
 * passes to every task.
 */
package com.m800.verification.internal;

import android.Manifest;

import com.m800.verification.M800VerificationConfiguration;
import com.m800.verification.M800VerificationType;
import com.m800.verification.R;
import com.m800.verification.internal.exception.VerificationException;
import com.m800.verification.internal.listener.BaseListener;
import com.m800.verification.internal.util.Logger2;
import com.m800.verification.internal.util.NetworkErrorHandler;
import com.m800.verification.internal.util.StringUtils2;

import java.io.InterruptedIOException;
import java.util.concurrent.Executor;

public abstract class VerificationTask {

    private static final String TAG = "e";
    private StateListener stateListener;
    private NetworkErrorHandler exceptionHandler;

    protected BaseListener resultCallback;
    protected Logger2 logger;
    protected PermissionChecker2 permissionChecker;
    protected ResourceResolver resourceResolver;
    protected NetworkChecker networkChecker;
    protected HostSelector session;
    protected TokenProvider tokenProvider;
    protected ServerUrl serverUrl;


    private Executor executor;
    protected M800VerificationConfiguration configuration;

    /**
     * Set by start() and cleared in its finally block under the task's lock, so abort() interrupts
     * only while a run is in progress.
     */
    private volatile Thread workerThread;
    /**
     * Stays 0 unless a StateListener is present, since setState records nothing otherwise.
     */
    private int state = 0;

    protected void fail(final int errorCode, final String errorMessage) {
        setState(11);
        logger.logError(TAG, "errorCode:" + errorCode + ", errorMessage:" + errorMessage);

        // After abort() interrupts the worker, failures raised on that thread are logged and set
        // state 11, but no onError is posted; the manager reports the abort itself.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        postToCallbackThread(new Runnable() {
            @Override
            public void run() {
                resultCallback.onError(getVerificationType(), errorCode, errorMessage);
            }
        });
    }

    protected void finish() {
        // Sets state 10 without notifying the result callback.
        setState(10);
    }

    protected void postToCallbackThread(Runnable runnable) {
        executor.execute(runnable);
    }

    private void abortInternal() {
        setState(12);
        logger.logInfo(TAG, "onAbort");
    }

    public void abort() {
        synchronized (this) {
            // When a task is aborted from its own worker thread, that thread is not interrupted;
            // only the state changes.
            if (workerThread != null && workerThread != Thread.currentThread()) {
                workerThread.interrupt();
            }
        }
        abortInternal();
    }

    protected abstract M800VerificationType getVerificationType();

    private void execute() throws InterruptedException {
        setState(2);
        try {
            doVerify();
        } catch (VerificationException e) {
            logger.logWarning(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
            // An exception without message text is reported through its resource id, which
            // failWithResId resolves.
            if (StringUtils2.isNullOrEmpty(e.getMessage())) {
                failWithResId(e.getErrorCode(), e.getMessageResId());
            } else {
                fail(e.getErrorCode(), e.getMessage());
            }

        } catch (Exception e) {
            // Network errors that the handler recognises are reported through fail or
            // failWithResId. Unhandled RuntimeExceptions are rethrown to the worker, interruptions
            // end the run quietly, and anything else fails with code -1.
            if (exceptionHandler.handleException(e)) {
                return;
            }

            if (e instanceof RuntimeException) {
                logger.logException(TAG, null, e);
                throw (RuntimeException) e;
            }

            if (e instanceof InterruptedException || e instanceof InterruptedIOException) {
                logger.logException(TAG, null, e);
                return;
            }

            fail(-1, e.getMessage());
        }
    }

    public void start() {
        workerThread = Thread.currentThread();
        try {
            // The checks call fail themselves, so a false result only needs to stop the run.
            if (!checkPermissionsAndNetwork()) {
                return;
            }
            execute();
        } catch (InterruptedException e) {
            logger.logInfo(TAG, "Interrupted");
        } finally {
            synchronized (this) {
                workerThread = null;
            }
        }
    }

    protected boolean checkPermissionsAndNetwork() {
        setState(1);
        // Checks run in this order and the first failure wins: network state permission (131),
        // internet permission (130), then network availability (101).
        if (!permissionChecker.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            failWithResId(131, R.string.missing_permission_access_network_state);
            return false;
        }

        if (!permissionChecker.hasPermission(Manifest.permission.INTERNET)) {
            failWithResId(130, R.string.missing_permission_internet);
            return false;
        }

        if (!networkChecker.isNetworkAvailable()) {
            failWithResId(101, R.string.no_network);
            return false;
        }

        return true;
    }

    protected abstract void doVerify() throws VerificationException, InterruptedException;

    protected final void failWithResId(int errorCode, int resId) {
        fail(errorCode, resourceResolver.getStringResource(resId));
    }

    /**
     * The listener is called while the task's lock is held, so state changes reach it one at a
     * time in the order they are recorded.
     */
    protected synchronized void setState(int state) {
        if (stateListener != null) {
            logger.logDebug(TAG, "[Verification State] " + state);
            this.state = state;
            stateListener.onStateChanged(state);
        }
    }

    public synchronized int getState() {
        return state;
    }

    public interface StateListener {
        void onStateChanged(int state);
    }

    public interface NetworkChecker {
        boolean isNetworkAvailable();
    }

    public interface PermissionChecker2 {
        boolean hasPermission(String permission);
    }

    /**
     * Bundle of collaborators shared by every task; the VerificationTask constructor reads its
     * private fields directly.
     */
    public static class VerificationDependencies {
        private PermissionChecker2 permissionChecker;
        private NetworkChecker networkChecker;
        private ResourceResolver resourceResolver;
        private Executor executor;
        private HostSelector session;
        private TokenProvider tokenProvider;
        private Logger2 logger;
        private StateListener stateListener;


        public VerificationDependencies(PermissionChecker2 permissionChecker, ResourceResolver resourceResolver, NetworkChecker networkChecker, HostSelector session, Logger2 logger, TokenProvider tokenProvider, Executor executor, StateListener stateListener) {
            this.permissionChecker = permissionChecker;
            this.resourceResolver = resourceResolver;
            this.networkChecker = networkChecker;
            this.executor = executor;
            this.session = session;
            this.tokenProvider = tokenProvider;
            this.logger = logger;
            this.stateListener = stateListener;
        }
    }

    public interface TokenProvider {
        String getToken();
    }

    public static class ServerUrl {
        private String url;

        public ServerUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public interface ResourceResolver {
        String getStringByKey(String key);

        String getStringResource(int resId);
    }

    public VerificationTask(ServerUrl serverUrl, M800VerificationConfiguration configuration, VerificationDependencies verificationDependencies, final BaseListener resultCallback) {
        this.permissionChecker = verificationDependencies.permissionChecker;
        this.resultCallback = resultCallback;
        this.resourceResolver = verificationDependencies.resourceResolver;
        this.networkChecker = verificationDependencies.networkChecker;
        this.executor = verificationDependencies.executor;
        this.serverUrl = serverUrl;
        this.session = verificationDependencies.session;
        this.tokenProvider = verificationDependencies.tokenProvider;
        this.stateListener = verificationDependencies.stateListener;
        this.logger = verificationDependencies.logger;
        this.configuration = configuration;
        // Handled network errors go through the same fail path as other failures, so they share
        // its state change and interruption check.
        this.exceptionHandler = new NetworkErrorHandler() {
            @Override
            public void reportResourceError(int errorCode, int resourceId) {
                VerificationTask.this.failWithResId(errorCode, resourceId);
            }

            @Override
            public void reportMessageError(int errorCode, String message) {
                VerificationTask.this.fail(errorCode, message);
            }
        };
    }
}
