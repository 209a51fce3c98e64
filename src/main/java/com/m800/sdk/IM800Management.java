package com.m800.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.sdk.notification.M800PushNotification;

import java.util.List;

/**
 * M800Management is one of the Commons APIs shared among M800 enabled solutions
 */
public interface IM800Management {

    /**
     * Max length of source network identifier
     */
    int M800SDK_MaxSourceNetworkIdLength = 20;

    /**
     * Returns current connection state of M800 server
     *
     * @return current connection state.
     */
    M800ManagementConnectionState getConnectionState();

    /**
     * Check if connected to M800 server
     *
     * @return true if connected to M800 server, false otherwise.
     */
    boolean isConnected();

    /**
     * Retrieve the list of devices associated with this user
     *
     * @param listener Callback used to receive the result
     */
    void getDeviceList(@NonNull final GetDeviceListCallback listener);

    /**
     * Check if its needed to kick current user for specified m800Error.
     * 
     * @param m800Error {@link M800Error} to check.
     * @return True needs to kick current user
     */
    boolean needKickUserForError(M800Error m800Error);

    /**
     * Get all previous verified identities used to sign up
     *
     * @return list of user identity objects.
     */
    List<M800UserIdentity> getUserIdentities();

    /**
     * Send request to M800 server to request for signup with provided data.
     * 
     * @param primaryIdentity {@link M800UserIdentity} Identity used to sign up.
     * @param token {@link M800ValidationToken} Validation token of the identity.
     * @param language {@link M800Language} Language used to sign up new user.
     * @param listener Callback used to receive the result
     */
    void signup(@Nullable M800UserIdentity primaryIdentity, @Nullable M800ValidationToken token, @Nullable M800Language language, @Nullable M800ManagementCallback listener);

    /**
     * Ignore system update notifications for the given library version
     *
     * @param major Major library version (See {@link M800SDK#getSDKVersion()})
     * @param minor Minor library version (See {@link M800SDK#getSDKVersion()})
     * @param revision Revision of library version (See {@link M800SDK#getSDKVersion()})
     */
    void ignoreSystemVersionUpdate(int major, int minor, int revision);

    /**
     * Retrieve a list of M800 carrier settings
     *
     * @param sourceNetworkId Unique identifier of the source network
     * @param overrideCache Set true to force retrieving settings from M800 server
     * @param listener Callback used to receive the result
     */
    void retrieveCarrierSettings(@NonNull String sourceNetworkId, boolean overrideCache, @Nullable M800ManagementCallback listener);

    /**
     * Validate device code in secondary device.
     *
     * @param deviceToken Device code to validate
     * @param listener Callback used to receive the result. Returns {@link M800Error} otherwise.
     */
    void validateDeviceCode(@NonNull String deviceToken, @Nullable M800ManagementCallback listener);

    /**
     * Connect to M800 server manually.
     *
     * @return result of the connect request
     */
    boolean connect();

    /**
     * Disconnect from M800 server manually.
     * */
    void disconnect();

    /**
     * Sign out user from SDK.
     *
     * @return Returns whether signout process is initiated successfully.
     */
    boolean signout();

    /**
     * Block network activities of the signed in user.
     *
     * This method should be paired with {@link #goOnline()}.
     */
    void goOffline();

    /**
     * Allow network activities of the signed in user again.
     *
     * This method should be paired with {@link #goOffline()}.
     */
    void goOnline();

    /**
     * Allow network activities of the signed in user again.
     *
     * This method should be paired with {@link #goOffline()}.
     *
     * @param caller Caller information used for tracing
     */
    void goOnline(String caller);

    /**
     * Add user sign out listener.
     *
     * @param listener Listener used to receive user sign out event
     */
    void addUserSignoutListener(M800UserSignoutListener listener);

    /**
     * Remove user sign out listener.
     *
     * @param listener Listener to receive user sign out event
     */
    void removeUserSignoutListener(M800UserSignoutListener listener);

    /**
     * Accept SystemUpdateNotification.
     *
     * @param listener SystemUpdateNotification listener
     */
    void setSystemVersionUpdateListener(SystemUpdateListener listener);

