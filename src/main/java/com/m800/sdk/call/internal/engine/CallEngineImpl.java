/*
 * Wraps one call client and reports its lifecycle as STOPPED, STARTING or STARTED.
 * setEngineConfiguration and setCallConfiguration must run before start(). start() creates the
 * client through the factory on first use, builds a fresh client configuration from both settings,
 * starts the client and registers the inner delegate. The delegate moves the state to STARTED when
 * the client initializes and to STOPPED when it reports not ready, and it forwards reconciled
 * calls to the call-change listener. Most public operations do nothing, or return null or an empty
 * array, until a client exists and the state is STARTED.
 */
package com.m800.sdk.call.internal.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.m800.msme.call.M800ClientFactory;
import com.m800.msme.api.M800Call;
import com.m800.msme.api.M800Client;
import com.m800.msme.api.M800ClientConfiguration;
import com.m800.msme.api.M800ClientDelegate;
import com.m800.msme.api.M800IncomingCall;
import com.m800.msme.api.M800LogsDestination;
import com.m800.msme.api.M800OutgoingCall;
import com.m800.msme.jni.StringMap;
import com.m800.sdk.call.M800CallConfiguration;
import com.m800.sdk.call.M800CallEngineConfiguration;
import com.m800.sdk.call.M800CallEngineState;
import com.m800.sdk.call.M800CallEngineStateListener;
import com.m800.sdk.call.internal.CallClientFactory;
import com.m800.sdk.call.internal.CallEngineInternal;
import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.call.internal.util.logging.AbstractLogger;

import java.io.File;
import java.util.Map;

/**
 * Only engineConfiguration is volatile; state, client and both listeners are plain fields, written
 * both by the public methods and by the delegate callbacks.
 */
class CallEngineImpl implements CallEngineInternal {
    private static final String TAG = "CallEngine";

    private volatile M800CallEngineConfiguration engineConfiguration;
    /**
     * Changed only through setState, so every change goes through the same listener notification.
     */
    private M800CallEngineState state = M800CallEngineState.STOPPED;
    /**
     * Holds one listener; addStateListener replaces it rather than adding another.
     */
    private M800CallEngineStateListener stateListener;
    private Context context;
    /**
     * Created in the first start() and kept after stop(), so a later start() reuses the same
     * instance.
     */
    private M800Client client;
    private M800CallConfiguration callConfiguration;
    private CallChangeListener engineListener;
    /**
     * A single instance, so removeClientDelegate in stop() removes exactly what start()
     * registered.
     */
    private ClientDelegate clientDelegate = new ClientDelegate();
    private AbstractLogger logger;
    private CallClientFactory clientFactory;
    private String userId;
    /**
     * A relative path, resolved against external storage by getDataDirectory.
     */
    private final String logPath;

    CallEngineImpl(Context context, CallClientFactory clientFactory, String userId, AbstractLogger logger) {
        this.context = context;
        this.logger = logger;
        this.userId = userId;
        this.clientFactory = clientFactory;
        // createLogPath reads context and userId, so it must run after they are assigned.
        this.logPath = createLogPath();
    }

    /**
     * Joins a prefix, the package name, the user id and a fixed last segment with the file
     * separator; for package com.example.app and user u1 the result is
     * M800SDK-log-com.example.app/u1/M800Call.
     */
    private String createLogPath() {
        String packageName = context.getPackageName();
        String separator = File.separator;
        return new StringBuilder()
                .append("M800SDK-log-")
                .append(packageName)
                .append(separator)
                .append(userId)
                .append(separator)
                .append("M800Call")
                .toString();
    }

    /**
     * Accepts Ready, Initialized and Registered and rejects every other client state; start()
     * calls it right after client.start to decide whether STARTED can be reported at once.
     */
    private boolean isClientAvailable() {
        return client != null && (
                (client.getState() == M800Client.M800ClientState.Ready) ||
                        (client.getState() == M800Client.M800ClientState.Initialized) ||
                        (client.getState() == M800Client.M800ClientState.Registered));
    }

    /**
     * The gate used by most public operations; a client left over from stop() does not pass,
     * because the state is then STOPPED.
     */
    private boolean isEngineStarted() {
        return client != null && state == M800CallEngineState.STARTED;
    }

