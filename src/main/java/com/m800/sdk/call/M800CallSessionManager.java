package com.m800.sdk.call;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.msme.api.Log;
import com.m800.sdk.M800SDK;
import com.m800.sdk.call.internal.M800SDKCallInternal;
import com.m800.sdk.call.internal.engine.CallManagerImpl;
import com.m800.sdk.call.internal.util.logging.AbstractLogger;
import com.m800.sdk.call.internal.util.logging.MsmeLogger;
import com.m800.sdk.call.internal.util.logging.Slf4jFileLogProxy;

import java.io.File;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide entry point for calls. init() must run once, after M800SDK is initialized, before
 * getInstance() or any instance method; every call is passed to CallManagerImpl.
 */
public final class M800CallSessionManager {

    /**
     * Unable to call If using the system phone call
     */
    public static final int ERROR_BUSY_SYSTEM_CALL = 100;
    /**
     * Unable to call If current on-going call is onnet call
     */
    public static final int ERROR_BUSY_ONNET_CALL = 101;
    /**
     * M800's call engine is occupied
     */
    public static final int ERROR_BUSY_OCCUPIED = 105;
    /**
     * M800's call engine is unable to call because the media recorder is occupied
     */
    public static final int ERROR_BUSY_MEDIA_RECORDER_OCCUPIED = 106;
    /**
     * Missing required phone number to call
     */
    public static final int ERROR_MISSING_PHONE_NUMBER = 102;
    /**
     * Missing required call configuration
     */
    public static final int ERROR_NO_CALL_CONFIGURATION = 104;
    /**
     * Missing required permissions for making a call
     */
    public static final int ERROR_MISSING_PERMISSIONS = 107;
    /**
     * The phone number is invalid
     */
    public static final int ERROR_INVALID_PHONE_NUMBER = 108;

    /**
     * Set only by init(); a second init() throws instead of replacing it.
     */
    private static M800CallSessionManager instance;

    /**
     * Read by init() when it builds the logger, so setLogLevel() must be called before init() to
     * take effect.
     */
    private static int logLevel = CallLogLevels.ERROR;
    private CallManagerImpl sdkInternal;

    /**
     * Replaces the static file logger on the msme Log class for the whole process.
     */
    private static void configureFileLogger() {
        com.m800.msme.api.Log.FileLogger = Slf4jFileLogProxy.create();
    }

    private M800CallSessionManager(Context context, M800CallConfiguration configuration, AbstractLogger logger) {
        sdkInternal = CallManagerImpl.create(context, configuration, logger);
    }

    /**
     * Adds a listener for this M800 call engine state change.
     *
     * @param listener Listener
     * @see #removeCallEngineStateListener(M800CallEngineStateListener)
     */
    public void addCallEngineStateListener(@NonNull M800CallEngineStateListener listener) {
        sdkInternal.addStateListener(listener);
    }

    /**
     * Adds a call listener for this M800 call engine.
     *
     * @param listener Listener
     * @see #removeCallListener(M800CallListener cb)
     */
    public void addCallListener(M800CallListener listener) {
        sdkInternal.addCallListener(listener);
    }

    /**
     * Cleans up pending call
     */
    public void clearPendingCall() {
        sdkInternal.release();
    }

    /**
     * Get M800CallSessionManager instance.
     *
     * @return An instance of M800CallSessionManager
     * @throws IllegalStateException If M800CallSessionManager has not been initialized
     * @see M800CallSessionManager#init(Context, M800CallConfiguration)
     */
    @NonNull
    public static M800CallSessionManager getInstance() {
        // Throws until init() has completed successfully.
        if (instance == null)
            throw new IllegalStateException("You need to call M800CallClient.init(Context, M800CallResources) first.");
        else
            return instance;
    }

    /**
     * Gets the M800 call engine's configuration.
     *
     * @return M800CallEngineConfiguration
     */
    public M800CallEngineConfiguration getCallEngineConfiguration() {
        return sdkInternal.getConfiguration();
    }

    /**
     * Checks the M800 call engine's state.
     *
     * @return Call engine state
     * @see M800CallEngineState
     */
    public M800CallEngineState getCallEngineState() {
        return sdkInternal.getState();
    }

    /**
     * Gets the call session of M800 call engine with specific call id.
     *
     * @param callID Call ID
     * @return IM800CallSession
     * @see IM800CallSession
     */
    public IM800CallSession getCallSession(@NonNull String callID) {
        return sdkInternal.getCallSession(callID);
    }

    /**
     * Gets the current call session of M800 call engine.
     *
     * @return IM800CallSession
     * @see IM800CallSession
     */
    public IM800CallSession getCurrentCallSession() {
        return sdkInternal.getCurrentSession();
    }

    /**
     * Returns the directory to debug log files
     *
     * @return Debug log directory
     */
    public File getDebugLogDirectory() {
        return sdkInternal.getDataDirectory();
    }

    public M800PendingCallInfo getPendingCallInfo() {
        return sdkInternal.getPendingCallInfo();
    }

    /**
     * Returns the current SDK version.
     *
     * @return SDK version
     */
    @NonNull
    public static String getSDKVersion() {
        return "3.2.0.100 (100)";
    }

    /**
     * Handles the pending call request.
     */
    public void handlePendingCall() {
        sdkInternal.reset();
    }

    /**
     * Makes a phone call with a phone number.
     *
     * @param phoneNumber Phone number
     */
    public void makeOffnetCall(@NonNull String phoneNumber) {
        makeOffnetCall(phoneNumber, null, null);
    }

