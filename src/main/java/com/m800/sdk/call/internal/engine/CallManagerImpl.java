/*
 * Coordinates the SDK's call sessions. It places onnet and offnet outgoing calls and turns push
 * bundles into incoming, missed, stale and cancelled call handling. It also keeps the call
 * engine's configuration in step with provisioning, token and sign-out events. Outgoing requests
 * and incoming pushes pass precondition checks, then a permission gate (runWhenPermitted), then an
 * engine-start gate (runWhenEngineStarted). These gates park the work in pendingStartAction until
 * the engine reports STARTED. Created sessions are wrapped, stored in sessionCache by call id and
 * tracked through currentCallId, and most listener callbacks and all push handling are posted to
 * the injected executor. A restartRequired flag, locked on itself, records that a configuration
 * has been applied and decides whether later events restart the engine.
 */
package com.m800.sdk.call.internal.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.msme.api.M800Audio;
import com.m800.msme.api.M800Call;
import com.m800.msme.api.M800IncomingCall;
import com.m800.msme.api.M800OutgoingCall;
import com.m800.msme.call.M800ClientFactory;
import com.m800.sdk.IM800Management;
import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallConfiguration;
import com.m800.sdk.call.M800CallEngineConfiguration;
import com.m800.sdk.call.M800CallEngineState;
import com.m800.sdk.call.M800CallEngineStateListener;
import com.m800.sdk.call.M800CallListener;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.call.M800IncomingCallCustomHeadersAdapter;
import com.m800.sdk.call.M800PendingCallInfo;
import com.m800.sdk.call.internal.CallBundleParser;
import com.m800.sdk.call.internal.CallClientFactory;
import com.m800.sdk.call.internal.CallEngine;
import com.m800.sdk.call.internal.CallEngineInternal;
import com.m800.sdk.call.internal.CallEngineUser;
import com.m800.sdk.call.internal.CallEnvironment;
import com.m800.sdk.call.internal.CallSessionCache;
import com.m800.sdk.call.internal.CallSessionStateManager;
import com.m800.sdk.call.internal.CallSessionWrapper;
import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.call.internal.M800SDKCallInternal;
import com.m800.sdk.call.internal.media.AudioCallController;
import com.m800.sdk.call.internal.media.CallMediaControllerFactory;
import com.m800.sdk.call.internal.media.HeadsetMonitor;
import com.m800.sdk.call.internal.media.SurfaceViewProvider;
import com.m800.sdk.call.internal.media.SurfaceViewProviderImpl;
import com.m800.sdk.call.internal.media.VideoCallController;
import com.m800.sdk.call.internal.media.VideoSurfaceManager;
import com.m800.sdk.call.internal.util.AlertController;
import com.m800.sdk.call.internal.util.MainThreadExecutor;
import com.m800.sdk.call.internal.util.Preconditions2;
import com.m800.sdk.call.internal.util.logging.AbstractLogger;
import com.m800.sdk.common.M800Allocation;
import com.m800.sdk.common.M800ProvisionInformation;
import com.m800.sdk.common.M800SDKInternal;
import com.m800.sdk.common.M800SDKInternalAccessor;
import com.m800.sdk.common.M800SDKInternalListener;
import com.m800.sdk.notification.M800PushNotification;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays four roles at once: session-state manager, internal SDK call API, headset listener and
 * engine facade. The constructor hands this same instance to the audio and video controllers as
 * their callback target.
 */