    /**
     * Add additional identity of the current user.
     *
     * To delete additional identity, call {@link #removeAdditionIdentity(M800UserIdentity, M800ManagementCallback)}
     *
     * @param additionalIdentity Additional identity
     * @param token Validation token to verify additional identity.
     * @param listener Callback used to receive the result
     */
    void addAdditionalIdentity(@NonNull M800UserIdentity additionalIdentity, @Nullable String token,
                               @Nullable M800ManagementCallback listener);

    /**
     * Remove additional identity of the current user.
     *
     * @param additionalIdentity Additional identity
     * @param listener Callback used to receive the result
     */
    void removeAdditionIdentity(@NonNull M800UserIdentity additionalIdentity, @Nullable M800ManagementCallback listener);

    /**
     * To update the push token of SDK to M800 server
     *
     * @param pushToken Push notification token which will be sent to M800 server
     * @param pushType Type of push notification service
     * @param listener Callback used to receive the result
     */
    void updatePushToken(@NonNull String pushToken, @NonNull PushType pushType,
                         @Nullable M800ManagementCallback listener);

    /**
     * Return previously uploaded push token.
     *
     * @param pushType Type of push notification service
     * @return push token
     */
    String getUploadedPushToken(PushType pushType);

    /**
     * Register a listener to receive Push Notification events.
     *
     * @param listener Listener which will receive the event
     */
    void addPushNotificationListener(@NonNull M800PushNotificationListener listener);

    /**
     * Remove a Push Notification listener
     *
     * @param listener Listener to be removed
     */
    void removePushNotificationListener(@NonNull M800PushNotificationListener listener);

    /**
     * Handle Push Notification received from OS
     *
     * @param pushNotification Received push notification which will be handled by SDK
     * @return <tt>true</tt> if push notification is handled by SDK, <tt>false</tt> otherwise
     */
    boolean handlePushNotification(@NonNull Bundle pushNotification);

    /**
     * Register a listener to receive connection events.
     *
     * @param listener Listener to receive the events
     */
    void addConnectionListener(M800ManagementConnectionListener listener);

    /**
     * Remove a listener
     *
     * @param listener Listener to be removed
     */
    void removeConnectionListener(M800ManagementConnectionListener listener);

    /**
     * Register a listener to receive device signup events.
     *
     * @param listener Listener to receive the events
     * @return True if listener is successfully added
     */
    boolean addDeviceListener(@NonNull DeviceListener listener);

    /**
     * Remove a listener
     *
     * @param listener Listener to be removed
     * @return True if listener is successfully removed
     */
    boolean removeDeviceListener(@NonNull DeviceListener listener);

    /**
     * Kick a device out from a user session.
     *
     * @param deviceId Unique identifier of the device to kick out
     * @param listener Callback used to receive the result
     */
    void kickDevice(@NonNull String deviceId, @Nullable M800ManagementCallback listener);

    /**
     * Kick all devices out of a user session.
     *
     * @param includeMe <tt>true</tt> to kick current user as well
     * @param listener Callback used to receive the result
     * */
    void kickAllDevices(boolean includeMe, @Nullable M800ManagementCallback listener);

    /**
     * Available options to register or unregister push notification
     *
     * @see #updatePushToken(String, PushType, M800ManagementCallback)
     */
    enum PushType {

        /**
         * Google Cloud Messaging service
         */
        GCM,

        /**
         * JPush service
         */
        JPUSH,

        /**
         * MQTT
         */
        MQTT
    }

    /**
     * Language codes are all lower case, and fromCode matches them without regard to case.
     */
    enum M800Language {

        M800LanguageEnglish("en"),

        M800LanguageEspanol("es"),

        M800LanguageFrench("fr"),

        M800LanguageJapanese("ja"),

        M800LanguageKorean("ko"),

        /**
         * Simplified Chinese is "zh_cn" with an underscore, and Traditional Chinese uses the bare
         * "zh". fromCode matches exactly, never by prefix, so "zh" never resolves to Simplified
         * Chinese and "zh-cn" with a hyphen resolves to nothing.
         */
        M800LanguageSimplifiedChinese("zh_cn"),

        M800LanguageTraditionalChinese("zh"),

        M800LanguageIndonesian("id"),

        M800LanguageThai("th"),

        M800LanguageArabic("ar"),

        M800LanguageVietnamese("vi");