    /**
     * Makes a phone call with a caller name.
     *
     * @param phoneNumber Phone number
     * @param callerName  Caller name
     */
    public void makeOffnetCall(@NonNull String phoneNumber, @Nullable String callerName) {
        makeOffnetCall(phoneNumber, callerName, null);
    }

    /**
     * Makes a phone call to the specific phone number.
     *
     * @param phoneNumber   Phone number
     * @param callerName    Caller name
     * @param customHeaders Custom headers
     */
    public void makeOffnetCall(@NonNull String phoneNumber, @Nullable String callerName, @Nullable Map<String, String> customHeaders) {
        sdkInternal.makeCall(phoneNumber, callerName, customHeaders);
    }

    /**
     * Makes a call with a userId, and establish an on net call with the specified media.
     *
     * @param userId User Id
     * @param mediaSet Media for the call
     * @param customHeaders Custom headers
     */
    public void makeOnnetCall(@NonNull String userId, @NonNull Set<IM800CallSession.Media> mediaSet, @Nullable Map<String, String> customHeaders) {
        sdkInternal.makeOnnetCall(userId, mediaSet, customHeaders);
    }

    /**
     * Makes a call with a userId, and establish an on net call with the specified media.
     * Audio is used when no media is given.
     *
     * @param userId User Id
     * @param mediaSet Media for the call
     */
    public void makeOnnetCall(@NonNull String userId ,@Nullable IM800CallSession.Media... mediaSet) {
        // EnumSet drops duplicates and keeps declaration order; for example (VIDEO, VIDEO) becomes
        // {VIDEO}, and no arguments becomes {AUDIO}.
        EnumSet<IM800CallSession.Media> mediumSet = EnumSet.noneOf(IM800CallSession.Media.class);
        if (mediaSet != null) {
            mediumSet.addAll(Arrays.asList(mediaSet));
        }
        if (mediumSet.isEmpty()) {
            mediumSet.add(IM800CallSession.Media.AUDIO);
        }
        sdkInternal.makeOnnetCall(userId, mediumSet, null);
    }

    /**
     * Removes a listener added by {@link #addCallEngineStateListener(M800CallEngineStateListener)}.
     *
     * @param listener Listener
     * @see {@link #addCallEngineStateListener(M800CallEngineStateListener)}.
     */
    public void removeCallEngineStateListener(@NonNull M800CallEngineStateListener listener) {
        sdkInternal.removeStateListener(listener);
    }

    /**
     * Removes a listener added by {@link #addCallListener(M800CallListener)}.
     *
     * @param listener Listener
     * @see {@link #addCallListener(M800CallListener)}.
     */
    public void removeCallListener(M800CallListener listener) {
        sdkInternal.removeCallListener(listener);
    }

    /**
     * Set IncomingCallCustomHeadersAdapter
     *
     * @param adapter IncomingCallCustomHeadersAdapter
     * @see M800IncomingCallCustomHeadersAdapter
     */
    public void setIncomingCallCustomHeadersAdapter(M800IncomingCallCustomHeadersAdapter adapter) {
        sdkInternal.setIncomingCallCustomHeadersAdapter(adapter);
    }

    /**
     * Set the call ringer ringtone enabled or not
     * @param enabled ringer ringtone enabled
     */
    public void setRingerRingtoneEnabled(boolean enabled) {
        sdkInternal.setIsForceHeld(enabled);
    }

    /**
     * Set the call ringer vibration enabled or not
     * @param enabled ringer vibration enabled
     */
    public void setRingerVibrationEnabled(boolean enabled) {
        sdkInternal.setIsReconciled(enabled);
    }

    /**
     * Start M800CallEngine.
     *
     * @param callEngineConfiguration configuration to start the M800CallEngine
     * @return true if the SDK is able to start using the given configuration
     */
    public boolean startCallEngine(@Nullable M800CallEngineConfiguration callEngineConfiguration) {
        return sdkInternal.isConfigurationValid(callEngineConfiguration);
    }

    /**
     * Checks run in this order: M800SDK on the classpath, M800SDK initialized, then not already
     * initialized. Any failure throws IllegalStateException and leaves no instance.
     */
    public static void init(Context context, M800CallConfiguration configuration) {
        // Class.forName probes for M800SDK first, so a missing library gives an
        // IllegalStateException here instead of a class-loading error at the isInitialized() call.
        try {
            Class.forName("com.m800.sdk.M800SDK");
            if (!M800SDK.isInitialized()) {
                throw new IllegalStateException("M800SDK is not initialized");
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Missing M800SDK. M800SDK is required to initialize M800CallSessionManager");
        }

        if (isInitialized()) {
            throw new IllegalStateException("M800CallSessionManager initialized already");
        }

        // The file logger and level are set before CallManagerImpl is created so it receives an
        // already configured logger.
        configureFileLogger();
        AbstractLogger logger = new MsmeLogger();
        logger.setLevel(logLevel);

        // Assigned last, so if creation throws, isInitialized() stays false and init() can be
        // tried again.
        instance = new M800CallSessionManager(context, configuration, logger);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Only allowed before init(), because init() reads logLevel once. MUTE also disables the
     * default Android logger; the level is passed to msme Log at once.
     */
    public static void setLogLevel(int level) {
        if (isInitialized()) {
            throw new IllegalStateException("Cannot set log level after init");
        }
        logLevel = level;

        // Set default android logger enable/disable when set log level
        com.m800.msme.api.Log.EnabledDefaultAndroidLogger = logLevel != CallLogLevels.MUTE;
        com.m800.msme.api.Log.setLogLevel(logLevel);
    }

    /*package*/ M800SDKCallInternal getInternal() {
        // Package-private; code outside this package reaches it only through
        // M800SDKCallInternalAccessor.
        return sdkInternal;
    }

}
