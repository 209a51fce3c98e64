/*
 * Implements the public verification manager on top of the task classes. At most one phone
 * verification and one multi-device verification are held, each in a volatile field. Each start
 * method stores the new task and runs it on the work executor. When start() returns, it posts a
 * clear step to the callback executor that drops the field only if it still holds that same task.
 * Abort methods drop the field at once and report an error, so a queued run that has not begun is
 * skipped. Events reach every registered callback through CallbackDispatcher, and setConfiguration
 * must be called before any start method.
 */
package com.m800.verification.internal;

import android.content.Context;

import com.m800.verification.M800CountryCode;
import com.m800.verification.M800VerificationConfiguration;
import com.m800.verification.M800VerificationManager;
import com.m800.verification.M800VerificationManagerCallback;
import com.m800.verification.M800VerificationType;
import com.m800.verification.MultiDeviceCode;
import com.m800.verification.PhoneNumberInfo;
import com.m800.verification.R;
import com.m800.verification.internal.VerificationTask.NetworkChecker;
import com.m800.verification.internal.VerificationTask.PermissionChecker2;
import com.m800.verification.internal.VerificationTask.ResourceResolver;
import com.m800.verification.internal.VerificationTask.ServerUrl;
import com.m800.verification.internal.VerificationTask.StateListener;
import com.m800.verification.internal.VerificationTask.TokenProvider;
import com.m800.verification.internal.listener.PhoneNumberInfoListener;
import com.m800.verification.internal.network.HttpRequestManager2;
import com.m800.verification.internal.service.DeviceCodeService;
import com.m800.verification.internal.service.PhoneVerificationService;
import com.m800.verification.internal.service.response.DeviceCodeValidateResponse;
import com.m800.verification.internal.util.Logger2;
import com.m800.verification.internal.util.NetworkErrorHandler;
import com.m800.verification.internal.util.Preconditions2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class VerificationManagerImpl implements M800VerificationManager {

    private static final String TAG = "f";
    private VerificationComponents components;
    /**
     * Built from the server URL in initialize. It is set as listener on both service clients and
     * placed in the shared task dependencies, so all of them use the same instance.
     */
    private HostSelector session;
    private CallbackDispatcher callbacks;
    private Executor callbackExecutor;
    private Executor workExecutor;
    private PhoneVerificationService serviceClient;
    private PhoneVerification.TelephonyProvider telephonyProvider;
    private ServerUrl serverUrl;
    private M800VerificationConfiguration configuration;

    /**
     * Written by the start and abort methods on the caller's thread, read by the queued run on the
     * work executor and cleared on the callback executor, hence volatile.
     */
    private volatile PhoneVerification phoneVerification;
    private volatile MultiDeviceVerification multiDeviceVerification;
    private HttpRequestManager2 httpClient;

    private TokenProvider tokenProvider;
    private DeviceCodeService service;
    /**
     * Filled by the phone number listener before callbacks hear of a success; null until then.
     */
    private PhoneNumberInfo phoneNumberInfo;
    /**
     * One dependency bundle shared by every task this manager creates.
     */
    private VerificationTask.VerificationDependencies taskFactory;
    private PhoneNumberLoader phoneNumberLoader;
    private PermissionChecker2 permissionChecker;
    private ResourceResolver resourceResolver;
    private NetworkChecker networkChecker;
    private Logger2 logger;
    private NetworkErrorHandler validationErrorHandler;

    @Override
    public M800VerificationType getCurrentVerificationType() {
        // null when no phone verification is held, including after an abort or once the clear step
        // has run.
        return phoneVerification != null ? phoneVerification.getVerificationType() : null;
    }

    private void startVerification(final PhoneVerification task) {
        // Both checks throw before the field is set, so a rejected call leaves any held
        // verification untouched.
        if (configuration == null) {
            throw new IllegalStateException("Verification configuration has to be set before starting verification");
        }

        if (phoneVerification != null) {
            throw new IllegalStateException(resourceResolver.getStringResource(R.string.verification_in_progress));
        }
        // The field is set before the run is queued. isPhoneVerificationInProgress is therefore
        // true at once, and a second start throws even if the first run has not begun.
        phoneVerification = task;
        workExecutor.execute(new Runnable() {
            public void run() {
                // The run is captured so the clean-up below removes only this run, not a newer one
                // started after an abort. A run aborted before this point is not started.
                final PhoneVerification current = task;
                if (phoneVerification != current) {
                    return;
                }
                current.start();
                // start() returns once the run has ended, so the clear step follows the whole run.
                callbackExecutor.execute(new ClearPhoneVerificationTask(current));
            }
        });
    }

    private void runOnCallbackExecutor(Runnable runnable) {
        callbackExecutor.execute(runnable);
    }

    @Override
    public void abortMultiDeviceVerification() {
        if (multiDeviceVerification != null) {
            // The type is read before abort() and the field is cleared after it, so the error can
            // still name the verification. Clearing the field makes a queued run skip itself and
            // makes the later clear step find no match. The error, code 600, is dispatched on the
            // calling thread.
            final M800VerificationType verificationType = multiDeviceVerification.getVerificationType();
            multiDeviceVerification.abort();
            multiDeviceVerification = null;
            callbacks.onError(verificationType,
                    600, verificationType + " verification aborted");
        }
    }

    @Override
    public void abortPhoneVerification() {
        if (phoneVerification != null) {
            // abort() interrupts the task's worker thread, and VerificationTask.fail skips its own
            // callback on an interrupted thread, so listeners learn of the abort through the error
            // sent below.
            final M800VerificationType verificationType = phoneVerification.getVerificationType();
            phoneVerification.abort();
            phoneVerification = null;
            callbacks.onError(verificationType,
                    600, verificationType + " verification aborted");
        }
    }

    @Override
    public void addCallback(M800VerificationManagerCallback callback) {
        // The dispatcher keeps a copy-on-write list, so callbacks may be added or removed while
        // events are being dispatched.
        callbacks.addCallback2(callback);
    }

    @Override
    public PhoneNumberInfo getPhoneNumberInfo() {
        return phoneNumberInfo;
    }

    @Override
    public boolean isConfigured() {
        return configuration != null;
    }

    @Override
    public boolean isPhoneVerificationInProgress() {
        return phoneVerification != null;
    }

    private void submitSmsOrIvrCode(String code) {
        // instanceof is false for null too, so calling this with no verification held throws the
        // same IllegalStateException.
        if (!(phoneVerification instanceof CodeVerification)) {
            throw new IllegalStateException("You cannot confirm SMS/IVR code as there's no SMS/IVR verification in progress");
        }
        ((CodeVerification) phoneVerification).submitCode(code);
    }

    @Override
    public void loadPhoneNumberInfo() {
        phoneNumberLoader.load();
    }

    @Override
    public void removeCallback(M800VerificationManagerCallback callback) {
        callbacks.removeCallback2(callback);
    }

    @Override
    public void requestResendCode() {
        // Same guard as submitSmsOrIvrCode: no held verification, or one that is not a
        // CodeVerification, throws.
        if (!(phoneVerification instanceof CodeVerification)) {
            throw new IllegalStateException("You cannot request resend code as there's no SMS/IVR verification in progress");
        }
        ((CodeVerification) phoneVerification).resendCode();
    }

    @Override
    public void setConfiguration(M800VerificationConfiguration configuration) {
        // null is rejected, and so is a change while a phone verification is held, since tasks
        // keep the configuration passed to their constructor.
        Preconditions2.requireNonNull(configuration);

        if (isPhoneVerificationInProgress()) {
            throw new IllegalStateException("Verification configuration cannot be set when there's a verification in progress");
        }

        this.configuration = configuration;
        session.setConfiguration(configuration);

        // Non-positive timeouts are skipped, so the HTTP client keeps its previous value; a socket
        // timeout of 0 leaves the read timeout unchanged.
        if (configuration.getSocketTimeout() > 0) {
            httpClient.setReadTimeout(configuration.getSocketTimeout());
        }

        if (configuration.getConnectionTimeout() > 0) {
            httpClient.setConnectTimeout(configuration.getConnectionTimeout());
        }

        serviceClient.setConfiguration(configuration);
        service.setConfiguration(configuration);

    }

    @Override
    public void startIvrVerification(M800CountryCode countryCode, String phoneNumberLocal) {
        // Null arguments throw before a task is built, so a rejected call changes no state; the
        // other start methods follow the same pattern.
        Preconditions2.requireNonNull(countryCode);
        Preconditions2.requireNonNull(phoneNumberLocal);
        // startVerification throws if no configuration is set or a phone verification is already
        // held.
        startVerification(
                new IvrVerification(countryCode, phoneNumberLocal,
                        serviceClient, telephonyProvider, serverUrl,
                        configuration,
                        taskFactory,
                        callbacks));
    }

    @Override
    public void startMoVerification(M800CountryCode countryCode, String phoneNumberLocal) {
        Preconditions2.requireNonNull(countryCode);
        Preconditions2.requireNonNull(phoneNumberLocal);
        startVerification(
                new MoVerification(countryCode, phoneNumberLocal,
                        serviceClient, telephonyProvider, serverUrl,
                        configuration,
                        taskFactory,
                        callbacks));
    }

    @Override
    public void startMtVerification(M800CountryCode countryCode, String phoneNumberLocal) {
        Preconditions2.requireNonNull(countryCode);
        Preconditions2.requireNonNull(phoneNumberLocal);
        startVerification(
                new MtVerification(countryCode, phoneNumberLocal,
                        serviceClient, telephonyProvider, serverUrl,
                        configuration,
                        taskFactory,
                        callbacks));
    }

    @Override
    public void startMultiDeviceCodeVerification() {
        if (configuration == null) {
            throw new IllegalStateException("Verification configuration has to be set before starting verification");
        }

        // With a multi-device verification already held, no second one starts. Its device code, if
        // one exists, is delivered again to the callbacks on the callback executor; if none exists
        // yet, the call does nothing.
        if (multiDeviceVerification != null) {
            final MultiDeviceCode deviceCode = multiDeviceVerification.getDeviceCode();
            if (deviceCode != null) {
                runOnCallbackExecutor(new Runnable() {
                    public void run() {
                        callbacks.onDeviceCodeGenerated(deviceCode);
                    }
                });
            }
        } else {
            final MultiDeviceVerification created = new MultiDeviceVerification(service, serverUrl, configuration, taskFactory, callbacks);
            // Stored before queuing, so a repeat call sees it and abortMultiDeviceVerification can
            // cancel it before it runs.
            multiDeviceVerification = created;
            workExecutor.execute(new Runnable() {
                public void run() {
                    // The run is captured so the clean-up removes only this run, not one started
                    // after an abort. A run aborted before this point is not started.
                    final MultiDeviceVerification current = created;
                    if (multiDeviceVerification != current) {
                        return;
                    }
                    current.start();
                    callbackExecutor.execute(new ClearMultiDeviceTask(current));
                }
            });
        }
    }

    @Override
    public void startSmsVerification(M800CountryCode countryCode, String phoneNumberLocal) {
        Preconditions2.requireNonNull(countryCode);
        Preconditions2.requireNonNull(phoneNumberLocal);
        startVerification(
                new SmsVerification(countryCode, phoneNumberLocal,
                        serviceClient, telephonyProvider, serverUrl,
                        configuration,
                        taskFactory,
                        callbacks));
    }

    @Override
    public void validateDeviceCode(final String deviceCode, final String phoneNumberLocal, final String countryCode) {
        // Each argument is checked on the calling thread before any work is queued.
        Preconditions2.requireNonNullString(deviceCode);
        Preconditions2.requireNonNullString(phoneNumberLocal);
        Preconditions2.requireNonNullString(countryCode);
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    validateNewDevice(deviceCode, phoneNumberLocal, countryCode);

                } catch (Exception e) {
                    // The handler consumes exceptions it recognises and reports them through the
                    // callback executor. RuntimeExceptions it does not handle are logged and
                    // rethrown on the work thread. Any other exception becomes failure code -1
                    // with its message, dispatched directly from the work thread.
                    if (validationErrorHandler.handleException(e)) {
                        return;
                    }

                    if (e instanceof RuntimeException) {

                        logger.logException(TAG, null, e);
                        throw (RuntimeException) e;
                    }
                    callbacks.onNewDeviceValidationFailure(-1, e.getMessage());
                }
            }
        });

    }

    @Override
    public void verifyIvrCode(String code) {
        submitSmsOrIvrCode(code);
    }

    @Override
    public void verifySmsCode(String code) {
        submitSmsOrIvrCode(code);
    }

    /**
     * applyComponents must run first because every later step reads the fields it sets. session
     * must exist before it is handed to the services and the dependency bundle.
     */
    private void initialize(String serverUrl, VerificationComponents components, StateListener stateListener) {
        applyComponents(components);
        session = new HostSelector(serverUrl);
        this.serviceClient.setListener(session);
        this.service.setListener(session);
        taskFactory = new VerificationTask.VerificationDependencies(permissionChecker, resourceResolver, networkChecker, session, logger, tokenProvider, callbackExecutor, stateListener);
        this.callbacks = new CallbackDispatcher(logger);
        this.phoneNumberLoader.setListener(new PhoneNumberInfoListener() {
            @Override
            public void onLoadPhoneNumberInfoFailed(int errorCode, String errorMessage) {

                callbacks.onLoadPhoneNumberInfoFailed(errorCode, errorMessage);
            }

            @Override
            public void onLoadPhoneNumberInfoSuccess(PhoneNumberInfo phoneNumberInfo) {
                // The info is stored before dispatching, so getPhoneNumberInfo already returns it
                // inside the success callbacks.
                VerificationManagerImpl.this.phoneNumberInfo = phoneNumberInfo;
                callbacks.onLoadPhoneNumberInfoSuccess(phoneNumberInfo);
            }
        });

        // Used only by validateDeviceCode; resource ids are resolved to text on the callback
        // executor when a failure is reported.
        this.validationErrorHandler = new NetworkErrorHandler() {
            @Override
            public void reportResourceError(final int errorCode, final int resId) {
                runOnCallbackExecutor(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onNewDeviceValidationFailure(errorCode, resourceResolver.getStringResource(resId));
                    }
                });

            }

            @Override
            public void reportMessageError(final int errorCode, final String message) {
                runOnCallbackExecutor(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onNewDeviceValidationFailure(errorCode, message);
                    }
                });
            }
        };
    }

    private void validateNewDevice(final String deviceCode, final String phoneNumberLocal, final String countryCode) {
        DeviceCodeValidateResponse validateResponse =
                service.validateDeviceCode(deviceCode, phoneNumberLocal, countryCode);

        // Only a non-null response with success set counts as validated. A null response, or
        // success false, is reported as failure code 166 with the failed_validate_new_device
        // string. Both outcomes reach the callbacks through the callback executor.
        runOnCallbackExecutor(validateResponse != null && validateResponse.success ? new Runnable() {
            @Override
            public void run() {
                callbacks.onNewDeviceValidated();
            }
        } : new Runnable() {
            @Override
            public void run() {
                callbacks.onNewDeviceValidationFailure(166,
                        resourceResolver.getStringResource(R.string.failed_validate_new_device));
            }
        });
    }

    /**
     * Copies each collaborator into its own field. It must run before anything reads
     * serviceClient, service, the executors or the loader.
     */
    void applyComponents(VerificationComponents components) {
        this.components = components;
        phoneNumberLoader = components.getPhoneNumberLoader();
        this.permissionChecker = components.getPermissionChecker();
        this.resourceResolver = components.getResourceResolver();

        this.networkChecker = components.getNetworkChecker();
        this.serviceClient = components.getServiceClient();

        this.serverUrl = components.getServerUrl();
        telephonyProvider = components.getTelephonyProvider();
        callbackExecutor = components.getCallbackExecutor();
        workExecutor = components.getWorkExecutor();
        logger = components.getLogger();
        tokenProvider = components.getTokenProvider();
        httpClient = components.getHttpClient();
        service = components.getService();
    }

    /**
     * Supplies the collaborators that applyComponents copies into fields.
     */
    public interface VerificationComponents {
        PhoneNumberLoader getPhoneNumberLoader();

        PermissionChecker2 getPermissionChecker();

        ResourceResolver getResourceResolver();

        NetworkChecker getNetworkChecker();

        PhoneVerificationService getServiceClient();

        ServerUrl getServerUrl();

        PhoneVerification.TelephonyProvider getTelephonyProvider();

        Executor getWorkExecutor();

        Executor getCallbackExecutor();

        Logger2 getLogger();

        TokenProvider getTokenProvider();

        HttpRequestManager2 getHttpClient();

        DeviceCodeService getService();

        void onReady();
    }

    public VerificationManagerImpl(Context context, Logger2 logger) {
        VerificationComponents components = new DefaultVerificationComponents(context, logger);
        initialize(components.getResourceResolver().getStringResource(R.string.m800_sdk_ivs_server_scheme)
                + "://" + components.getResourceResolver().getStringByKey("m800_sdk_service_ip"), components, null);
    }

    private static class CallbackDispatcher extends M800VerificationManagerCallback {

        private Logger2 logger;
        /**
         * CopyOnWriteArrayList iterates over a snapshot, so a callback added or removed during
         * dispatch neither breaks the loop nor changes who receives the current event. Duplicates
         * are kept: a callback added twice is called twice per event, and a remove drops one copy.
         */
        private final List callbacks = new CopyOnWriteArrayList();

        void addCallback2(M800VerificationManagerCallback callback) {
            callbacks.add(callback);
        }

        public CallbackDispatcher(Logger2 logger)
        {
            this.logger = logger;
        }

        void removeCallback2(M800VerificationManagerCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void onError(final M800VerificationType verificationType, final int errorCode, final String errorText) {
            logger.logError(TAG, "onError:" + errorCode);
            dispatchToAll(new CallbackAction() {
                void invoke(M800VerificationManagerCallback callback) {
                    callback.onError(verificationType, errorCode, errorText);
                }
            });
        }

        @Override
        public void onSuccess(final M800VerificationType verificationType, final String phoneNumber) {
            logger.logError(TAG, "onSuccess:");
            dispatchToAll(new CallbackAction() {
                void invoke(M800VerificationManagerCallback callback) {
                    callback.onSuccess(verificationType, phoneNumber);
                }
            });
        }

        @Override
        public void onSuccess(final MultiDeviceCode deviceCode, final String maxValidateAttempts, final String validateAttemptsLeft, final String autoShutdownTime) {
            dispatchToAll(new CallbackAction() {
                public void invoke(M800VerificationManagerCallback callback) {
                    callback.onSuccess(deviceCode, maxValidateAttempts, validateAttemptsLeft, autoShutdownTime);
                }
            });
        }

        @Override
        public void onCodeCheckedIncorrect(final String verifyAttempts) {
            dispatchToAll(new CallbackAction() {
                void invoke(M800VerificationManagerCallback callback) {
                    callback.onCodeCheckedIncorrect(verifyAttempts);
                }
            });
        }

        @Override
        public boolean onDeviceCodeExpired(MultiDeviceCode deviceCode) {
            boolean uiShown = false;
            // Every callback is asked, without stopping at the first true, and the result is true
            // if any returned true. Answers of false, true, false call all three and give true;
            // with no callbacks the result is false.
            for (Object listener : callbacks) {
                if (((M800VerificationManagerCallback) listener).onDeviceCodeExpired(deviceCode)) {
                    uiShown = true;
                }
            }
            return uiShown;
        }

        @Override
        public void onDeviceCodeGenerated(final MultiDeviceCode deviceCode) {
            dispatchToAll(new CallbackAction() {
                void invoke(M800VerificationManagerCallback callback) {
                    callback.onDeviceCodeGenerated(deviceCode);
                }
            });
        }

        @Override
        public void onLoadPhoneNumberInfoFailed(final int errorCode, final String errorMessage) {
            dispatchToAll(new CallbackAction() {
                void invoke(M800VerificationManagerCallback callback) {
                    callback.onLoadPhoneNumberInfoFailed(errorCode, errorMessage);
                }
            });
        }

        @Override
        public void onLoadPhoneNumberInfoSuccess(final PhoneNumberInfo phoneNumberInfo) {
            dispatchToAll(new CallbackAction() {
                void invoke(M800VerificationManagerCallback callback) {
                    callback.onLoadPhoneNumberInfoSuccess(phoneNumberInfo);
                }
            });
        }

        @Override
        public void onNewDeviceValidated() {
            dispatchToAll(new CallbackAction() {
                @Override
                void invoke(M800VerificationManagerCallback callback) {
                    callback.onNewDeviceValidated();
                }
            });
        }

        @Override
        public void onNewDeviceValidationFailure(final int errorCode, final String message) {
            dispatchToAll(new CallbackAction() {
                @Override
                void invoke(M800VerificationManagerCallback callback) {
                    callback.onNewDeviceValidationFailure(errorCode, message);
                }
            });
        }

        @Override
        public void onWaitingToReceiveCode(final int phoneIsActiveTimeoutSeconds) {
            dispatchToAll(new CallbackAction() {
                void invoke(M800VerificationManagerCallback callback) {
                    callback.onWaitingToReceiveCode(phoneIsActiveTimeoutSeconds);
                }
            });
        }

        private void dispatchToAll(CallbackAction callbackAction) {
            // Callbacks run in registration order on the thread that raised the event; each
            // element is cast because the list is raw.
            for (Object listener : callbacks) {
                callbackAction.invoke((M800VerificationManagerCallback) listener);
            }
        }

        private static abstract class CallbackAction {
            abstract void invoke(M800VerificationManagerCallback callback);
        }
    }


    /**
     * Clear step posted after a phone verification's start() returns.
     */
    private class ClearPhoneVerificationTask implements Runnable {
        private PhoneVerification verification;

        public ClearPhoneVerificationTask(PhoneVerification verification) {
            this.verification = verification;
        }

        @Override
        public void run() {
            // Identity check: if run A was aborted and run B started, A's late clear step finds B
            // held and leaves it.
            if (phoneVerification == verification) {
                phoneVerification = null;
            }
        }
    }

    private class ClearMultiDeviceTask implements Runnable {
        private MultiDeviceVerification verification;

        public ClearMultiDeviceTask(MultiDeviceVerification verification) {
            this.verification = verification;
        }

        @Override
        public void run() {
            // Same identity check as ClearPhoneVerificationTask, so a newer multi-device
            // verification survives an older run's clear step.
            if (multiDeviceVerification == verification) {
                multiDeviceVerification = null;
            }
        }
    }
}