    /**
     * Reads engineConfiguration and callConfiguration without null checks, so both must be set,
     * and start() checks them first. Returns null when the factory yields no configuration, and
     * start() passes that result straight to the client.
     */
    private M800ClientConfiguration createClientConfiguration() {
        M800ClientConfiguration config = M800ClientFactory.getClientConfiguration();
        if (config == null) {
            logger.logError(TAG, "M800Factory.createConfiguration failed!");
            return null;
        }
        // Each allocation becomes one server resource; when the factory yields no resource, that
        // allocation is skipped with a warning and the rest are still added.
        for (M800CallEngineConfiguration.Allocation allocation : engineConfiguration.getAllocations()) {
            M800ClientConfiguration.M800ClientResource resource = M800ClientFactory.getClientResource();
            if (resource == null) {
                logger.logWarn(TAG, "M800Factory.createResource failed!");
                continue;
            }
            resource.setHost(allocation.getHost());
            resource.setPort(allocation.getPort());
            resource.setProtocol(allocation.getProtocol());
            resource.setType(allocation.getType());
            resource.setPriority(allocation.getPriority());
            config.addResource(resource);

            logger.logDebug(TAG, "Host:" + resource.getHost());
            logger.logDebug(TAG, "port:" + resource.getPort());
            logger.logDebug(TAG, "protocol:" + resource.getProtocol());
            logger.logDebug(TAG, "type:" + resource.getType());
            logger.logDebug(TAG, "priority:" + resource.getPriority());
        }
        config.setCarrier(engineConfiguration.getCarrier());
        config.setUsername(engineConfiguration.getUserName());
        config.setPassword(engineConfiguration.getPassword());
        config.setSSOToken(engineConfiguration.getSSOToken());
        config.setSupportSSOToken(true);
        config.setApplicationId(engineConfiguration.getApplicationId());
        config.setDeviceId(engineConfiguration.getDeviceId());
        // Debug logging decides where client logs go: when it is off they are disabled; when it is
        // on they go to stdout and to the data directory if it exists or can be created, otherwise
        // to stdout only.
        if (logger.isDebugEnabled()) {
            File directory = getDataDirectory();

            // mkdirs runs only when the path is not already a directory; if a plain file occupies
            // the path, mkdirs fails and logging falls back to stdout.
            if ((directory.exists() && directory.isDirectory()) || directory.mkdirs()) {

                // This local shadows the field and holds the absolute path under external storage.
                String logPath = directory.getAbsolutePath();
                logger.logDebug(TAG, "M800Call log path: " + logPath);
                config.setLogPath(logPath);
                config.setLogsDestination(M800LogsDestination.LOGS_STDOUT_AND_FILE);
            } else {
                config.setLogsDestination(M800LogsDestination.LOGS_STDOUT);
            }
        } else {
            config.setLogsDestination(M800LogsDestination.LOGS_DISABLE);
        }
        config.setSupportCallingWithoutRegistration(true);
        config.setSupportSessionTimer(true);
        config.setSupportedAnswerPushCallWithoutRegistration(true);
        config.setSupportSendDTMFWithSIPInfo(false);
        config.setSupportAutoRejectIncomingPushCallSinceBusy(true);
        config.setTargetServerToMSS(true);

        // The certificate, hold tone and ringback tone are each applied only when the file exists
        // and is a regular file; otherwise the client's own setting is left untouched.
        File certificate = callConfiguration.getCertificate();
        if (certificate != null && certificate.exists() && certificate.isFile()) {
            config.setCaCertFile(certificate.getAbsolutePath());
        }

        File holdTone = callConfiguration.getHoldTone();
        if (holdTone != null && holdTone.exists() && holdTone.isFile()) {
            config.setHoldTone(holdTone.getAbsolutePath());
        }

        File ringbackTone = callConfiguration.getRingbackTone();
        if (ringbackTone != null && ringbackTone.exists() && ringbackTone.isFile()) {
            config.setRingbackTone(ringbackTone.getAbsolutePath());
            // In-engine ringback playback is switched on only together with a usable ringback
            // file.
            config.setSupportPlayRingbackToneInEngine(true);
        }

        // Reconnection uses a 1000 ms packet-loss threshold, one retry and a 10 s timeout;
        // failover waits 10 * 1000 = 10000 ms.
        config.setSupportCallReconnection(true);
        config.setCallReconnectionPacketLossThresholdInMs(1000);
        config.setCallReconnectionMaxRetries(1);
        config.setCallReconnectionTimeoutInSec(10);
        config.setSupportReconcileCall(true);
        config.setSupportCallFailover(true);
        config.setCallFailoverTimeoutInMs(10 * 1000);
        config.setSupportAutoReconfiguration(callConfiguration.supportAutoReconfiguration());
        config.setSupportVideoCall(callConfiguration.isVideoCallSupportEnabled());

        int packetLoss = engineConfiguration.getPacketLossThreshold();
        boolean isIceEnabled = engineConfiguration.isIceEnabled();
        String iceSetting = engineConfiguration.getIceSettings();
        String audioProcessingFeatures = engineConfiguration.getAudioProcessingFeatures();

        logger.logInfo(TAG, "packetLoss: " + packetLoss);
        logger.logInfo(TAG, "iceDisabled: " + isIceEnabled);
        logger.logInfo(TAG, "iceSetting: " + iceSetting);
        logger.logInfo(TAG, "audioProcessingFeatures: " + audioProcessingFeatures);

        config.setPacketLossThreshold(packetLoss);
        config.setEnabledICE(isIceEnabled);

        // ICE settings are passed only when ICE is enabled and the settings string is non-empty;
        // otherwise the client keeps its defaults.
        if (isIceEnabled && !TextUtils.isEmpty(iceSetting)) {
            config.setIceSettings(iceSetting);
        }
        config.setAudioProcessingFeatures(audioProcessingFeatures);
        return config;
    }
    @Override
    public void setEngineConfiguration(M800CallEngineConfiguration config) {
        // This also makes isInitialized true; passing null makes it false again and makes start()
        // throw.
        engineConfiguration = config;
    }