public class CallManagerImpl implements CallSessionStateManager,
                                        M800SDKCallInternal,
                                        HeadsetMonitor.HeadsetListener,
                                        CallEngine
{
    /**
     * The private constructor means only code inside CallManagerImpl can create a token, and the
     * constructor passes one to toInternal to obtain the internal SDK view.
     */
    public static class AccessToken2 {
        private AccessToken2() {
        }
    }

    private static final String TAG = "d";
    /**
     * Set by applyConfiguration and cleared by isBusy, both inside synchronized(restartRequired).
     * SdkEventListener reads it without the lock to choose between rebuilding and restarting the
     * engine or just applying a configuration.
     */
    private final AtomicBoolean restartRequired = new AtomicBoolean(false);


    private AbstractLogger logger;
    private Context context;
    private Executor executor;

    private CallBundleParser bundleParser;
    private CallEnvironment callEnvironment;
    private CallMediaControllerFactory mediaControllerFactory;
    private AlertController alertController;
    private SurfaceViewProvider surfaceViewProvider;
    private M800SDKInternal sdkInternal;

    private final CallSessionCache sessionCache;
    /**
     * Raw map from call id to the Long millisecond time a stale push arrived for a call that had
     * no cached session. IncomingPushHandler consumes an entry and drops its push if it arrives
     * within a minute; MissedPushHandler only removes the entry.
     */
    private final Map staleCallTimes;
    /**
     * Written by setConfiguration and nulled by isBusy; volatile so reads from SDK listener
     * callbacks and from startCall see the latest write.
     */
    private volatile M800CallEngineConfiguration engineConfiguration;
    private M800CallConfiguration callConfiguration;
    private M800IncomingCallCustomHeadersAdapter customHeadersAdapter;

    private AudioCallController audioController;
    private VideoCallController videoController;
    /**
     * Copy-on-write so the notify loops can iterate while addCallListener or removeCallListener
     * change the set, with no locking.
     */
    private final Set<M800CallListener> listeners;
    /**
     * Iterated synchronously by notifyEngineState on whatever thread the engine reports from;
     * copy-on-write keeps that loop valid during concurrent add or remove.
     */
    private Set<M800CallEngineStateListener> stateListeners = new CopyOnWriteArraySet<>();
    private File ringtoneFile;

    /**
     * Fallback user that reports liveness from this manager's own current session.
     * isCallClientOccupied treats any other engineUser as holding the call client until it reports
     * no live call, then falls back to this one.
     */
    private final DefaultEngineUser defaultEngineUser = new DefaultEngineUser();
    // engine user exclusion
    private CallEngineUser engineUser = defaultEngineUser;
    /**
     * Read by playRingtone, where false drops the ringtone file from the alert option.
     * setIsForceHeld is what writes it.
     */
    private boolean ringtoneEnabled = true;
    /**
     * Passed as the vibrate flag of the alert option in playRingtone; written only by
     * setIsReconciled.
     */
    private boolean vibrateEnabled = true;
    /**
     * Call info parked while permissions are missing. It is cleared when the action moves on to
     * runWhenEngineStarted, when a non-incoming push arrives, or by release().
     */
    private M800PendingCallInfo pendingCallInfo;

    private CallEngineInternal engine;
    private PhoneStateMonitor phoneStateMonitor;
    /**
     * Registered on the executor in init(); any broadcast delivered to it releases the engine.
     */
    private BroadcastReceiver releaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            engine.release();
        }
    };

    /**
     * Push call id of the incoming call when reconciliation reports callOnLeft true.
     * MissedPushHandler compares it to skip the missed-call notice for that call.
     */
    private String pendingPushCallId;
    /**
     * Single slot for the action to run on the next STARTED event. A newer deferral overwrites an
     * older one, and a STOPPED event discards it.
     */
    private Runnable pendingStartAction;
    /**
     * Key into sessionCache for the session treated as current. It is read and written through the
     * synchronized accessors, while removeCall clears it directly.
     */
    private String currentCallId;
    /**
     * One handler instance per push kind, created once in the constructor and reused for every
     * push; handlePushData picks one by the bundle's classification.
     */
    private PushHandler incomingHandler;
    private PushHandler staleHandler;
    private PushHandler missedHandler;
    private PushHandler cancelHandler;

    /**
     * The engine receives the call configuration before anything else is assigned. The audio
     * controller is built first, so its headset monitor can report back through onHeadsetConnected
     * and onHeadsetDisconnected. No engine, SDK or push listeners are registered here; that
     * happens only in init().
     */
    CallManagerImpl(Context context,
                    M800CallConfiguration callConfiguration,
                    M800Audio audio,
                    CallSessionCache cache,
                    AbstractLogger logger,
                    CallEngineInternal engine,
                    CallEnvironment callEnvironment,
                    CallBundleParser bundleParser,
                    CallMediaControllerFactory mediaControllerFactory,
                    M800SDKInternalAccessor sdkInternalAccessor,
                    Executor executor,
                    HeadsetMonitor headsetMonitor,
                    SurfaceViewProvider surfaceViewProvider,
                    AlertController alertController)
    {
        Preconditions2.checkCollectionNotEmpty(callConfiguration);
        this.listeners = new CopyOnWriteArraySet<>();
        this.callConfiguration = callConfiguration;
        engine.setCallConfiguration(callConfiguration);
        this.logger = logger;
        this.alertController = alertController;
        this.callEnvironment = callEnvironment;
        this.bundleParser = bundleParser;
        this.mediaControllerFactory = mediaControllerFactory;
        this.surfaceViewProvider = surfaceViewProvider;
        this.audioController = mediaControllerFactory.createAudioController(audio,
                this,
                executor,
                headsetMonitor,
                logger
        );
        // Uses the engine argument rather than the field, because this.engine is assigned only
        // further down.
        this.videoController = mediaControllerFactory.createVideoController(logger, executor, engine, this);
        this.audioController.getHeadsetMonitor().setListener(this);
        this.executor = executor;
        this.context = context;
        this.engine = engine;
        this.sessionCache = cache;
        // Only this class can construct AccessToken2, so only it can produce the token that
        // unlocks the internal SDK view.
        this.sdkInternal = sdkInternalAccessor.toInternal(new AccessToken2());
        this.ringtoneFile = callConfiguration.getRingTone();
        this.incomingHandler = new IncomingPushHandler();
        this.staleHandler = new StalePushHandler();
        this.missedHandler = new MissedPushHandler();
        this.cancelHandler = new CancelPushHandler();
        this.staleCallTimes = new ConcurrentHashMap();
    }

    /**
     * Production factory that builds the real engine, platform, parser, audio client and a
     * main-thread executor, then calls init(). Instances built through the constructor alone get
     * no engine, SDK or push listeners until init() runs.
     */
    public static CallManagerImpl create(Context context,
                                         M800CallConfiguration callConfiguration,
                                         AbstractLogger logger)
    {
        M800Audio audioInstance = M800ClientFactory.getAudio();
        CallManagerImpl callManager = new CallManagerImpl(context,
                callConfiguration,
                audioInstance,
                new CallSessionCache(20),
                logger,
                new CallEngineImpl(context,
                        new CallClientFactory(),
                        M800SDK.getInstance().getSDKVersion(),
                        logger),
                new CallPlatformImpl(logger),
                new CallNotificationParser(),
                new CallMediaControllerFactory(),
                new M800SDKInternalAccessor(),
                new MainThreadExecutor(),
                new HeadsetMonitor(audioInstance),
                new SurfaceViewProviderImpl(),
                new AlertController(context)
        );
        callManager.init();
        return callManager;
    }

    /**
     * Stores the configuration and hands it to the engine without restarting it. Callers that need
     * the engine to pick it up, such as isConfigurationValid and SdkEventListener, stop and start
     * it themselves.
     */
    @Override
    public void setConfiguration(M800CallEngineConfiguration configuration) {
        Preconditions2.checkCollectionNotEmpty(configuration);
        this.engineConfiguration = configuration;
        engine.setEngineConfiguration(configuration);
    }

    /**
     * Built from the current provisioning data, so the result is null when no allocations are
     * provisioned.
     */
    @Override
    public M800CallEngineConfiguration createDefaultCallEngineConfiguration() {
        return buildEngineConfiguration();
    }

    /**
     * Starts an outgoing engine call directly, without the permission, busy or engine-state checks
     * that makeOnnetCall runs. The returned session is neither wrapped nor cached here. The
     * metadata string is built only when a device id is present; a null or empty id gives an empty
     * string.
     */
    @Override
    public InternalCallSession createOnnetCallSession(@NonNull String remoteJid,
                                               @NonNull String nativeContactId,
                                               @NonNull Set<IM800CallSession.Media> medias,
                                               @Nullable Map<String, String> customHeaders)
    {
        String deviceIdWithSignature = this.callEnvironment.getDeviceId();
        String metaDataString = this.isBlank(deviceIdWithSignature) ? "" : this.callEnvironment.getMetaDataString(deviceIdWithSignature);
        M800OutgoingCall outgoingCall = this.engine.startOutgoingCall(remoteJid, metaDataString, nativeContactId, null, "");
        this.addCustomHeaders(outgoingCall, customHeaders);
        return this.createOnnetCallSession(outgoingCall, medias);
    }

    @Override
    public M800PendingCallInfo getPendingCallInfo() {
        return pendingCallInfo;
    }

    @Override
    public CallEngineUser getCallEngineUser() {
        return engineUser;
    }

    @Override
    public File getDataDirectory() {
        return engine.getDataDirectory();
    }

    @Override
    public M800CallEngineConfiguration getConfiguration() {
        return engineConfiguration;
    }

    /**
     * Engine state and reconcile listeners are registered before anything here can start the
     * engine. Phone-state and release-receiver registration are then deferred to the executor, SDK
     * internal events and push notifications are hooked, and finally a configuration is applied if
     * the user has already signed up.
     */
    public void init() {
        engine.addStateListener(new EngineStateListener());
        engine.setCallChangeListener(new ReconcileListener());
        // Construction and registration run on the executor (the main thread when built by
        // create()), so phoneStateMonitor stays null until this runnable has run.
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                phoneStateMonitor = new PhoneStateMonitor(CallManagerImpl.this, logger);
                callEnvironment.listenPhoneState(context, phoneStateMonitor);
                callEnvironment.registerReceiver(context, releaseReceiver);
            }
        });

        final M800SDK m800SDK = sdkInternal.getM800SDK();

        sdkInternal.addInternalListener(new SdkEventListener());

        sdkInternal.getM800SDK().getManagement()
                        .addPushNotificationListener(new IM800Management.M800PushNotificationListener()
                        {
                            @Override
                            public boolean onPushNotification(M800PushNotification m800PushNotification)
                            {
                                logger.logDebug(TAG, "Received system notification: "
                                        + m800PushNotification.toString());

                                // Copies the push type and every attribute into the environment's
                                // metadata bundle. Attribute keys are written last, so an
                                // attribute named "type" overwrites the push type.
                                final Bundle bundle = callEnvironment.getMetaData();
                                bundle.putString("type", m800PushNotification.getType());

                                if (m800PushNotification.getAttributes() != null) {
                                    for (Map.Entry<String, String> entry : m800PushNotification.getAttributes().entrySet()) {
                                        bundle.putString(entry.getKey(), entry.getValue());
                                    }
                                }

                                // Handling is posted to the executor, and customHeadersAdapter is
                                // read when the runnable runs. A null adapter means no custom
                                // headers are passed.
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (customHeadersAdapter != null) {
                                            handlePushData(bundle, customHeadersAdapter.getCustomHeaders(bundle));
                                        } else {
                                            handlePushData(bundle, null);
                                        }
                                    }
                                });
                                // Returns false for every notification, call pushes included.
                                return false;
                            }
                        });
        // A configuration is applied here only after sign-up. Otherwise the first provisioning
        // update seen by SdkEventListener applies one.
        if (m800SDK.hasUserSignedUp()) {
            applyConfiguration(buildEngineConfiguration());
        }
    }

    @Override
    public boolean isCallAlive() {
        return engineUser.isCallAlive();
    }

    @Override
    public boolean isTalking() {
        return engineUser.isTalking();
    }

    /**
     * The JID must split into a non-empty username and carrier, or IllegalArgumentException is
     * thrown. Username and carrier become the engine's userName and carrier, and the metadata
     * string travels in startCall's deviceId slot. An uninitialized engine reports 104 and returns
     * before the JID is parsed.
     */
    @Override
    public void makeOnnetCall(@NonNull String remoteJid,
                                 Set<IM800CallSession.Media> medias,
                                 @Nullable Map<String, String> customHeaders)
    {
        if (ensureConfigured(remoteJid, IM800CallSession.Direction.Outgoing)) {
            XmppJid jid = parseJid(remoteJid);
            if (jid == null) {
                throw new IllegalArgumentException("Invalid JID!");
            }

            String deviceIdWithSignature = callEnvironment.getDeviceId();
            String metaDataString = isBlank(deviceIdWithSignature) ?
                    ""
                    : callEnvironment.getMetaDataString(deviceIdWithSignature);
            startCall(new M800PendingCallInfo.Builder().setRemoteUserId(remoteJid)
                                .setCallType(IM800CallSession.CallType.Onnet)
                                .setDirection(IM800CallSession.Direction.Outgoing)
                                .setMedias(medias)
                                .build(),
                        jid.getUsername(),
                        jid.getCarrier(),
                        metaDataString,
                        null,
                        medias,
                        customHeaders,
                        M800Call.M800CallType.Onnet);
        }
    }

    /**
     * Restores the default engine user, then calls isConfigurationValid(null). After sign-up that
     * rebuilds the configuration from provisioning and restarts the engine; its boolean result is
     * discarded.
     */
    @Override
    public void resetCallEngine() {
        engineUser = defaultEngineUser;
        isConfigurationValid(null);
    }

    @Override
    public void setCallEngineUser(CallEngineUser user) {
        engineUser = user;
    }

    @Override
    public void setIncomingCallCustomHeadersAdapter(M800IncomingCallCustomHeadersAdapter adapter) {
        customHeadersAdapter = adapter;
    }

    @Override
    public M800CallEngineState getState() {
        return engine.getState();
    }

    /**
     * Retries the parked call by handing the stored info and action to runWhenPermitted. When
     * permissions are now granted and an action exists, runWhenPermitted has already cleared
     * pendingCallInfo, so the block below is skipped. The block acts only when info is parked
     * without an action: then granted permissions clear the info, and with no action nothing else
     * runs.
     */
    @Override
    public void reset() {
        runWhenPermitted(pendingCallInfo, pendingStartAction);
        if (pendingCallInfo != null && getMissingPermissions().length == 0) {
            pendingCallInfo = null;
            if (pendingStartAction != null) {
                runWhenEngineStarted(pendingStartAction);
            }
        }
    }

    /**
     * Forgets only the parked call info. pendingStartAction stays set, so a later STARTED event
     * still posts it.
     */
    @Override
    public void release() {
        pendingCallInfo = null;
    }

    /**
     * With a current session, a headset disconnect calls applySpeaker(false). Without a current
     * session nothing changes.
     */
    @Override
    public void onHeadsetDisconnected() {
        if (getCurrentSession() != null) {
            audioController.applySpeaker(false);
        }
    }

    /**
     * Applies the given configuration, or, when it is null and the user is signed up, one built
     * from provisioning. It then stops and starts the engine and returns true. It returns false
     * without touching the engine when no configuration results, i.e. null before sign-up or no
     * provisioned allocations.
     */
    @Override
    public boolean isConfigurationValid(M800CallEngineConfiguration configuration) {
        M800CallEngineConfiguration m800CallEngineConfiguration = configuration;
        if (configuration == null && sdkInternal.getM800SDK().hasUserSignedUp()) {
            m800CallEngineConfiguration = buildEngineConfiguration();
        }
        if (m800CallEngineConfiguration == null) {
            return false;
        }
        setConfiguration(m800CallEngineConfiguration);
        engine.stop();
        engine.start();
        return true;
    }

    @Override
    public void removeCallListener(M800CallListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null!");
        }
        this.listeners.remove(listener);
    }

    /**
     * Under the restartRequired lock, hands the configuration to the engine and sets the flag,
     * without restarting. A null argument returns false and leaves the flag unchanged.
     */
    @Override
    public boolean applyConfiguration(M800CallEngineConfiguration configuration) {
        synchronized (restartRequired) {
            if (configuration == null) {
                return false;
            }

            setConfiguration(configuration);
            restartRequired.set(true);
        }
        return true;
    }

    /**
     * Returns null unless provisioning exists with at least one allocation. Otherwise each
     * allocation maps one-to-one into an engine allocation. Credentials and ids come from the SDK,
     * and ICE, audio-processing and packet-loss settings come from provisioning.
     */
    private M800CallEngineConfiguration buildEngineConfiguration() {
        M800SDK m800SDK = this.sdkInternal.getM800SDK();
        M800ProvisionInformation provisionInfo = this.sdkInternal.getProvisionInformation();
        if (provisionInfo != null && provisionInfo.getAllocations() != null && !provisionInfo.getAllocations().isEmpty()) {
            List<M800CallEngineConfiguration.Allocation> allocations = new ArrayList<M800CallEngineConfiguration.Allocation>();

            for (M800Allocation allocation : provisionInfo.getAllocations()) {
                allocations.add((new M800CallEngineConfiguration.Allocation.Builder())
                        .protocol(allocation.getProtocol())
                        .type(allocation.getType())
                        .priority(allocation.getPriority())
                        .port(allocation.getPort())
                        .host(allocation.getHost())
                        .build());
            }

            M800CallEngineConfiguration.Builder builder = new M800CallEngineConfiguration.Builder()
                    .userName(m800SDK.getUsername())
                    .password(m800SDK.getPassword())
                    .carrier(m800SDK.getCarrier())
                    .applicationId(m800SDK.getApplicationIdentifier())
                    .deviceId(this.sdkInternal.getDeviceId())
                    .ssoToken(this.sdkInternal.getSSOToken())
                    .userCallCode(m800SDK.getUserPhoneNumberCountryCode())
                    .allocations(allocations)
                    .iceSettings(provisionInfo.getIceSettings())
                    .iceEnabled(provisionInfo.isIceEnabled())
                    .audioProcessingFeatures(provisionInfo.getAudioProcessingFeatures());
            // Only a positive threshold is passed on; zero or negative leaves the builder's own
            // value.
            if (provisionInfo.getPacketLossThreshold() > 0) {
                builder.packetLossThreshold(provisionInfo.getPacketLossThreshold());
            }

            return builder.build();
        } else {
            return null;
        }
    }

    /**
     * Camera is checked only when video calling is enabled; audio recording is always checked.
     * Example: video enabled with neither permission granted gives [CAMERA, RECORD_AUDIO] in that
     * order, and each miss is logged.
     */
    private String[] getMissingPermissions() {
        List<String> missingPermissions = new ArrayList<String>();
        if (this.callConfiguration.isVideoCallSupportEnabled() && !this.callEnvironment.hasPermission(this.context, "android.permission.CAMERA")) {
            this.logger.logError(TAG, "missed this permission for video call:android.permission.CAMERA");
            missingPermissions.add("android.permission.CAMERA");
        }

        if (!this.callEnvironment.hasPermission(this.context, "android.permission.RECORD_AUDIO")) {
            this.logger.logError(TAG, "missed this permission for audio call:android.permission.RECORD_AUDIO");
            missingPermissions.add("android.permission.RECORD_AUDIO");
        }

        return (String[])missingPermissions.toArray(new String[0]);
    }

    /**
     * A non-default user holds the client only while it reports a live call. Once it reports none,
     * engineUser falls back to the default user as a side effect, so later checks return false
     * without asking the old user.
     */
    private boolean isCallClientOccupied() {
        CallEngineUser user = this.engineUser;
        boolean occupied = !(user instanceof CallManagerImpl.DefaultEngineUser);
        if (occupied && !user.isCallAlive()) {
            occupied = false;
            this.engineUser = this.defaultEngineUser;
        }

        return occupied;
    }

    private void playRingtone() {
        AlertController.AlertOption option = new AlertController.AlertOption(this.ringtoneEnabled ? this.ringtoneFile : null, this.vibrateEnabled);
        this.alertController.startAlert(option);
    }

    /**
     * Prefers the "caller" key and falls back to "f"; returns null when neither key is present.
     */
    private String getCallerId(Bundle bundle) {
        return bundle.getString("caller", bundle.getString("f", null));
    }


    /**
     * When the engine is not initialized, reports 104 through the executor and returns false.
     * userName fills the carrier slot of the failure callback.
     */
    private boolean ensureConfigured(String userName, IM800CallSession.Direction direction) {
        if (!engine.isInitialized()) {
            notifyCallFailed(104, "missing call configuration.", userName, direction);
            return false;
        }
        return true;
    }

    /**
     * Null-safe equality: two nulls match, and one null against a value does not.
     */
    private boolean isSameCallId(String callIdA, String callIdB) {
        return callIdA == callIdB || callIdA != null && callIdB != null && callIdA.equals(callIdB);
    }

    /**
     * Engine callback carrying an incoming and an outgoing call. When callOnLeft is false, the
     * current cached wrapper is marked reconciled and given a new session built on the incoming
     * call, keeping its old contact id and media. It is then re-cached as current and answered.
     * When callOnLeft is true, only the incoming push id is remembered.
     */
    private void onReconcileResult(M800IncomingCall inCallOn, M800OutgoingCall outCallOn, boolean callOnLeft)
    {
        // Both calls are dereferenced for logging, so neither may be null.
        logger.logDebug(TAG, "isWin:" + callOnLeft + " " + inCallOn.getPushCallId() + " " + outCallOn.getPushCallId());
        if (!callOnLeft) {
            logger.logDebug(TAG, "swapReconciledCallSession");
            // With no current wrapper cached (for example, currentCallId already cleared), nothing
            // is swapped and the incoming call is left as the engine gave it.
            CallSessionWrapper wrapper = sessionCache.get(currentCallId);
            if (wrapper != null) {
                wrapper.setIsReconciled(true);
                InternalCallSession internalCallSession = createCallSession(inCallOn,
                                                            wrapper.getRemoteNativeContactID(),
                                                            wrapper.getMedias());
                wrapper.setInternalCallSession(internalCallSession);
                cacheCallSession(wrapper);
                wrapper.answer();
            }
        } else {
            pendingPushCallId = inCallOn.getPushCallId();
        }
    }

    /**
     * The put happens inside a lock on the cache, matching evictCall. Setting the current id comes
     * afterwards, under this manager's own lock.
     */
    private void cacheCallSession(CallSessionWrapper session) {
        String callId = session.getCallID();
        synchronized (sessionCache) {
            sessionCache.put(callId, session);
            logger.logDebug(TAG, "Cache call id = " + session.getCallID());
        }

        setCurrentCallId(callId);
    }

    /**
     * callId must be non-null, since equals is called on it. currentCallId is cleared only when it
     * names this call.
     */
    private void removeCall(String callId) {
        sessionCache.remove(callId);
        if (callId.equals(currentCallId)) {
            currentCallId = null;
        }
    }

    private boolean hasOnnetCall() {
        return getCurrentSession() != null;
    }

    /**
     * Synchronized on the manager, paired with setCurrentCallId, so current-id reads and writes
     * from the phone-state listener and session code do not race.
     */
    private synchronized String getCurrentCallId() {
        return currentCallId;
    }

    synchronized void setCurrentCallId(String callId) {
        currentCallId = callId;
    }

    /**
     * Posts one runnable that calls every listener. direction selects onOutgoingCall or
     * onIncomingCall.
     */
    private void notifyCallCreated(final IM800CallSession session,
                                   final IM800CallSession.Direction direction) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (M800CallListener listener : listeners) {
                    if (direction == IM800CallSession.Direction.Outgoing) {
                        listener.onOutgoingCall(session);
                    } else {
                        listener.onIncomingCall(session);
                    }
                }
            }
        });
    }

    /**
     * The third argument reaches listeners as the carrier parameter. Callers here pass a user
     * name, phone number or caller id in it.
     */
    private void notifyCallFailed(final int errorCode, final String errorMessage,
                                  final String carrier,
                                  final IM800CallSession.Direction direction) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (M800CallListener listener : listeners) {
                    listener.onCreateCallFailed(errorCode, errorMessage, carrier, direction);
                }
            }
        });
    }

    /**
     * Runs on the engine's reporting thread. STARTED posts the parked action to the executor and
     * empties the slot; STOPPED just empties it, so that action never runs on a later start. State
     * listeners are then called directly, after the slot is handled.
     */
    private void notifyEngineState(M800CallEngineState engineState) {
        switch (engineState) {
            case STARTED:
                if (pendingStartAction != null) {
                    executor.execute(pendingStartAction);
                    pendingStartAction = null;
                }
                break;
            case STOPPED:
                pendingStartAction = null;
                break;
        }

        for (M800CallEngineStateListener listener : stateListeners) {
            listener.onStateChange(engineState);
        }
    }

    /**
     * Package-private, and posted to the executor like the other failure and creation notices.
     */
    void notifyMissedCall(final String callId, final String carrier, final Set medias) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (M800CallListener listener : listeners) {
                    listener.onMissedCall(callId, carrier, medias);
                }
            }
        });
    }

    /**
     * Unlike the other notify methods, this calls listeners directly on the current thread.
     */
    private void notifyMissingPermissions(M800PendingCallInfo pendingCallInfo,
                                          String[] missingPermissions) {

        for (M800CallListener listener : listeners) {
            listener.onMissAppPermissions(pendingCallInfo, missingPermissions);
        }
    }

    private boolean isBlank(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Returns null for blank input, or when the parsed JID has a blank username or carrier.
     */
    private XmppJid parseJid(String value) {
        if (isBlank(value)) {
            return null;
        }
        XmppJid jid = new XmppJid(value, logger);
        if (isBlank(jid.getUsername()) || isBlank(jid.getCarrier())) {
            return null;
        }
        return jid;
    }

    /**
     * Gate on runtime permissions; null info or a null action makes it a no-op. With nothing
     * missing, the parked info is cleared and the action moves on to the engine gate. With
     * something missing, the action is parked, replacing any earlier one. Listeners are told only
     * when the info differs from what is already parked, so a retry for the same call does not
     * notify again.
     */
    private void runWhenPermitted(M800PendingCallInfo pendingCallInfo, final Runnable action) {
        if (pendingCallInfo == null || action == null) {
            return;
        }

        String[] missingPermissions = getMissingPermissions();
        if (missingPermissions.length == 0) {
            this.pendingCallInfo = null;
            runWhenEngineStarted(action);
        } else {
            pendingStartAction = action;
            if (this.pendingCallInfo == null || !this.pendingCallInfo.equals(pendingCallInfo)) {
                this.pendingCallInfo = pendingCallInfo;
                notifyMissingPermissions(pendingCallInfo, missingPermissions);
            }
        }
    }

    /**
     * Runs the action at once only in STARTED; in any other state it is parked for
     * notifyEngineState. A STOPPED engine is also started. Example: STOPPED, so the action is
     * parked, start() is called, and the later STARTED event posts it to the executor.
     */
    private void runWhenEngineStarted(Runnable action) {
        pendingCallInfo = null;
        if (engine.getState() == M800CallEngineState.STARTED) {
            action.run();
        } else {
            pendingStartAction = action;
        }
        if (engine.getState() == M800CallEngineState.STOPPED) {
            engine.start();
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own code: 104 not
     * initialized, 100 engine.isRunning(), 101 a current session, 105 client held by another
     * engine user. If all pass, an OutgoingCallTask is sent through the permission and engine
     * gates.
     */
    private void startCall(M800PendingCallInfo pendingCallInfo,
                           String userName,
                           String carrier,
                           String deviceId,
                           String internationalNumber,
                           Set<IM800CallSession.Media> medias,
                           Map<String, String> headers,
                           M800Call.M800CallType callType) {
        if (!ensureConfigured(userName, IM800CallSession.Direction.Outgoing)) {
            return;
        }

        if (engine.isRunning()) {
            logger.logError(TAG, "There is an existing system call!");
            notifyCallFailed(100,
                    "There is an existing system call!", userName, IM800CallSession.Direction.Outgoing);
            return;
        }

        if (hasOnnetCall()) {
            logger.logError(TAG, "There is an existing onnet call!");
            notifyCallFailed(101,
                    "There is an existing onnet call!", userName, IM800CallSession.Direction.Outgoing);
            return;
        }

        if (isCallClientOccupied()) {
            logger.logError(TAG, "The call client is occupied!");
            notifyCallFailed(105,
                    "The call client is occupied!", userName, IM800CallSession.Direction.Outgoing);
            return;
        }

        // The ICE flag is read from engineConfiguration when the task is built, not when it later
        // runs.
        runWhenPermitted(pendingCallInfo, new OutgoingCallTask(userName, deviceId,
                        carrier, internationalNumber, medias, headers, engineConfiguration.isIceEnabled()));
    }

    /**
     * Each session gets its own video surface manager and a SessionListener keyed by its call id.
     * The surface manager always receives defaultEngineUser, not the current engineUser.
     */
    private InternalCallSession createCallSession(M800Call call, String nativeContactId, Set medias) {
        VideoSurfaceManager videoSurfaceManager = mediaControllerFactory.createVideoSurfaceManager(defaultEngineUser, executor, logger, call, videoController, surfaceViewProvider);
        InternalCallSession session = callEnvironment.createCallSession(call, nativeContactId, medias, videoSurfaceManager, audioController, executor, logger);
        session.addCallSessionListener(new SessionListener(session.getCallID()));
        return session;
    }

    @Override
    public InternalCallSession createOnnetCallSession(M800Call call, @NonNull Set<IM800CallSession.Media> medias) {
        return createCallSession(call, null, medias);
    }

    /**
     * Adds each entry as a custom SIP header, then an X-SDK-Version header. With a null call or a
     * null map nothing is added, not even the version header. Keys and values are cast to String,
     * so other types throw ClassCastException.
     */
    private void addCustomHeaders(M800Call call, Map headers) {
        if (call != null && headers != null) {
            for (Object item : headers.entrySet()) {
                Map.Entry entry = (Map.Entry)item;
                call.addCustomSIPHeader((String)entry.getKey(), (String)entry.getValue());
            }

            call.addCustomSIPHeader("X-SDK-Version", M800CallSessionManager.getSDKVersion());
        }

    }

    /**
     * A cached session already Terminated or Destroyed clears the current id and gives null. An id
     * with no cache entry also gives null, but the id stays set.
     */
    @Override
    public IM800CallSession getCurrentSession() {

        String callId = getCurrentCallId();
        if (isBlank(callId)) {
            return null;
        }

        IM800CallSession session = sessionCache.get(callId);

        if (session != null) {
            IM800CallSession.State state = session.getState();
            if (state == IM800CallSession.State.Terminated || state == IM800CallSession.State.Destroyed) {
                setCurrentCallId(null);
                return null;
            }
        }

        return session;
    }

    @Override
    public void onHeadsetConnected() {
        if (getCurrentSession() != null) {
            audioController.applySpeaker(true);
        }
    }

    /**
     * Under the restartRequired lock, clears the stored and engine configuration. If a
     * configuration had been applied, it also clears the flag and stops the engine. It returns
     * true in every case, and onSignOut calls it.
     */
    @Override
    public boolean isBusy() {
        synchronized (restartRequired) {
            engineConfiguration = null;
            engine.setEngineConfiguration(null);
            if (restartRequired.get()) {
                restartRequired.set(false);
                engine.stop();
                return true;
            }
        }

        return true;
    }

    @Override
    public void removeStateListener(final M800CallEngineStateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * Only updates the vibrate flag that playRingtone passes to the alert.
     */
    @Override
    public void setIsReconciled(boolean isReconciled) {
        vibrateEnabled = isReconciled;
    }

    @Override
    public void addCallListener(final M800CallListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null!");
        }
        this.listeners.add(listener);
    }

    @Override
    public void makeCall(@NonNull String phoneNumber, @Nullable Map<String, String> headers) {
        makeCall(phoneNumber, null, headers);
    }

    /**
     * Offnet, audio-only call. A blank number reports 102. A number without a leading "+" gets "+"
     * plus getAppVersion() prefixed; for example, if that returns "1", "5551234" becomes
     * "+15551234". The result must pass isValidCallId, or 108 is reported. nativeContactId travels
     * in startCall's internationalNumber slot and becomes the session's contact id.
     */
    @Override
    public void makeCall(@NonNull String phoneNumber,
                         @Nullable String nativeContactId,
                         @Nullable Map<String, String> headers)
    {
        if (!ensureConfigured(phoneNumber, IM800CallSession.Direction.Outgoing)) {
            return;
        }

        if (isBlank(phoneNumber)) {
            notifyCallFailed(102, "missing phone number",
                    phoneNumber, IM800CallSession.Direction.Outgoing);
            return;
        }

        final String newPhoneNumber = phoneNumber.startsWith("+")
                ? phoneNumber
                : "+" + callEnvironment.getAppVersion() + phoneNumber;

        final M800PendingCallInfo pendingCallInfo = new M800PendingCallInfo.Builder()
                        .setRemoteUserId(newPhoneNumber)
                        .setDirection(IM800CallSession.Direction.Outgoing)
                        .setCallType(IM800CallSession.CallType.Offnet)
                        .setMedias(EnumSet.of(IM800CallSession.Media.AUDIO))
                        .build();

        if (isValidPhoneNumber(newPhoneNumber)) {
            // Metadata and carrier are empty strings here, so the OutgoingCallTask passes an empty
            // deviceId and carrier to the engine.
            startCall(pendingCallInfo, newPhoneNumber, "", "",
                          nativeContactId, EnumSet.of(IM800CallSession.Media.AUDIO), headers,
                          M800Call.M800CallType.Offnet);
        } else {
            notifyCallFailed(108, "Phonenumber is not valid",
                    newPhoneNumber, IM800CallSession.Direction.Outgoing);
        }
    }

    private boolean isValidPhoneNumber(String phoneNumber) {
        return phoneNumber != null && callEnvironment.isValidCallId(phoneNumber);
    }

    /**
     * Both locals come from getCallerId, so a 104 failure reports the caller id;
     * PushHandler.dispatch reads the real call id later.
     */
    @Override
    public void handlePushData(@NonNull Bundle bundle, @Nullable Map<String, String> customHeaders) {
        final String remoteUID = getCallerId(bundle);
        final String callID = getCallerId(bundle);

        if (!ensureConfigured(callID, IM800CallSession.Direction.Incoming)) {
            return;
        }

        // While another engine user holds the client, an incoming-call bundle is still given to
        // engine.parseIncomingCall but goes no further, and other push kinds are dropped.
        if (isCallClientOccupied()) {
            if (bundleParser.isIncomingCall(bundle)) {
                engine.parseIncomingCall(bundle);
            }
            return;
        }
        boolean isIncomingCall = bundleParser.isIncomingCall(bundle);
        boolean isCancelledCall = bundleParser.isCancelledCall(bundle);
        boolean isMissedCall = bundleParser.isMissedCall(bundle);
        boolean isCallEnded = bundleParser.isCallEnded(bundle);

        // Checked in a fixed order and the first match wins: incoming goes to IncomingPushHandler,
        // missed to StalePushHandler, cancelled to MissedPushHandler, call-ended to
        // CancelPushHandler. A bundle that matches several kinds takes the earliest.
        PushHandler mainHandler = null;
        if (isIncomingCall) {
            mainHandler = incomingHandler;
        } else if (isMissedCall) {
            mainHandler = staleHandler;
        } else if (isCancelledCall) {
            mainHandler = missedHandler;
        } else if (isCallEnded) {
            mainHandler = cancelHandler;
        }
        if (mainHandler == null) {
            logger.logWarn(TAG, "<handlePushNotification> Not a call push!");
            return;
        }
        PushTask task = new PushTask(bundle, customHeaders, mainHandler);
        M800PendingCallInfo pendingCallInfo = bundleParser.parsePendingCallInfo(bundle);
        // Only incoming pushes, which can create a session, go through the permission gate. The
        // rest clear any parked call info and go straight to the engine gate.
        if (isIncomingCall) {
            runWhenPermitted(pendingCallInfo, task);
        } else {
            this.pendingCallInfo = null;
            runWhenEngineStarted(task);
        }
    }

    /**
     * Unlike getCurrentSession, returns the cached session whatever its state.
     */
    @Override
    public IM800CallSession getCallSession(String callId) {
        if (isBlank(callId)) {
            return null;
        }
        return sessionCache.get(callId);
    }

    @Override
    public void addStateListener(final M800CallEngineStateListener listener) {
        stateListeners.add(listener);
    }

    /**
     * Only decides whether playRingtone includes the ringtone file.
     */
    @Override
    public void setIsForceHeld(boolean isForceHeld) {
        ringtoneEnabled = isForceHeld;
    }

    /**
     * Reacts to the device's own telephony state. RINGING or OFFHOOK force-holds the current
     * cached session, and IDLE lifts the hold. A missing or cancelled session is left alone.
     */
    private static class PhoneStateMonitor extends PhoneStateListener {

        private CallManagerImpl manager;
        private AbstractLogger logger;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            logger.logDebug(TAG, "<onCallStateChanged> state: "
                    + state + " incomingNumber: " + incomingNumber);
            CallSessionWrapper session = manager.sessionCache.get(manager.getCurrentCallId());
            if (session != null && !session.isCancelled()) {
                session.setIsForceHeld(state == TelephonyManager.CALL_STATE_RINGING
                        || state == TelephonyManager.CALL_STATE_OFFHOOK);
            }
        }

        private PhoneStateMonitor(CallManagerImpl manager, AbstractLogger logger) {
            this.manager = manager;
            this.logger = logger;
        }
    }

    /**
     * Per-session listener that asks the SDK to keep its connection in the background while the
     * call exists, and stops the alert when the call is answered or ends.
     */
    private class SessionListener implements IM800CallSession.Listener {


        private String sessionKey;

        @Override
        public void onSpeakerToggled(boolean enabled) {

        }

        @Override
        public void onStateChange(IM800CallSession.State newState) {
            switch (newState) {
                case Created:
                    // Created and Talking both request background keeping, and the flag makes the
                    // request happen once per session.
                    if (!keepInBackground) {
                        keepInBackground = true;
                        logger.logDebug(TAG, "Call session exists, "
                                + "keep connection in background.");
                        sdkInternal.setKeepConnectedInBackground(true,
                                sessionKey);
                    }
                    break;
                case Answering:
                    stopRingtone();
                    break;
                case Talking:
                    if (!keepInBackground) {
                        keepInBackground = true;
                        logger.logDebug(TAG, "Call session exists, "
                                + "keep connection in background.");
                        sdkInternal.setKeepConnectedInBackground(true,
                                sessionKey);
                    }
                    break;
                case Terminated:
                case Destroyed:
                    stopRingtone();
                    if (keepInBackground) {
                        keepInBackground = false;
                        logger.logDebug(TAG, "Call session ended, "
                                + "do not keep connection in background.");
                        sdkInternal.setKeepConnectedInBackground(false,
                                sessionKey);
                    }
                    break;
                default:
                    break;
            }
        }

        private void stopRingtone() {
            alertController.stopAlert();
        }

        /**
         * Tracks whether this session's background-keeping request is still active, so Terminated
         * and Destroyed release it only once.
         */
        private boolean keepInBackground = false;

        private SessionListener(String callId) {
            // Appending the call id gives each session its own key, so ending one call releases
            // only that call's request.
            this.sessionKey = "com.m800.sdk.call.internal.impl.M800CallManagerImpl.CALL_SESSION." + callId;
        }
    }

    private class ReconcileListener implements CallEngineInternal.CallChangeListener {

        @Override
        public void onCallChanged(M800IncomingCall incomingCall, M800OutgoingCall outgoingCall, boolean isWin) {
                onReconcileResult(incomingCall, outgoingCall, isWin);
        }
    }

    private class EngineStateListener implements M800CallEngineStateListener {

        @Override
        public void onStateChange(M800CallEngineState newState) {
            notifyEngineState(newState);
        }
    }
    /**
     * Common entry for push kinds. dispatch extracts the call id and caller id once, so each
     * handler works from the same values.
     */
    private abstract class PushHandler {

        final void dispatch(Bundle bundle, Map customHeaders) {
            final long now = System.currentTimeMillis();
            final String key = "callId";
            final String key2 = "c";
            // Reads "callId" and falls back to "c". With neither present, the push is logged as an
            // error and dropped before any handler runs.
            final String transform = bundle.getString(key, bundle.getString(key2, null));
            if (isBlank(transform)) {
                logger.logError(TAG, "Invalid push notification! Cannot find call id.");
                return;
            }
            handle(now, transform, getCallerId(bundle), bundle, customHeaders);
        }

        abstract void handle(long receivedAt, String callId, String callerId, Bundle bundle,
                    Map customHeaders);
    }
    /**
     * Answers from this manager's current session. getCurrentSession already returns null for
     * Terminated or Destroyed, so alive here means a current cached session in any other state.
     */
    private class DefaultEngineUser implements CallEngineUser {


        @Override
        public boolean isCallAlive() {
            IM800CallSession session = getCurrentSession();
            return session != null
                    && session.getState() != IM800CallSession.State.Terminated
                    && session.getState() != IM800CallSession.State.Destroyed;
        }

        @Override
        public boolean isTalking() {
            IM800CallSession session = getCurrentSession();
            return session != null
                    && session.getState() == IM800CallSession.State.Talking;
        }
    }

    private class SdkEventListener extends M800SDKInternalListener {

        /**
         * Ignored while another engine user holds the client, or when provisioning gives no
         * configuration. Once a configuration has been applied, a different one replaces it and
         * restarts a non-stopped engine; an equal one is ignored. Before that, the configuration
         * is applied and marked, without a restart.
         */
        @Override
        public void onProvisionInformationUpdate() {
            if (isCallClientOccupied()) {
                return;
            }

            M800CallEngineConfiguration configToApply;

            configToApply = buildEngineConfiguration();

            if (configToApply == null) {
                return;
            }

            if (restartRequired.get()) {
                if (engineConfiguration != null && !configToApply.equals(engineConfiguration)) {
                    setConfiguration(configToApply);
                    if (engine.getState() != M800CallEngineState.STOPPED) {
                        engine.stop();
                        engine.start();
                    }
                }
            } else {
                applyConfiguration(configToApply);
            }

        }

        /**
         * Acts only after a configuration has been applied and the token differs; TextUtils.equals
         * treats two nulls as equal. It then rebuilds the whole configuration from provisioning
         * and restarts the engine unless it is STOPPED.
         */
        @Override
        public void onSSOTokenUpdated(String newToken) {
            if (isCallClientOccupied()) {
                return;
            }

            if (engineConfiguration != null && restartRequired.get()) {
                String currentToken = engineConfiguration.getSSOToken();
                if (!TextUtils.equals(currentToken, newToken)) {
                    M800CallEngineConfiguration configuration = buildEngineConfiguration();
                    setConfiguration(configuration);
                    if (engine.getState() != M800CallEngineState.STOPPED) {
                        engine.stop();
                        engine.start();
                    }
                }
            }
        }

        /**
         * Clears the configuration through isBusy, which also stops the engine if a configuration
         * had been applied.
         */
        @Override
        public void onSignOut() {
            isBusy();
        }
    }

    /**
     * Deferred body of an outgoing call, run after the permission and engine gates.
     */
    private class OutgoingCallTask implements Runnable {
        private String userName;
        private String deviceId;
        private String carrier;
        private String internationalNumber;
        private Set medias;
        private Map headers;
        private boolean iceEnabled;

        @Override
        public void run() {
            // Airplane mode reports 106 before the engine is touched.
            if (callEnvironment.isAirplaneModeOn(context)) {
                notifyCallFailed(106, "The mediarecorder has been occupied",
                        userName, IM800CallSession.Direction.Outgoing);
                return;
            }

            // deviceId carries the metadata string for onnet calls and "" for offnet ones, as
            // passed by startCall.
            M800OutgoingCall call = engine.startOutgoingCall(userName, deviceId,
                    carrier, null, "");
            // A null engine call is only logged; listeners get no failure callback.
            if (call == null) {
                logger.logError(TAG, "Failed to create outgoing call to: " + userName);
                return;
            }

            logger.logDebug(TAG, "Make call to userName: "
                    + userName
                    + "  carrier: "
                    + carrier);

            InternalCallSession session = createCallSession(call, internationalNumber, medias);

            CallSessionWrapper wrap = callEnvironment.wrapSession(session);

            // Caching comes before notifyCallCreated, so listeners calling getCurrentSession find
            // this session. Headers are added before dial so they go out with it.
            cacheCallSession(wrap);

            notifyCallCreated(wrap, IM800CallSession.Direction.Outgoing);

            addCustomHeaders(call, headers);

            wrap.dial(iceEnabled);
        }

        OutgoingCallTask(String userName, String deviceId, String carrier, String internationalNumber,
                         Set medias, Map headers, boolean iceEnabled) {
            this.userName = userName;
            this.deviceId = deviceId;
            this.carrier = carrier;
            this.internationalNumber = internationalNumber;
            this.medias = medias;
            this.headers = headers;
            this.iceEnabled = iceEnabled;
        }
    }
    /**
     * Handles pushes classified as cancelled. It clears any stale timestamp, requires both ids,
     * resets the engine and lets it parse the bundle. It reports a missed call unless the id was
     * already evicted, or the current outgoing call to the same caller matches pendingPushCallId.
     */
    private class MissedPushHandler extends PushHandler {

        @Override
        void handle(long receivedAt, String callId, String callerId,
                       Bundle bundle, Map customHeaders) {
            if (callId != null && staleCallTimes.containsKey(callId)) {
                staleCallTimes.remove(callId);
            }
            logger.logDebug(TAG, "<handlePushNotification> Received missed call push...");
            if (isBlank(callId) || isBlank(callerId)) {
                logger.logError(TAG, "<handlePushNotification> Empty remote user name or callId!");
                return;
            }
            engine.reset();
            engine.parseIncomingCall(bundle);
            // An id that is present with a null value was already evicted by an earlier push, so a
            // repeat stops here and the missed call is reported once.
            if (sessionCache.contains(callId) && sessionCache.get(callId) == null) {
                return;
            }
            // Eviction happens before the outgoing-call check, so later pushes for this id stop at
            // the check above even when this one is suppressed.
            evictCall(callId);
            if (getCurrentSession() != null
                    && getCurrentSession().getDirection() == IM800CallSession.Direction.Outgoing
                    && getCurrentSession().getRemoteUserID().equals(callerId)
                    && !TextUtils.isEmpty(pendingPushCallId)
                    && pendingPushCallId.equals(callId)) {
                return;
            }
            Set<IM800CallSession.Media> medias = bundleParser.parseMedias(bundle);

            logger.logDebug(TAG, "<handlePushNotification> Save missed call into database");
            notifyMissedCall(callId, callerId, medias);
        }
    }

    /**
     * Handles incoming-call pushes. When isNetworkAvailable is true, the bundle goes to
     * engine.handlePushData and failure 100 is reported. Airplane mode reports 106. Otherwise
     * duplicate and stale checks run before a session is created.
     */
    private class IncomingPushHandler extends PushHandler {
        @Override
        void handle(long receivedAt, String callId, String callerId,
                    Bundle bundle, Map customHeaders) {
            if (callEnvironment.isNetworkAvailable(context)) {
                logger.logWarn(TAG, "<handlePushNotification> Reject call since "
                        + "TelephonyManager is busy");

                engine.handlePushData(bundle);

                notifyCallFailed(100,
                        "<handlePushNotification> Reject call since TelephonyManager is busy",
                        callerId, IM800CallSession.Direction.Incoming);
                return;
            }

            if (callEnvironment.isAirplaneModeOn(context)) {
                notifyCallFailed(106, "The mediarecorder has been occupied",
                        callerId, IM800CallSession.Direction.Incoming);
                return;
            }

            engine.reset();

            CallSessionWrapper wrapper = sessionCache.get(callId);
            if (wrapper != null) {
                // a push for a call seen within the last day is a duplicate
                if (Math.abs(System.currentTimeMillis() - wrapper.getStartTime().getTime()) < 24L * 60 * 60 * 1000) {
                    logger.logWarn(TAG, "<handlePushNotification> Received "
                            + "duplicate push, call is already handled");
                    return;
                }
                // A cached session for this id that is 24 hours old or older is removed, and the
                // push is treated as a new call.
                removeCall(callId);
            } else if (callId != null && staleCallTimes.containsKey(callId)) {
                long time = (Long) staleCallTimes.get(callId);
                staleCallTimes.remove(callId);
                if (System.currentTimeMillis() - time < DateUtils.MINUTE_IN_MILLIS) {
                    return;
                }
            }
            M800IncomingCall call = engine.parseIncomingCall(bundle);
            // A reconciled wrapper already carries this call through the outgoing session, so no
            // second session is created for it.
            CallSessionWrapper cacheSession = sessionCache.get(callId);
            if (cacheSession != null && cacheSession.isReconciled()) {
                logger.logDebug(TAG, "mReconcileCallId:" + cacheSession.getCallID());
                return;
            }
            if (call == null) {
                logger.logError(TAG, "failed to create incoming call session for unknown reason.");
                return;
            }
            addCustomHeaders(call, customHeaders);
            logger.logDebug(TAG, "<handlePushNotification> Received incoming push call...");
            IM800CallSession currentSession = getCurrentSession();
            String pushId = call.getPushCallId();
            // Rejects with "Busy" only when a different call is current; a session with the same
            // push id continues.
            if (currentSession != null && !isSameCallId(currentSession.getCallID(), pushId)) {
                logger.logWarn(TAG, "<handlePushNotification> User is in another call, "
                        + "reject the call!");
                call.reject("Busy");
                return;
            }

            Set<IM800CallSession.Media> medias = bundleParser.parseMedias(bundle);

            InternalCallSession session = createOnnetCallSession(call, medias);

            CallSessionWrapper wrap = callEnvironment.wrapSession(session);

            cacheCallSession(wrap);

            // Communication mode and the alert start only when audio controls are enabled and the
            // ringtone file exists on disk. Otherwise the session is still created and announced
            // with no alert.
            if (callConfiguration.isAudioControlsEnabled()) {
                if (ringtoneFile != null && ringtoneFile.exists()) {
                    audioController.applyCommunicationMode(true, session);
                    playRingtone();
                }
            }


            // Announced after caching, so listeners see it through getCurrentSession.
            notifyCallCreated(wrap, IM800CallSession.Direction.Incoming);
        }
    }

    /**
     * Runnable that carries one push through the gates to its chosen handler.
     */
    private class PushTask implements Runnable {
        private Bundle bundle;
        private Map headers;
        private PushHandler handler;

        @Override
        public void run() {
            handler.dispatch(bundle, headers);
        }

        PushTask(Bundle bundle, Map headers, PushHandler handler) {
            this.bundle = bundle;
            this.headers = headers;
            this.handler = handler;
        }
    }

    /**
     * Handles call-ended pushes. A cached session for the id is terminated and removed; unknown
     * ids are ignored.
     */
    private class CancelPushHandler extends PushHandler {
        @Override
        void handle(long receivedAt, String callId, String callerId,
                    Bundle bundle, Map customHeaders) {
            CallSessionWrapper wrapper = sessionCache.get(callId);
            if (wrapper != null) {
                wrapper.terminate();
                removeCall(callId);
            }
        }
    }

    /**
     * Handles pushes classified as missed. An unanswered cached session is terminated and removed,
     * and an answered one is left alone. With no cached session, the receipt time is stored so an
     * incoming push for the id within a minute is dropped.
     */
    private class StalePushHandler extends PushHandler {


        @Override
        void handle(long receivedAt, String callId, String callerId, Bundle bundle, Map customHeaders) {
            CallSessionWrapper callSessionWrapper = sessionCache.get(callId);

            // wait for further calls, it might be canceled
            if (callSessionWrapper != null) {
                if (!callSessionWrapper.isAnswered()) {
                    callSessionWrapper.terminate();
                    removeCall(callId);
                }
            } else {
                staleCallTimes.put(callId, System.currentTimeMillis());
            }
        }
    }

    /**
     * Stores a null value under the id instead of removing it. This is the marker
     * MissedPushHandler looks for by testing contains together with a null get.
     */
    private void evictCall(String callId) {
        synchronized (sessionCache) {
            sessionCache.put(callId, null);
            logger.logDebug(TAG, "Cache missed call id = " + callId);
        }

    }
}
