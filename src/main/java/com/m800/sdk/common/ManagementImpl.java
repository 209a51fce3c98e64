/*
 * Manages the user account and server link for the SDK: sign-up and sign-out, connecting and
 * disconnecting, extra identities, devices, push tokens and incoming push payloads. At most one
 * ElvavoUserConnection is held at a time, guarded by lock; getOrCreateConnection creates it from
 * SdkImpl settings and disconnectInternal disposes of it, and both report the change back to
 * SdkImpl. The signedUp flag starts from stored credentials, gates connecting and most server
 * requests, is set by a successful sign-up and is cleared by signout. Connection events and push
 * notifications reach this class through two inner handlers and are passed to registered listeners
 * on the main thread, while network work is submitted to ElvavoServiceExecutor. Most requests
 * return an immediate code: a failing code is reported to the caller's callback at once, and
 * otherwise the server's answer arrives through IqCallbackAdapter or HttpResponseCallback.
 */
package com.m800.sdk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.sdk.IM800Management;
import com.m800.sdk.M800ApplicationPlatform;
import com.m800.sdk.M800Device;
import com.m800.sdk.M800Error;
import com.m800.sdk.M800UserIdentity;
import com.m800.sdk.M800ValidationToken;
import com.m800.sdk.credit.impl.CreditManagerImpl;
import com.m800.sdk.notification.M800PushNotification;
import com.elvavo.Log;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.ElvavoPacketError;
import com.elvavo.channel.packet.ElvavoPresence;
import com.elvavo.channel.packet.ElvavoResponse;
import com.elvavo.connect.HttpRequestManager;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.ElvavoConnectInteractor;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.connect.carriersettings.M800CarrierSettings;
import com.elvavo.connect.carriersettings.RetrieveCarrierSettingsException;
import com.elvavo.connect.impl.ConnectionConfig;
import com.elvavo.connect.impl.ElvavoConnectImpl;
import com.elvavo.connect.impl.SignupRequestHandler;
import com.elvavo.connect.object.ConnectionCallback;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.database.UserIdentityRecord;
import com.elvavo.management.messages.MUMSActiveDeviceListResponse;
import com.elvavo.management.messages.MUMSDevice;
import com.elvavo.management.messages.dto.MUMSAttribute;
import com.elvavo.management.messages.dto.MUMSInstanceAllocation;
import com.elvavo.management.messages.dto.MUMSVersionUpgrade;
import com.elvavo.management.messages.enums.IdentityType;
import com.elvavo.management.messages.enums.ValidationType;
import com.elvavo.management.messages.http.MUMSHttpErrorResponse;
import com.elvavo.management.messages.v2.MUMSUserIdentity;
import com.elvavo.management.messages.v2.MUMSUserSignupResponseV2;
import com.elvavo.notification.DeviceInfoNotification;
import com.elvavo.notification.ElvavoPushNotificationType;
import com.elvavo.notification.NotificationContent;
import com.elvavo.notification.NotificationFilter;
import com.elvavo.notification.VersionUpgradeListener;
import com.elvavo.notification.dispatch.NotificationFactory;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.ElvavoServiceExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class ManagementImpl implements IM800Management {
    private final static String logTag = "i";
    /**
     * Port used for an SBC allocation whose stored port cannot be parsed as an integer.
     */
    private final static int DEFAULT_M800_SBC_PORT = 5222;
    /**
     * True once the user has credentials. It is checked before connecting and before most server
     * requests, set after a sign-up response and cleared by signout with compareAndSet, so only
     * one signout call does the teardown.
     */
    final AtomicBoolean signedUp;
    private ManagementDelegate delegate;
    private ElvavoUserConnection connection;
    private final SdkImpl sdkContext;
    /**
     * Monitor guarding connection; getConnectionSafe, clearConnection and getOrCreateConnection
     * all read or replace the field while holding it.
     */
    private final Object lock;
    /**
     * Copy-on-write sets let the main-thread loops below iterate without copying while other
     * threads add or remove listeners.
     */
    private final Set connectionListeners;
    /**
     * Plain HashSet, so every access, including the snapshot taken in handleDeviceSignup,
     * synchronizes on the set itself.
     */
    private final Set deviceListeners;
    private final Set pushNotificationListeners;
    private final Set signoutListeners;
    private final ConnectionEventHandler connectionEventHandler;
    private final PushNotificationHandler pushHandler;
    private IM800Management.SystemUpdateListener systemUpdateListener;
    /**
     * Set by compareAndSet at the start of signupInternal and reset when the sign-up request
     * answers, so two overlapping sign-ups cannot both reach the server.
     */
    private AtomicBoolean signingUp;
    /**
     * Written from connection callbacks and read by isConnected on any thread, hence volatile.
     */
    private volatile boolean connected = false;
    /**
     * Used as fallback hosts for new connection configs only while useOverrideHost is true;
     * setOverrideHosts also pushes them straight to a live connection.
     */
    private String[] overrideHosts;
    private boolean useOverrideHost;

    /**
     * Listener sets are created before anything can call back into this object, and the broadcast
     * receiver is registered last, once the remaining state is ready.
     */
    ManagementImpl(SdkImpl context) {
        Log.d(logTag, "ManagementImpl");

        this.sdkContext = context;

        lock = new Object();
        connectionListeners = new CopyOnWriteArraySet();
        deviceListeners = new HashSet<>();
        connectionEventHandler = new ConnectionEventHandler();
        pushHandler = new PushNotificationHandler();
        pushNotificationListeners = new CopyOnWriteArraySet();
        signoutListeners = new CopyOnWriteArraySet();
        // Marks the stored app settings as a fresh startup each time this object is built.
        ElvavoDatabase.appSettings.freshStartup.set(true);
        // All three stored values must be non-empty: for example a saved JID and password with an
        // empty token gives false, so connect() refuses until sign-up runs again.
        signedUp = new AtomicBoolean(
                !TextUtils.isEmpty(ElvavoDatabase.userSettings.getCurrentUserJid()) &&
                        !TextUtils.isEmpty(ElvavoDatabase.userSettings.getPassword()) &&
                        !TextUtils.isEmpty(ElvavoDatabase.userSettings.getToken()));
        signingUp = new AtomicBoolean(false);

        // SdkImpl is the delegate, so connection creation, sign-out, session id and auth changes
        // are all reported back to it.
        delegate = context;
        // The filter covers airplane-mode and connectivity broadcasts; NetworkChangeReceiver acts
        // only on the connectivity action.
        IntentFilter filter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.getContext().registerReceiver(new NetworkChangeReceiver(), filter);
    }

    /**
     * Swaps the connection out under lock and then tears it down outside the lock, so dispose()
     * does not run while other threads wait for lock.
     */
    private void disconnectInternal() {
        Log.v(logTag, "<disconnect> start...");
        ElvavoUserConnection connection;
        synchronized (lock) {
            connection = getConnectionSafe();
            // clearConnection takes lock again; Java monitors are reentrant, so this nested
            // acquisition does not block.
            clearConnection();
        }

        // Listeners are detached before dispose, so this object stops getting events and push
        // notifications from the old connection.
        if(connection != null) {
            connection.removeConnectionListener(connectionEventHandler);
            connection.removeNotifier(pushHandler);
            connection.dispose();
        }
        Log.v(logTag, "<disconnect> end");
    }

    /**
     * Builds the SBC allocation list from stored settings, ordered by priority first and then SBC
     * before SBC_PUSH; with two priorities the list holds at most four entries, and missing or
     * host-less entries are logged and skipped.
     */
    private List buildAllocations() {
        List result = new ArrayList();
        for (MUMSInstanceAllocation.Priority priority : MUMSInstanceAllocation.Priority.values()) {
            // Only the SBC and SBC_PUSH allocation types go into the provision information.
            final MUMSInstanceAllocation.Type[] sbcTypes = {
                    MUMSInstanceAllocation.Type.SBC,
                    MUMSInstanceAllocation.Type.SBC_PUSH
            };
            for (MUMSInstanceAllocation.Type type : sbcTypes) {
                MUMSInstanceAllocation allocation =
                        ElvavoDatabase.appSettings.getAllocationByPriority(type, priority);

                if (allocation != null) {
                    if (TextUtils.isEmpty(allocation.getHost())) {
                        Log.w(logTag, "MUMSInstanceAllocation has null host! Type: " + type +
                                "  Priority: " + priority);
                    } else {
                        M800Allocation.Builder builder = new M800Allocation.Builder();
                        builder.host(allocation.getHost());
                        try {
                            // A port of "5223" becomes 5223; a non-numeric or null port makes
                            // parseInt throw NumberFormatException and the default 5222 is used
                            // instead.
                            builder.port(Integer.parseInt(allocation.getPort()));
                        } catch (NumberFormatException e) {
                            Log.e(logTag, "No port info for SBC host, use default 5222");
                            builder.port(DEFAULT_M800_SBC_PORT);
                        }
                        builder.protocol(allocation.getProtocol());
                        builder.type(allocation.getType());
                        // The priority is passed on by its enum constant name rather than its
                        // ordinal.
                        builder.priority(priority.name());
                        result.add(builder.build());
                    }
                } else {
                    Log.e(logTag, "Cannot get MUMSInstanceAllocation! Type: " + type + "  Priority: " + priority);
                }
            }
        }

        return result;
    }

    /**
     * Also passes null to SdkImpl so it drops its reference to the old connection; callers hold
     * lock or take it here.
     */
    private void clearConnection() {
        synchronized (lock) {
            connection = null;
            sdkContext.attachConnection(connection);
        }
    }

    /**
     * Returns the current connection or null; callers must still handle null because another
     * thread can clear the field right after this returns.
     */
    private ElvavoUserConnection getConnectionSafe() {
        synchronized (lock) {
            return connection;
        }
    }

    /**
     * Triggers a reconnect when the active network reaches the connected state.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the connectivity action is acted on; other actions in the filter return without
            // effect.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = manager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    // A reconnect is attempted only while a connection object exists, so after
                    // disconnect() or signout a network change does not bring the link back;
                    // connect() still returns false if the user is not signed up.
                    if (getConnectionSafe() != null) {
                        Log.d(logTag, "Network connected, reconnect now.");
                        connect();
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when there is no error body or it has no error object, so callers must treat -1
     * as "no server code".
     */
    private long getErrorCode(MUMSHttpErrorResponse errorResponse) {
        long errorCode = -1;

        if (errorResponse != null && errorResponse.getError() != null) {
            errorCode = errorResponse.getError().getCode();
        }

        return errorCode;
    }

    /**
     * Maps a server device record to the SDK type; isCurrentDevice is true only when userId is
     * non-null and equals the record's id, for example the connection's own device identifier in
     * getDeviceList.
     */
    private M800Device toM800Device(MUMSDevice mumsDevice, String userId) {
        M800Device device = new M800Device();
        String deviceId = mumsDevice.getId();

        device.setId(deviceId);
        device.setIsCurrentDevice(userId != null && userId.equals(deviceId));
        device.setApplicationIdentifier(mumsDevice.getApplicationIdentifier());
        device.setCity(mumsDevice.getCity());
        device.setCountry(mumsDevice.getCountry());
        device.setCountry(mumsDevice.getCountry());
        device.setDeviceModel(mumsDevice.getDevice_model());
        device.setIp(mumsDevice.getIp());
        device.setLastSeenTimestamp(mumsDevice.getLast_seen_timestamp());
        device.setOSVersion(mumsDevice.getOs_version());
        // An unrecognised platform identifier is logged and leaves the platform unset instead of
        // failing the whole conversion.
        try {
            device.setApplicationPlatform(M800ApplicationPlatform.fromIdentifier(mumsDevice.getPlatform()));
        } catch (IllegalArgumentException e) {
            Log.e(logTag, "Invalid platform!", e);
        }

        return device;
    }

    /**
     * PHONE_NUMBER maps to PhoneNumber and SDK to SourceNetwork; null and any other type give
     * null. toIdentityType below is the reverse mapping.
     */
    private M800UserIdentity.Type toM800IdentityType(IdentityType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case PHONE_NUMBER:
                return M800UserIdentity.Type.PhoneNumber;
            case SDK:
                return M800UserIdentity.Type.SourceNetwork;
            default:

                return null;
        }
    }

    /**
     * Rebuilds an SDK identity from a stored record; the display name is not part of the record
     * and stays unset.
     */
    private M800UserIdentity toUserIdentity(UserIdentityRecord record) {
        return new M800UserIdentity(
                record.getIdentifier(),
                record.getCountryCode(),
                toM800IdentityType(record.getType()));
    }

    /**
     * Returns the single shared connection, creating it if none exists. A fresh config is built
     * from SdkImpl settings on every call, but it only matters when a connection is created or
     * when createNewIfExisting is true, in which case the existing instance receives the new
     * config instead of being replaced.
     */
    private ElvavoUserConnection getOrCreateConnection(NotificationContent notification, boolean createNewIfExisting) {
        synchronized (lock) {
            // Fallback hosts come from overrideHosts while useOverrideHost is set, otherwise from
            // the SDK sign-up hosts.
            ConnectionConfig config = new ConnectionConfig.ConnectionConfigBuilder(sdkContext.getContext())
                    .setApplicationKey(sdkContext.applicationKey)
                    .setApplicationName(sdkContext.carrier)
                    .setApplicationIdentifier(sdkContext.applicationIdentifier)
                    .setVersionString(sdkContext.applicationVersion)
                    .setPlatformIdentifier(sdkContext.applicationPlatform.getPlatformIdentifier())
                    .setApiKey(sdkContext.developerKey)
                    .setDeviceToken(sdkContext.capabilities)
                    .setDeviceId(sdkContext.expiration)
                    .setRegion(sdkContext.capabilitiesSignature)
                    .setPushEnabled(!Log.sEnabledDefaultAndroidLogger)
                    .setServerName(sdkContext.certificateForIM)
                    .setRawHosts(sdkContext.defaultImHosts)
                    .setFallbackHosts(useOverrideHost ? overrideHosts : sdkContext.signupHosts)
                    .setRosterDisabled(sdkContext.rosterDisabled)
                    .setNativeContactSyncDisabled(sdkContext.nativeContactSyncDisabled)
                    .setSavingCallLogEnabled(sdkContext.savingCallLogEnabled)
                    .setSavingConferenceCallLogEnabled(sdkContext.savingConferenceCallLogEnabled)
                    .setCountingUnreadControlMessageEnabled(sdkContext.countingUnreadControlMessageEnabled)
                    .build();

            // A new connection gets the event handler, push filter and current version-upgrade
            // listener before it is published, so no early event is missed; SdkImpl and the
            // delegate are told while lock is still held.
            if (connection == null) {
                SignupRequestHandler newConnection = new SignupRequestHandler(config, sdkContext.getDBModuleManager());
                newConnection.addConnectionListener(connectionEventHandler);
                newConnection.addNotifier(pushHandler);
                attachUpdateListener(newConnection);
                connection = newConnection;
                sdkContext.attachConnection(newConnection);
                delegate.onConnectionCreated(newConnection);
            } else if (createNewIfExisting) {
                // Only the config changes here; listeners, notifier and the identity of the
                // connection object stay the same.
                connection.setConfig(config);
            }

            // A push payload is queued on the connection whether it was just created or already
            // existed.
            if (notification != null) {
                connection.addNotification(notification);
            }

            return connection;
        }
    }

    /**
     * Reverse of toM800IdentityType: PhoneNumber to PHONE_NUMBER, SourceNetwork to SDK, anything
     * else or null to null.
     */
    private IdentityType toIdentityType(M800UserIdentity.Type type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case PhoneNumber:
                return IdentityType.PHONE_NUMBER;
            case SourceNetwork:
                return IdentityType.SDK;
            default:
                return null;
        }
    }


    /**
     * Converts an SDK identity to the server form; the identifier type is sent as the enum
     * constant name, for example PHONE_NUMBER.
     */
    private MUMSUserIdentity toMUMSUserIdentity(M800UserIdentity identity) {
        MUMSUserIdentity mumsIdentity = new MUMSUserIdentity();
        mumsIdentity.setIdentifier(identity.getIdentifier());
        mumsIdentity.setIdentifierType(toIdentityType(identity.getType()).name());
        mumsIdentity.setCountryCode(identity.getCountryCode());
        String displayName = identity.getDisplayName();
        // Profile attributes are attached only for a non-empty display name, so an identity
        // without one carries no attribute list.
        if (!TextUtils.isEmpty(displayName)) {
            mumsIdentity.setProfileAttributes(buildProfileAttributes(displayName));
        }

        return mumsIdentity;
    }

    /**
     * Picks the message in this order: the server's own message, a generic invalid-content
     * description when the body has no error object, and the local error description when there is
     * no body at all; for example a null response with code 42 yields
     * ElvavoError.fromCode(42).getDescription().
     */
    private String getErrorMessage(long errorCode, MUMSHttpErrorResponse response) {
        String message;
        if (response != null) {
            if (response.getError() != null) {
                message = response.getError().getMessage();
            } else {
                message = ElvavoError.HTTP_INVALID_RESPONSE_CONTENT.getDescription();
            }
        } else {
            message = ElvavoError.fromCode((int) errorCode).getDescription();
        }

        return message;
    }

    /**
     * Maps the SDK language to the code sent with sign-up; null or any unlisted language gives
     * "en", and M800LanguageSimplifiedChinese gives "zh_cn" while M800LanguageTraditionalChinese
     * gives plain "zh".
     */
    private String languageCode(M800Language language) {
        if (language == null) {
            return "en";
        }
        String languageCode;
        switch (language) {
            case M800LanguageSimplifiedChinese:
                languageCode = "zh_cn";
                break;
            case M800LanguageTraditionalChinese:
                languageCode = "zh";
                break;
            case M800LanguageArabic:
                languageCode = "ar";
                break;
            case M800LanguageFrench:
                languageCode = "fr";
                break;
            case M800LanguageIndonesian:
                languageCode = "id";
                break;
            case M800LanguageJapanese:
                languageCode = "ja";
                break;
            case M800LanguageKorean:
                languageCode = "ko";
                break;
            case M800LanguageEspanol:
                languageCode = "es";
                break;
            case M800LanguageThai:
                languageCode = "th";
                break;
            case M800LanguageVietnamese:
                languageCode = "vi";
                break;
            default:
                languageCode = "en";
                break;
        }

        return languageCode;
    }

    /**
     * Returns a list with one attribute keyed by the stored profile-name setting key, or an empty
     * list when the name is empty.
     */
    private Collection buildProfileAttributes(String displayName) {
        List attributes = new ArrayList();

        if (!TextUtils.isEmpty(displayName)) {
            MUMSAttribute attributeName = new MUMSAttribute();
            attributeName.setName(ElvavoDatabase.userProfileSettings.profileName.key());
            attributeName.setValue(displayName);
            attributes.add(attributeName);
        }

        return attributes;
    }

    /**
     * Adapts HTTP request results to M800ManagementCallback; subclasses override onResponse and
     * onError to update state and then call super to report the result.
     */
    private abstract class HttpResponseCallback implements HttpRequestManager.ResponseListener {
        private M800ManagementCallback callback;

        private HttpResponseCallback(M800ManagementCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Object o) {
            // A null callback drops the result, but subclass work done before calling super has
            // already run.
            if (callback == null)
                return;

            // Results are posted to the main thread; the success path passes no error and no
            // result bundle.
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.complete(true, null, null);
                }
            });
        }

        @Override
        public void onError(final long errorCode, final MUMSHttpErrorResponse errorResponse) {
            if (callback == null)
                return;

            // The error text is resolved on the main thread through getErrorMessage, and the long
            // code is narrowed to int for M800Error.
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    String message = getErrorMessage(errorCode, errorResponse);
                    callback.complete(false, new M800Error((int) errorCode, message), null);
                }
            });
        }
    }

    /**
     * Installs on the connection a version-upgrade listener that forwards to the current
     * SystemUpdateListener; a null listener clears the connection's listener instead.
     */
    private void attachUpdateListener(final ElvavoConnection connection) {
        final SystemUpdateListener listener;
        // systemUpdateListener is read under the object monitor, the same one
        // setSystemVersionUpdateListener writes under.
        synchronized (this) {
            listener = systemUpdateListener;
        }
        if (listener == null) {
            connection.setVersionUpgradeListener(null);
            return;
        }
        // The wrapper captures the listener held at attach time, so replacing it later needs
        // another attach, which setSystemVersionUpdateListener does for the live connection.
        connection.setVersionUpgradeListener(new VersionUpgradeListener() {

			@Override
			public void onVersionUpgrade(MUMSVersionUpgrade mumsVersionUpgrade) {
				// The server upgrade record is copied field by field into SystemUpdateInfo before
				// posting, and the listener is called on the main thread.
				final SystemUpdateInfo info = new SystemUpdateInfo();
				info.setUpdateUrl(mumsVersionUpgrade.getUpdateUrl());
				info.setCritical(mumsVersionUpgrade.isCritical());
				info.setReleaseNote(mumsVersionUpgrade.getReleaseNotes());
				info.setMajorVersion(mumsVersionUpgrade.getMajor());
				info.setMinorVersion(mumsVersionUpgrade.getMinor());
				info.setPatchVersion(mumsVersionUpgrade.getPatch());
				ElvavoServiceExecutor.postToMain(new Runnable() {
					@Override
					public void run() {
						listener.onSystemUpdateReceived(info);
					}
				});
			}
		}
        );
    }

	/**
	 * Turns IQ replies into M800ManagementCallback results on the main thread; a null callback
	 * ignores both outcomes.
	 */
	private class IqCallbackAdapter implements ElvavoIQCallback {
        private final M800ManagementCallback callback;

        @Override
        public void complete(String from, final ElvavoIQ iq) {
            if(callback == null) {
                return;
            }
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.complete(true, null, null);
                }
            });
        }

        @Override
        public void error(final ElvavoIQ iq) {
            if (callback == null) {
                return;
            }
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    // Without a packet error the result falls back to the INVALID_PACKET code, the
                    // Connect domain and a null message; otherwise all three come from the packet
                    // error.
                    ElvavoPacketError packetError = iq.getPacketError();
                    int errorCode = ElvavoError.INVALID_PACKET.code();
                    String errorDomain = M800Error.M800ErrorDomain.Connect.name();
                    String errorMessage = null;
                    if (packetError != null) {
                        errorCode = packetError.getCode();
                        errorDomain = packetError.getDomain();
                        errorMessage = packetError.getMessage();
                    }
                    callback.complete(false, new M800Error(errorCode, errorDomain, errorMessage), null);
                }
            });
        }

        private IqCallbackAdapter(M800ManagementCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Starts sign-up at most once: a user already signed up, or another sign-up in flight, gets a
     * Redundant error; otherwise the HTTP request runs on the executor through the shared
     * connection.
     */
    private void signupInternal(final MUMSUserIdentity identity,final String requestId, final String token,
                                final ValidationType type, final boolean passive, final M800Language language,
                                final M800ManagementCallback callback) {

        // If signedUp is true the && short-circuits, so compareAndSet is not called and signingUp
        // stays false.
        if (signedUp.get() || !signingUp.compareAndSet(false, true)) {
            // This early rejection calls the callback on the caller's thread, unlike the request
            // results, which are posted to the main thread.
            if (callback != null) {
                callback.complete(false,
                        new M800Error(M800Error.M800ErrorCode.Redundant.ordinal(), "User " +
                                "has signed up or is signing up!"), null);
            }
            return;
        }

        ElvavoServiceExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // The connection is created here if needed, so sign-up can run before connect() is
                // allowed.
                getOrCreateConnection(null, false).signupUser(identity, requestId, token, type,
                        passive, languageCode(language),
                        new HttpResponseCallback(callback) {
                            @Override
                            public void onResponse(Object o) {
                                handleSignupResponse((MUMSUserSignupResponseV2) o);
                            }

                            // State is updated before super reports success: signedUp is set,
                            // signingUp is released, the language is saved and the delegate is
                            // told the auth state changed.
                            public void handleSignupResponse(MUMSUserSignupResponseV2 response) {
                                signedUp.set(true);

                                signingUp.set(false);

                                sdkContext.getUserPreference().setLanguage(language);

                                delegate.onAuthStateChanged();
                                super.onResponse(response);
                            }

                            @Override
                            public void onError(long errorCode, MUMSHttpErrorResponse errorResponse) {
                                // A failed request only releases signingUp; signedUp stays false
                                // so sign-up can be tried again.
                                signingUp.set(false);
                                super.onError(errorCode, errorResponse);
                            }
                        }, false);
            }
        });
    }

    /**
     * Notifies device listeners that another device signed up; the id is compared with null, so
     * the device is never marked as the current one.
     */
    private void handleDeviceSignup(DeviceInfoNotification notification) {
        final M800Device device = toM800Device(notification.getDevice(), null);

        synchronized (deviceListeners) {
            // The listener set is copied under its own lock on the main thread, so a listener can
            // add or remove listeners during the loop without a ConcurrentModificationException.
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    List<DeviceListener> listeners;
                    synchronized (deviceListeners) {
                        listeners = new ArrayList<>((Set<DeviceListener>) deviceListeners);
                    }
                    for (DeviceListener listener : listeners) {
                        listener.onDeviceSignup(device);
                    }
                }
            });
        }
    }

    /**
     * Returns true when a reconnect has been scheduled, not when the link is up; false means the
     * user is not signed up and nothing was done.
     */
    private boolean connectInternal(final NotificationContent content) {
        // Connecting is only allowed once the user has signed up.
        if (signedUp.get()) {
            ElvavoServiceExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    ElvavoConnection connection = getOrCreateConnection(content, false);

                    // A push payload makes the connection keep-alive, so it stays up after waking
                    // for the notification.
                    if (content != null) {
                        connection.setKeepAlive(true);
                    }

                    connection.reconnect(false);
                }
            });

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns whether any push listener consumed the notification. Device registration, balance,
     * friend request and new joiner payloads are handled here and return false without reaching
     * listeners; Unkonwn and the call types are forwarded to listeners; any other type returns
     * false.
     */
    private boolean dispatchPushNotification(NotificationContent content) {

        ElvavoPushNotificationType type = content.getNotificationType();

        switch (type) {
            // Unkonwn is not dropped: it breaks out of the switch and is forwarded to listeners
            // like the call types.
            case Unkonwn:
                break;
            // The DeviceInfoNotification cast relies on the factory producing that class for this
            // type.
            case DeviceRegistration:
                handleDeviceSignup((DeviceInfoNotification)content);
                return false;
            // Credit listeners are told to refresh; the payload itself is not read here.
            case BalanceInfo:
                Log.d(logTag, "received credit info notification");
                ((CreditManagerImpl) sdkContext.getCreditManager()).notifyListeners();
                return false;
            case IncomingFriendRequest:
                Log.d(logTag, "received add friend request notification");
                return false;
            case NewJoiner:
                Log.d(logTag, "received new joiner request notification");
                // A new joiner triggers an address-book sync; the true argument is passed through
                // to the user manager.
                sdkContext.getUserManager().startSyncNativeAddressBook(true);
                return false;
            // The call-type cases only log and then fall through to the listener dispatch below.
            case IncomingCall:
            case IncomingCallSocial:
            case IncomingWidgetCall:
                Log.d(logTag, "received incoming call notification");
                break;
            case AnsweredCall:
            case AnsweredCallSocial:
                Log.d(logTag, "received answered call notification");
                break;
            case MissedCall:
            case MissedCallSocial:
            case MissedWidgetCall:
                Log.d(logTag, "received missed call notification");
                break;
            case MissedConferenceCall:
                Log.d(logTag, "received missed conference notification");
                break;
            case CallTerminated:
                Log.d(logTag, "received call terminated notification");
                break;
            case TerminatedConferenceCall:
                Log.d(logTag, "received conference terminated notification");
                break;
            default:
                return false;
        }

        // Listeners get a copy built from the content's type, attributes and generated message
        // body rather than the raw content.
        M800PushNotification notification =  new M800PushNotification();
        notification.setType(content.getType());
        notification.setAttributes(content.getNotificationAttributes());
        notification.setBody(content.genMessageBody());

        boolean isConsumed = false;
        for (M800PushNotificationListener listener : (Set<M800PushNotificationListener>) pushNotificationListeners) {
            // The non-short-circuit |= calls every listener even after one consumes it; returns of
            // false, true, false give true with all three listeners called.
            isConsumed |= listener.onPushNotification(notification);
        }

        return isConsumed;
    }

    /**
     * Receives connection events from the current connection, keeps the connected flag in step and
     * forwards events to connection listeners and the delegate on the main thread.
     */
    private class ConnectionEventHandler implements ConnectionCallback {

        @Override
        public void onAuthStateChanged() {
            // Auth-state changes from the connection go to the same delegate call that a sign-up
            // response makes.
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    delegate.onAuthStateChanged();
                }
            });
        }

        @Override
        public void onDisconnected() {
            // isConnected() needs this flag as well as the connection's own state. Only
            // onAuthenticated sets it to true; close-type callbacks and errors reset it.
            connected = false;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {

                    // An ordinary disconnect reports the None code with an empty message.
                    for (M800ManagementConnectionListener listener : (Set<M800ManagementConnectionListener>) connectionListeners) {
                        listener.onDisconnectedFromM800(new M800Error(M800Error.M800ErrorCode.None, ""));
                    }
                }
            });
        }

        @Override
        public void onReconnectingIn(int i) {

        }

        @Override
        public void onReconnectionFailed(String s) {

        }

        /**
         * A reconnect notifies listeners as connected, but isConnected() still depends on the flag
         * set by onAuthenticated.
         */
        @Override
        public void onReconnected() {
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    synchronized (connectionListeners) {
                        for (M800ManagementConnectionListener listener : (Set<M800ManagementConnectionListener>) connectionListeners) {
                            listener.onConnectedToM800();
                        }
                    }
                }
            });
        }

        @Override
        public void onDisconnectedOnError(final String s) {
            connected = false;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    synchronized (connectionListeners) {
                        for (M800ManagementConnectionListener listener : (Set<M800ManagementConnectionListener>) connectionListeners) {
                            listener.onDisconnectedFromM800(new M800Error(M800Error.M800ErrorCode.None, s));
                        }
                    }
                }
            });
        }

        @Override
        public void onAuthenticated(String fromJid, Date dateSent, final String sessionId) {
            connected = true;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    synchronized (connectionListeners) {
                        for (M800ManagementConnectionListener listener : (Set<M800ManagementConnectionListener>) connectionListeners) {
                            listener.onConnectedToM800();
                        }
                    }
                }
            });

            // The session id goes to the delegate on the callback's own thread, not on the main
            // thread.
            delegate.setSessionId(sessionId);
        }

        @Override
        public void onError(ElvavoError elvavoError, String s) {
            connected = false;
            // Only STREAM_NO_AUTHORIZED is reported to listeners, as a NotAuthorized error in the
            // Connect domain, the pair that needKickUserForError tests; other errors only clear
            // the flag.
            if (elvavoError.equals(ElvavoError.STREAM_NO_AUTHORIZED)) {
                ElvavoServiceExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (connectionListeners) {
                            for (M800ManagementConnectionListener listener : (Set<M800ManagementConnectionListener>) connectionListeners) {
                                listener.onDisconnectedFromM800(new M800Error(M800Error.M800ErrorCode.NotAuthorized.ordinal(),
                                        M800Error.M800ErrorDomain.Connect.name(), "Not authorized user, please clear user data and sign-up again!"));
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Lets the connection hand each push payload to dispatchPushNotification; the boolean result
     * reports whether a listener consumed it.
     */
    private class PushNotificationHandler implements NotificationFilter {

        @Override
        public boolean accept(NotificationContent notification) {
            return dispatchPushNotification(notification);
        }
    }

    /**
     * Implemented by SdkImpl, which is passed as the delegate in the constructor.
     */
    interface ManagementDelegate {

        void setSessionId(String sessionId);

        void onConnectionCreated(ElvavoUserConnection connection);

        void onSignedOut();

        void onAuthStateChanged();
    }

    @Override
    public boolean addDeviceListener(@NonNull DeviceListener listener){
        // Returns the set's add result, so adding the same listener twice gives false the second
        // time.
        synchronized (deviceListeners) {
            return deviceListeners.add(listener);
        }
    }

    @Override
    public boolean removeDeviceListener(@NonNull DeviceListener listener) {
        synchronized (deviceListeners) {
            return deviceListeners.remove(listener);
        }
    }

    /**
     * Null listeners are ignored on add and remove; the set ignores duplicates.
     */
    @Override
    public void addConnectionListener(M800ManagementConnectionListener listener) {
        if (listener == null) {
            return;
        }

        connectionListeners.add(listener);
    }

    @Override
    public void removeConnectionListener(M800ManagementConnectionListener listener) {
        if (listener == null) {
            return;
        }

        connectionListeners.remove(listener);
    }

    /**
     * Adds another identity to a signed-up, connected user. A missing verification token sends it
     * as passive; any failing code from the connection becomes an IllegalState error posted to the
     * main thread, and success comes through IqCallbackAdapter.
     */
    @Override
    public void addAdditionalIdentity(@NonNull M800UserIdentity addedIdentity, @Nullable String verificationToken, @Nullable final M800ManagementCallback callback) {
        M800Error error = null;
        ElvavoUserConnection connection = getConnectionSafe();
        // The do-while(false) block lets each check break to the shared error report below.
        do {
            if (!signedUp.get()) {
                error = new M800Error(M800Error.M800ErrorCode.Redundant.ordinal(),
                        "User has not signed up yet!");
                break;
            }
            if (connection == null) {
                error = new M800Error(M800Error.M800ErrorCode.IllegalState, "Not connected!");
                break;
            }
            // A null or empty token selects PASSIVE validation, and the token is passed on
            // unchanged.
            boolean passive = TextUtils.isEmpty(verificationToken);
            MUMSUserIdentity mumsUserIdentity = toMUMSUserIdentity(addedIdentity);
            ValidationType validationType = passive ? ValidationType.PASSIVE : ValidationType.VERIFICATION_SDK;
            // Any non-success return is reported with the same "Not connected!" message, whatever
            // the connection's actual code was.
            if (connection.addIdentity(mumsUserIdentity, verificationToken, null,
                    validationType, passive, new IqCallbackAdapter(callback)) != ElvavoError.NO_ERROR.code()) {
                error = new M800Error(M800Error.M800ErrorCode.IllegalState, "Not connected!");
            }

        } while (false);

        // The null check on callback runs inside the posted task, so a null callback drops the
        // error.
        if (error != null) {
            final M800Error finalError = error;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.complete(false, finalError, null);
                    }
                }
            });
        }
    }

    /**
     * Listeners are notified in dispatchPushNotification only for the types that fall through its
     * switch.
     */
    @Override
    public void addPushNotificationListener(@NonNull IM800Management.M800PushNotificationListener listener) {
        pushNotificationListeners.add(listener);
    }

    @Override
    public void addUserSignoutListener(M800UserSignoutListener listener) {
        signoutListeners.add(listener);
    }

    @Override
    public boolean connect() {
        return connectInternal(null);
    }

    /**
     * Disposes asynchronously on the executor, so isConnected() may still report true right after
     * this returns; signedUp is left unchanged, so connect() works again later.
     */
    @Override
    public void disconnect() {
        ElvavoServiceExecutor.submit(new Runnable() {
            @Override
            public void run() {
                disconnectInternal();
            }
        });
    }

    /**
     * Only two states are reported, derived from isConnected().
     */
    @Override
    public M800ManagementConnectionState getConnectionState() {
        return isConnected() ? M800ManagementConnectionState.M800ManagementConnectionConnected : M800ManagementConnectionState.M800ManagementConnectionDisconnected;
    }


    /**
     * Returns the token last stored for that push type, or null for any other type.
     */
    @Override
    public String getUploadedPushToken(PushType pushType) {
        if (pushType == PushType.JPUSH) {
            return ElvavoDatabase.appSettings.jpushPushToken.value();
        } else if(pushType == PushType.GCM) {
            return ElvavoDatabase.appSettings.gcmPushToken.value();
        } else if(pushType == PushType.MQTT) {
            return ElvavoDatabase.appSettings.mqttPushToken.value();
        }

        return null;
    }

    /**
     * Reads every identity record from the local database; the list is empty when none are stored.
     */
    @Override
    public List<M800UserIdentity> getUserIdentities() {
        List<M800UserIdentity> identities = new ArrayList<>();
        for (UserIdentityRecord record : ManagedObjectFactory.UserIdentityQuery.getAllUserIdentities()) {
            identities.add(toUserIdentity(record));
        }

        return identities;
    }

    /**
     * Sends an unavailable presence on the current connection; without a connection it only logs.
     */
    @Override
    public void goOffline() {
        ElvavoConnection connection = getConnectionSafe();

        if (connection == null) {
            Log.w(logTag, "User already disconnected, no need to send offline presence");
            return;
        }

        Log.d(logTag, "Try to send offline presence...");
        ElvavoPresence presence = new ElvavoPresence();
        // Setting the type to unavailable is what marks the user offline; goOnline sends the
        // default presence type instead.
        presence.setType(ElvavoPresence.Type.unavailable);
        connection.sendPresence(presence);
    }

    @Override
    public void goOnline() {
        goOnline(null);
    }

    /**
     * A null status message is allowed and is set on the presence as is.
     */
    @Override
    public void goOnline(String statusMessage) {
        ElvavoConnection connection = getConnectionSafe();

        if (connection == null) {
            Log.w(logTag, "Not connected! Cannot go online!");
            return;
        }

        Log.d(logTag, "Try to send online presence....");
        ElvavoPresence presence = new ElvavoPresence();
        presence.setStatus(statusMessage);
        connection.sendPresence(presence);
    }

    /**
     * Returns false only when the bundle cannot be parsed; a parsed payload returns true even if
     * connectInternal refuses because the user is not signed up.
     */
    @Override
    public boolean handlePushNotification(@NonNull final Bundle data) {
        Log.d(logTag, "<handlePushNotification> " + data);
        NotificationContent content = NotificationFactory.fromBundle(data);
        if(null == content) {
            return false;
        }

        // We are going to reconnect server when push notification is received
        connectInternal(content);

        return true;
    }

    /**
     * Stores the version so that it is skipped later; no connection is needed.
     */
    @Override
    public void ignoreSystemVersionUpdate(int major, int minor, int patch) {
        ElvavoConnectImpl.saveIgnoredVersionUpgrade(major, minor, patch, sdkContext.getContext());
    }

    /**
     * All three must hold: a connection exists, it reports connected and the volatile flag is set,
     * which requires onAuthenticated without a later disconnect or error.
     */
    @Override
    public boolean isConnected() {
        ElvavoConnection connection = getConnectionSafe();
        return connection != null && connection.isConnected() && connected;
    }

    /**
     * Checks sign-up and connection first, then asks the connection to deactivate all devices; the
     * kick flag is passed on unchanged.
     */
    @Override
    public void kickAllDevices(final boolean kick, @Nullable final M800ManagementCallback callback) {
        ElvavoUserConnection connection = getConnectionSafe();
        int result = ElvavoError.NO_ERROR.code();

        if (!signedUp.get()) {
            result = ElvavoError.UNAUTHORIZED_USER.code();
        } else if (connection == null) {
            result = ElvavoError.NOT_CONNECTED_SERVER.code();
        } else {
            // A success code here only means the request was sent; the final result comes through
            // IqCallbackAdapter.
            result = connection.deactivateAllDevices(kick, new IqCallbackAdapter(callback));
        }

        // Immediate failures are reported only to a non-null callback, with the local description
        // for the code.
        if (result != ElvavoError.NO_ERROR.code() && callback != null) {
            final int errorCode = result;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.complete(false, new M800Error(errorCode, ElvavoError.fromCode(errorCode).getDescription()), null);
                }
            });
        }
    }

    /**
     * Same checks and error reporting as kickAllDevices, applied to one device id.
     */
    @Override
    public void kickDevice(@NonNull final String kickedDeviceId, @Nullable final M800ManagementCallback callback) {
        ElvavoUserConnection connection = getConnectionSafe();
        int result = ElvavoError.NO_ERROR.code();

        if (!signedUp.get()) {
            result = ElvavoError.UNAUTHORIZED_USER.code();
        } else if (connection == null) {
            result = ElvavoError.NOT_CONNECTED_SERVER.code();
        } else {
            result = connection.deactivateDevice(kickedDeviceId, new IqCallbackAdapter(callback));
        }

        if (result != ElvavoError.NO_ERROR.code() && callback != null) {
            final int errorCode = result;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.complete(false, new M800Error(errorCode, ElvavoError.fromCode(errorCode).getDescription()), null);
                }
            });
        }
    }

    /**
     * Matches the error built in ConnectionEventHandler.onError for STREAM_NO_AUTHORIZED: code
     * NotAuthorized.ordinal() in the Connect domain; null gives false.
     */
    @Override
    public boolean needKickUserForError(M800Error error) {
        return error != null &&
                error.getCode() == M800Error.M800ErrorCode.NotAuthorized.ordinal() &&
                error.getDomain().equals(M800Error.M800ErrorDomain.Connect.name());
    }

    /**
     * Mirrors addAdditionalIdentity for removal, including the do-while(false) checks and the
     * IllegalState report for any failing code.
     */
    @Override
    public void removeAdditionIdentity(@NonNull M800UserIdentity removedIdentity, @Nullable final M800ManagementCallback callback) {
        M800Error error = null;
        ElvavoUserConnection connection = getConnectionSafe();
        do {
            if (!signedUp.get()) {
                error = new M800Error(M800Error.M800ErrorCode.Redundant.ordinal(),
                        "User has not signed up yet!");
                break;
            }
            if (connection == null) {
                error = new M800Error(M800Error.M800ErrorCode.IllegalState, "Not connected!");
                break;
            }
            // The identity is converted with toMUMSUserIdentity, so a display name also adds a
            // profile attribute to the removal request.
            if (connection
                    .removeIdentity(toMUMSUserIdentity(removedIdentity),
                            new IqCallbackAdapter(callback)
                    ) != ElvavoError.NO_ERROR.code()) {
                error = new M800Error(M800Error.M800ErrorCode.IllegalState, "Not connected!");
            }

        } while (false);

        if (error != null) {
            final M800Error finalError = error;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.complete(false, finalError, null);
                    }
                }
            });
        }
    }

    @Override
    public void removePushNotificationListener(@NonNull IM800Management.M800PushNotificationListener listener) {
        pushNotificationListeners.remove(listener);
    }

    @Override
    public void removeUserSignoutListener(M800UserSignoutListener listener) {
        signoutListeners.remove(listener);
    }

    /**
     * Fetches carrier settings on the executor, creating a connection if needed, so this works
     * before sign-up. On success the settings are applied to SdkImpl and returned in the result
     * bundle; the callback is not posted to the main thread here.
     */
    @Override
    public void retrieveCarrierSettings(@NonNull final String fingerPrint, final boolean requestNewOtp,
                                        @Nullable final M800ManagementCallback callback) {

        ElvavoServiceExecutor.submit(new Runnable() {
            @Override
            public void run() {
                getOrCreateConnection(null, false).retrieveCarrierSettings(
                        fingerPrint, requestNewOtp,
                        new ElvavoConnectInteractor.InteractorCallback2() {
                            @Override
                            public void onSuccess(Object o) {
                                onCarrierSettings((M800CarrierSettings) o);
                            }

                            @Override
                            public void onFailure(ElvavoConnectInteractor.InteractorException e) {
                                handleCarrierError((RetrieveCarrierSettingsException) e);
                            }

                            // Settings are applied to the SDK before the callback runs, so a
                            // caller reading SDK state inside the callback sees them.
                            public void onCarrierSettings(M800CarrierSettings settings) {
                                Log.d(logTag, "<signupWithCarrier> signupWithCarrier");
                                Bundle result = new Bundle();
                                // The bundle key is the settings class's fully qualified name;
                                // readers must use the same string.
                                result.putSerializable("com.elvavo.connect.carriersettings.M800CarrierSettings", settings);
                                sdkContext.applyCarrierSettings(settings);
                                if (callback != null) {
                                    callback.complete(true, null, result);
                                }
                            }

                            public void handleCarrierError(RetrieveCarrierSettingsException e) {
                                Log.d(logTag, "<signupWithCarrier> exception");
                                // Without an error body getErrorCode gives -1, and getErrorMessage
                                // then uses ElvavoError.fromCode(-1) for the text.
                                MUMSHttpErrorResponse errorResponse = e.getErrorResponse();
                                int errorCode = (int) getErrorCode(errorResponse);
                                String errorMessage = getErrorMessage(errorCode, errorResponse);
                                if (callback != null) {
                                    callback.complete(false, new M800Error(errorCode, errorMessage), null);
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Stores the listener for connections created later and re-attaches it to the current one;
     * passing null clears it on both.
     */
    @Override
    public void setSystemVersionUpdateListener(SystemUpdateListener updateListener) {
		synchronized (this) {
			systemUpdateListener = updateListener;
		}
		// A connection created later picks the listener up in getOrCreateConnection.
		final ElvavoUserConnection connection = getConnectionSafe();
		if (connection == null) {
			return;
		}
		attachUpdateListener(connection);
	}

    /**
     * Only the first call after sign-up succeeds: it disconnects synchronously on the caller's
     * thread, tells the delegate, then notifies signout listeners on the main thread. Returns
     * false when not signed up.
     */
    @Override
    public boolean signout() {
        Log.d(logTag, "<signout> start...");
        // compareAndSet makes signedUp false before teardown, so a concurrent connect() already
        // sees the user as signed out.
        if(this.signedUp.compareAndSet(true, false)) {
            disconnectInternal();
            delegate.onSignedOut();
            ElvavoServiceExecutor.postToMain(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (M800UserSignoutListener listener : (Set<M800UserSignoutListener>) signoutListeners) {
                                listener.onUserSignout();
                            }
                        }
                    }
            );
            return true;

        }
        Log.d(logTag, "<signout> end");
        return false;
    }

    /**
     * Builds the sign-up request: no identity leaves it null, no validation token means passive
     * validation with null request id and token.
     */
    @Override
    public void signup(@Nullable M800UserIdentity userIdentity, @Nullable M800ValidationToken validateToken,
                       @Nullable M800Language language, @Nullable M800ManagementCallback callback) {

        Log.d(logTag, "Start to signup...");

        MUMSUserIdentity identity = null;
        String requestId = null;
        String token = null;
        boolean passive = true;
        ValidationType type = ValidationType.PASSIVE;

        if (null != userIdentity)
            identity = toMUMSUserIdentity(userIdentity);

        if (null != validateToken) {
            passive = false;
            requestId = validateToken.getRequestId();
            token = validateToken.getToken();
            // Only the M800VerificationSDK source maps to VERIFICATION_SDK; any other source,
            // including null, maps to EXT_VERIFICATION_SDK.
            type = validateToken.getSource() ==
                    M800ValidationToken.ValidationSource.M800VerificationSDK ?
                    ValidationType.VERIFICATION_SDK :
                    ValidationType.EXT_VERIFICATION_SDK;
        }

        signupInternal(identity, requestId, token, type, passive, language, callback);
    }

    /**
     * Sends a push token for one of three types. An empty token or an unsupported type throws
     * IllegalArgumentException; unlike the other requests, signedUp is not checked, only the
     * presence of a connection.
     */
    @Override
    public void updatePushToken(@NonNull final String token, @NonNull final PushType pushType,
                                final M800ManagementCallback callback) {
        Log.v(logTag, "<updatePushToken>");
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Invalid push token: " + token);
        }

        String type;
        // Each type is sent as its upper-case name: JPUSH, GCM or MQTT.
        if (pushType == PushType.JPUSH) {
            type = "JPUSH";
        } else if(pushType == PushType.GCM) {
            type = "GCM";
        } else if(pushType == PushType.MQTT) {
            type = "MQTT";
        } else {
            throw new IllegalArgumentException("Invalid push type: " + pushType);
        }

        ElvavoUserConnection connection = getConnectionSafe();
        int result = ElvavoError.NO_ERROR.code();
        // Without a connection the NOT_CONNECTED_SERVER error is posted to a non-null callback and
        // no request is sent.
        if (connection == null) {
            result = ElvavoError.NOT_CONNECTED_SERVER.code();
        } else {
            result = connection.updatePushToken(token, type, new IqCallbackAdapter(callback));
        }

        if(result != ElvavoError.NO_ERROR.code() && callback != null) {
            final int errorCode = result;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.complete(false, new M800Error(errorCode, ElvavoError.fromCode(errorCode).getDescription()), null);
                }
            });
        }
    }

    /**
     * Sends the device code to the server through validateQrCode, with the same checks and
     * immediate error reporting as kickDevice.
     */
    @Override
    public void validateDeviceCode(@NonNull final String deviceCode, @Nullable final M800ManagementCallback callback) {
        ElvavoUserConnection connection = getConnectionSafe();
        int result = ElvavoError.NO_ERROR.code();

        if (!signedUp.get()) {
            result = ElvavoError.UNAUTHORIZED_USER.code();
        } else if (connection == null) {
            result = ElvavoError.NOT_CONNECTED_SERVER.code();
        } else {
            result = connection.validateQrCode(deviceCode, new IqCallbackAdapter(callback));
        }

        if (result != ElvavoError.NO_ERROR.code() && callback != null) {
            final int errorCode = result;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.complete(false, new M800Error(errorCode, ElvavoError.fromCode(errorCode).getDescription()), null);
                }
            });
        }
    }

    /**
     * Requests the active device list. The callback must be non-null: every path calls it, on the
     * main thread, either with the devices or with an error code and message.
     */
    @Override
    public void getDeviceList(@NonNull final GetDeviceListCallback callback) {
        ElvavoUserConnection connection = getConnectionSafe();
        int result = ElvavoError.NO_ERROR.code();
        if (!signedUp.get()) {
            result = ElvavoError.UNAUTHORIZED_USER.code();
        } else if(connection == null) {
            result = ElvavoError.NOT_CONNECTED_SERVER.code();
        } else {
            // The device identifier of this connection is captured so toM800Device can mark the
            // current device in the list.
            final String userId = connection.getDeviceIdentifier();
            result = connection.getActiveDeviceList(new ElvavoIQCallback() {
                @Override
                public void complete(String jid, final ElvavoIQ iq) {
                    boolean success = false;
                    // Success requires an ElvavoResponse with a parsed body and a non-null device
                    // collection; an empty collection still succeeds with an empty list.
                    if (iq instanceof ElvavoResponse) {
                        MUMSActiveDeviceListResponse deviceListResponse = ((ElvavoResponse) iq).getElvavoResponse(MUMSActiveDeviceListResponse.class);
                        if (deviceListResponse != null) {
                            Collection<MUMSDevice> mumsDevices = deviceListResponse.getDevices();
                            if (mumsDevices != null) {
                                final List<M800Device> devices = new ArrayList<>();
                                for (MUMSDevice device : mumsDevices) {
                                    devices.add(toM800Device(device, userId));
                                }
                                ElvavoServiceExecutor.postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(devices);
                                    }
                                });
                                success = true;
                            }
                        }
                    }

                    // Any other reply shape is reported as INVALID_PACKET.
                    if (!success) {
                        ElvavoServiceExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(ElvavoError.INVALID_PACKET.code(), ElvavoError.INVALID_PACKET.getDescription());
                            }
                        });
                    }

                }

                @Override
                public void error(final ElvavoIQ iq) {
                    ElvavoServiceExecutor.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            int errorCode = ElvavoError.INVALID_PACKET.code();
                            String errorMessage = ElvavoError.INVALID_PACKET.getDescription();

                            // A packet error replaces the INVALID_PACKET defaults with its own
                            // code and message.
                            ElvavoPacketError packetError = iq.getPacketError();
                            if(packetError != null) {
                                errorCode = packetError.getCode();
                                errorMessage = packetError.getMessage();
                            }
                            callback.onError(errorCode, errorMessage);
                        }
                    });
                }
            });
        }

        // Covers both the local checks and a failing code returned by getActiveDeviceList.
        if (result != ElvavoError.NO_ERROR.code()) {
            final int errorCode = result;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(errorCode, ElvavoError.fromCode(errorCode).getDescription());
                }
            });
        }
    }

    M800ProvisionInformation buildProvisionInformation() {
        // Collects allocations and VoIP settings from stored app settings; iceEnabled is the
        // negation of the stored disabled flag.
        return new M800ProvisionInformation.Builder()
                .allocations(buildAllocations())
                .packetLossThreshold(ElvavoDatabase.appSettings.voipPacketLossThreshold.intValue())
                .iceSettings(ElvavoDatabase.appSettings.voipIceSettings.value())
                .iceEnabled(!ElvavoDatabase.appSettings.voipIceDisabled.booleanValue(true))
                .audioProcessingFeatures(ElvavoDatabase.appSettings.voipDefaultSettings.value())
                .build();
    }

    /**
     * Stores hosts for configs built while useOverrideHost is true and, independently of that
     * flag, gives them to the live connection at once; the field is read without taking lock.
     */
    public void setOverrideHosts(String[] hosts) {
        overrideHosts = hosts;
        ElvavoUserConnection connection = this.connection;
        if (connection != null) {
            connection.setServers(hosts);
        }
    }

    public ElvavoUserConnection getActiveConnection() {
        return this.connection;
    }

    /**
     * Also switches HTTP logging on the live connection to the same value; the new flag affects
     * fallback hosts only when a config is next built.
     */
    public void setUseOverrideHost(boolean useOverrideHost) {
        this.useOverrideHost = useOverrideHost;
        ElvavoUserConnection connection = this.connection;
        if (connection != null) {
            connection.setHttpLoggingEnabled(useOverrideHost);
        }
    }

    /**
     * Rebuilds the config from current settings: with no connection one is created, otherwise the
     * existing connection gets the new config; no reconnect call is made here.
     */
    public void reconnect() {
        getOrCreateConnection(null, true);
    }

}