        /**
         * Set only by the constructor, so each constant keeps one code for its whole lifetime.
         */
        private String code;

        M800Language(String code) {
            this.code = code;
        }

        /**
         * This is the string fromCode compares against. Changing a code also changes which inputs
         * fromCode accepts.
         */
        public String getCode() {
            return this.code;
        }

        /**
         * Reverse of getCode. A null or empty input returns null without looping. Otherwise it
         * returns the first constant whose code equals the input, ignoring case, or null when none
         * does. For example, "ZH_CN" gives M800LanguageSimplifiedChinese and "ZH" gives
         * M800LanguageTraditionalChinese, while "en-US" gives null. All codes are distinct, so
         * declaration order does not affect the result.
         */
        public static M800Language fromCode(String code) {
            if(!TextUtils.isEmpty(code)) {
                for (M800Language language : M800Language.values()) {
                    if (code.equalsIgnoreCase(language.getCode())) {
                        return language;
                    }
                }
            }
            // Callers must handle null, because an unknown or empty code is not mapped to a
            // default language.
            return null;
        }
    }

    /**
     * Callback listener used for receiving result from various methods in {@link IM800Management}
     */
    interface M800ManagementCallback {

        /**
         * Completion callback. Check <tt>result</tt> to know if the previous call succeeded.
         * You can also check if <tt>extras</tt> contains any returned information.
         *
         * @param result True if previous call succeeded, otherwise, false
         * @param error Error of the previous call
         * @param extras Any related result returned
         */
        void complete(boolean result, M800Error error, Bundle extras);
    }

    /**
     * The listener interface for receiving events of {@link M800ManagementConnectionState}
     * connection state with {@link IM800Management}.
     * 
     */
    interface M800ManagementConnectionListener {
        /**
         * The method will be called when connection to M800 platform successfully.
         * 
         */
        void onConnectedToM800();
        
        /**
         * The method will be called when connection to M800 platform get disconnected.
         * 
         * @param errorCode {@link M800Error} describing the disconnection.
         */
        void onDisconnectedFromM800(M800Error errorCode);
    }

    /**
     * The enum state retrieve from {@link IM800Management#getConnectionState()}
     * 
     */
    enum M800ManagementConnectionState {
        /**
         * No connection is open. Per the listener interface, reaching this state goes with
         * onDisconnectedFromM800 and its M800Error.
         */
        M800ManagementConnectionDisconnected,
        /**
         * The stage between the two end states. A connection attempt is under way but not yet
         * finished.
         */
        M800ManagementConnectionConnecting,
        /**
         * Connection is established. Per the listener interface, reaching this state goes with
         * onConnectedToM800.
         */
        M800ManagementConnectionConnected
    }

    /**
     * M800Management class listener to receive M800 push notification.
     */
    interface M800PushNotificationListener {
        /**
         * Receives notifications as M800PushNotification objects, not the raw Bundle that
         * handlePushNotification takes.
         */
        boolean onPushNotification(M800PushNotification notification);
    }

    /**
     * This interface is used to listen for device signup events.
     */
    interface DeviceListener {

        /**
         * Called when a device of the current user signs up.
         *
         * @param device New device signup
         */
        void onDeviceSignup(M800Device device);
    }

    /**
     * This interface is used to receive the result of retrieving device list from M800 server.
     */
    interface GetDeviceListCallback {

        /**
         * Receives the latest list of devices that the current user has signed up with.
         *
         * @param result List of devices
         */
        void onSuccess(List<M800Device> result);

        /**
         * Will be called if there is any error while retrieving the device list
         *
         * @see M800Error.M800ErrorDomain
         * @param code Error code of the error that occurred
         * @param message Detailed human-readable error message
         */
        void onError(int code, String message);
    }

    /**
     * Register and unregister through addUserSignoutListener and removeUserSignoutListener. The
     * callback carries no arguments, so any user details must be read before sign out completes.
     */
    interface M800UserSignoutListener {
        void onUserSignout();
    }

    /**
     * Installed through setSystemVersionUpdateListener, a setter rather than an add method.
     * Notifications for a version passed to ignoreSystemVersionUpdate are meant to be suppressed.
     */
    interface SystemUpdateListener {
        void onSystemUpdateReceived(IM800SystemUpdateNotification systemUpdateNotification);
    }

}