    @Override
    public boolean isRunning() {
        // When the engine is not started it counts as not running, whatever the telephony state.
        if (!isEngineStarted()) {
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Running when the system phone is ringing or off hook, or when the client has a current
        // call.
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE
                || client.getCurrentCall() != null;
    }


    // Tells the started client that the network has changed.
    @Override
    public void release() {
        // No-op until the engine is started.
        if (!isEngineStarted()) {
            return;
        }
        client.notifyNetworkChange();
    }

    @Override
    public boolean isInitialized() {
        // Reflects only the engine configuration; the call configuration, which start() also
        // requires, is not checked.
        return engineConfiguration != null;
    }

    @Override
    public M800CallEngineState getState() {
        return state;
    }

    @Override
    public File getDataDirectory() {
        // Returns the same path on each call because logPath is fixed at construction;
        // createClientConfiguration creates the directory when debug logging is on.
        return new File(Environment.getExternalStorageDirectory(), logPath);
    }

    @Override
    public void setCallConfiguration(M800CallConfiguration callConfiguration) {
        this.callConfiguration = callConfiguration;
    }

    @Override
    public void stop() {
        // The state changes to STOPPED before the client is stopped, so the listener hears it
        // first. Calling stop() a second time stops the client again but reports no new state.
        if (client != null) {
            setState(M800CallEngineState.STOPPED);
            // The client is stopped but not cleared, so the next start() reuses it.
            client.stop(true);
            // start() adds this delegate again, so removing it here keeps each start and stop
            // paired.
            client.removeClientDelegate(clientDelegate);
        }
    }

    @Override
    public void reset() {
        // Only a started engine has calls to inspect.
        if (!isEngineStarted()) {
            return;
        }
        // check all call is ended
        String[] calls = client.getCurrentCalls();
        // Ids whose call the client no longer returns are skipped.
        for (String callId : calls) {
            M800Call call = client.getCall(callId);
            if (call != null) {
                logger.logDebug(TAG, "<cleanUpCalls> Found active call " + callId);
                // Only calls that isCallEnded treats as over are hung up; calls still in progress
                // are left alone.
                if (isCallEnded(call)) {
                    logger.logWarn(TAG, "<cleanUpCalls> Call " + callId + " is already ended, hangup!");
                    call.hangup();
                }
            }
        }
    }

    // Returns the ids of the client's current calls.
    @Override
    public String[] getRequiredPermissions() {
        // Returns an empty array rather than null when not started, so callers can iterate without
        // a null check.
        if (!isEngineStarted()) {
            return new String[0];
        }

        return client.getCurrentCalls();
    }

    /**
     * A call counts as ended when it is Terminated or has a recorded end time earlier than now.
     * With an end time of 0, only the Terminated state counts; with an end time one second in the
     * past, the call is ended whatever its state.
     */
    private boolean isCallEnded(M800Call call) {
        M800Call.M800CallState state = call.callState();
        // Compared below with System.currentTimeMillis, so it is treated as epoch milliseconds.
        long endTime = call.endTime().getTime();

        logger.logInfo(TAG, "<isCallEnded> end time: " + endTime);
        logger.logInfo(TAG, "<isCallEnded> call state: " + state);
        return (state == M800Call.M800CallState.Terminated) ||
                (endTime > 0 && endTime < System.currentTimeMillis());
    }

    @Override
    public void start() {
        // Both configurations must be set; otherwise start() throws before any state change.
        if (engineConfiguration == null) {
            throw new IllegalStateException("Missing call configuration");
        }
        if (callConfiguration == null) {
            throw new IllegalStateException("Missing call resources");
        }
        // STARTING is reported before the client exists, so the listener sees it even if creation
        // or startup throws afterwards.
        setState(M800CallEngineState.STARTING);
        if (client == null) {
            // The audio-controls flag is read only when the client is first created; later changes
            // to it do not reach an existing client.
            client = clientFactory.createClient(context, callConfiguration.isAudioControlsEnabled());
        }
        // The configuration is rebuilt on every start, so changes made through the setters since
        // the last start take effect.
        client.start(createClientConfiguration());
        client.addClientDelegate(clientDelegate);
        // If the client is already usable right after start, STARTED is reported now; otherwise
        // the engine waits for onClientInitialized.
        if (isClientAvailable()) {
            setState(M800CallEngineState.STARTED);
        }
    }

    private void setState(M800CallEngineState state) {
        // Repeated values are dropped, so when both start() and onClientInitialized set STARTED,
        // the listener is notified once.
        if (this.state != state) {
            this.state = state;
            if (stateListener != null) {
                stateListener.onStateChange(state);
            }
        }
    }

    @Override
    public M800IncomingCall parseIncomingCall(Bundle bundle) {
        if (!isEngineStarted()) {
            return null;
        }
        // A NullPointerException from the client is logged and turned into null; other exceptions
        // propagate.
        try {
            return client.catchRemoteNotification(bundle);
        } catch (NullPointerException e) {
            logger.logErrorWithException(TAG, null, e);
            return null;
        }
    }

    @Override
    public M800OutgoingCall startOutgoingCall(String carrier, String localId, String remoteId, Map<String, String> metadata, String callType) {
        // Returns null when not started; otherwise the arguments go to the client unchanged.
        if (!isEngineStarted()) {
            return null;
        }
        return client.createCall(carrier, localId, remoteId, metadata, callType);
    }

    @Override
    public void handlePushData(Bundle bundle) {
        if (!isEngineStarted()) {
            return;
        }
        // Asks the client to reject, as busy, the call described by the push bundle.
        client.rejectCallSinceBusyWithRemoteNotification(bundle);
    }

    @Override
    public void setVideoCameraSelection(M800Client.M800VideoCameraSelection selection) {
        // Ignored rather than stored when not started, so a selection made earlier must be set
        // again after start.
        if (!isEngineStarted()) {
            return;
        }
        client.selectVideoCamera(selection);
    }

    @Override
    public void setVideoCallProfile(M800Client.M800VideoCallProfile profile) {
        // Dropped, like the camera selection, when the engine is not started.
        if (!isEngineStarted()) {
            return;
        }
        client.setVideoCallProfile(profile);
    }

    @Override
    public void addStateListener(M800CallEngineStateListener listener) {
        // Replaces any earlier listener; null removes it.
        stateListener = listener;
    }

    @Override
    public void setCurrentSession(InternalCallSession session) {
        // Dials at once with the ICE flag from the engine configuration, which must therefore be
        // set; unlike most methods here, there is no started check.
        session.dial(engineConfiguration.isIceEnabled());
    }

    @Override
    public void setCallChangeListener(CallChangeListener listener) {
        engineListener = listener;
    }

    /**
     * Only onClientInitialized and onClientNotReady change the engine state; the ready and
     * registered callbacks just log.
     */
    private class ClientDelegate implements M800ClientDelegate {

        @Override
        public void onClientReady(M800Client client, Bundle bundle) {
            logger.logDebug(TAG, "onClientReady");
        }

        @Override
        public void onClientRegistered(M800Client client, Bundle bundle) {
            logger.logDebug(TAG, "onClientRegistered");
        }

        @Override
        public void onClientInitialized(M800Client client, Bundle bundle) {
            logger.logDebug(TAG, "onClientInitialized");
            setState(M800CallEngineState.STARTED);
        }

        @Override
        public void onClientNotReady(M800Client client, int errorCode, Bundle bundle) {
            logger.logDebug(TAG, "onClientNotReady");
            // The client and this delegate stay in place, so a later start() can bring the engine
            // back; the error code is not used.
            setState(M800CallEngineState.STOPPED);
        }

        @Override
        public void onIncomingCall(M800Client client, M800IncomingCall call, StringMap stringMap) {
            // Only logs; incoming calls are not acted on here.
            logger.logDebug(TAG, "onIncomingCall");
        }

        @Override
        public void onCallReconcile(M800Client client, M800IncomingCall incomingCall, M800OutgoingCall outgoingCall, boolean isPending, StringMap stringMap) {
            logger.logDebug(TAG, "onCallReconcile");

            // Dropped when no call-change listener is set.
            if (engineListener != null) {
                engineListener.onCallChanged(incomingCall, outgoingCall, isPending);
            }
        }

        @Override
        public void onOodResponse(M800Client client, long l, long l1, short s, boolean b) {
            logger.logDebug(TAG, "onOodResponse");
        }
    }
}
