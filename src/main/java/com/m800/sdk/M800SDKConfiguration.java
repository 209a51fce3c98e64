package com.m800.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.MoreObjects;
import com.m800.sdk.notification.mqtt.MqttServiceLauncher;

/**
 * An immutable class that stores required and optional configuration for M800 SDK.
 * 
 */
public class M800SDKConfiguration {

    private final Context mApplicationContext;
    private final String mApplicationIdentifier;
    private final String mApplicationKey;
    private final String mApplicationSecret;
    private final String mApplicationVersion;
    private final M800ApplicationPlatform mApplicationPlatform;
    private final String mDeveloperKey;
    private final String mCarrier;
    private final String mCapabilities;
    private final String mExpiration;
    private final String mIMCertificate;
    private final String [] mDefaultIMHosts;
    private final String [] mHttpSignupHosts;
    private final boolean isRosterDisabled;
    private final boolean isNativeContactSyncDisabled;
    private final boolean isSavingCallLogEnabled;
    private final boolean isSavingConferenceCallLogEnabled;
    private final boolean isControlMessageCountEnabled;
    private final boolean isMqttEnabled;
    private final MqttConfiguration mMqttConfiguration;

    /**
     * Gets the specified context from SDK configuration.
     * 
     * @return android.content.Context The application context
     */
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * Gets the specified application identifier from SDK configuration.
     * 
     * @return String The application identifier
     */
    public String getApplicationIdentifier() {
        return mApplicationIdentifier;
    }

    /**
     * Gets the specified application key from SDK configuration.
     * 
     * @return String The application key
     */
    public String getApplicationKey() {
        return mApplicationKey;
    }

    /**
     * Gets the specified application platform from SDK configuration.
     *
     * @return M800ApplicationPlatform The application platform
     */
    public M800ApplicationPlatform getApplicationPlatform() {
        return mApplicationPlatform;
    }

    /**
     * Gets the specified application secret from SDK configuration.
     * 
     * @return String The application secret
     */
    public String getApplicationSecret() {
        return mApplicationSecret;
    }

    /**
     * Gets the specified application version from SDK configuration.
     * 
     * @return String The application version
     */
    public String getApplicationVersion() {
        return mApplicationVersion;
    }
    
    /**
     * Gets the specified capabilities from SDK configuration.
     * @return String The capabilities
     */
    public String getCapabilities() {
        return mCapabilities;
    }

    /**
     * Gets the specified carrier from SDK configuration.
     * 
     * @return String The application carrier
     */
    public String getCarrier() {
        return mCarrier;
    }

    /**
     * Gets the specified certificate for IM from SDK configuration.
     * 
     * @return String The certificate for IM
     */
    public String getCertificateForIM() {
        return mIMCertificate;
    }

    /**
     * Gets the specified default hosts of IM from SDK configuration.
     * 
     * @return String[] The hosts
     */
    public String[] getDefaultIMHosts() {
        // This returns the stored array itself, not a copy.
        return mDefaultIMHosts;
    }

    /**
     * Gets the specified developer key from SDK configuration.
     * 
     * @return String The developer key
     */
    public String getDeveloperKey() {
        return mDeveloperKey;
    }
    
    /**
     * Gets the specified expiration from SDK configuration.
     * @return String The expiration
     */
    public String getExpiration() {
        return mExpiration;
    }

    /**
     * Gets the specified HTTP sign up hosts from SDK configuration.
     * 
     * @return String[] The HTTP sign up hosts
     */
    public String[] getHTTPSignupHosts() {
        // This returns the stored array itself, not a copy.
        return mHttpSignupHosts;
    }

    /**
     * May be null when MQTT is disabled. When isMqttEnabled() is true, build() has ensured it is
     * non-null and that all eight required values are non-empty.
     */
    public MqttConfiguration getMqttConfiguration() {
        return mMqttConfiguration;
    }

    /**
     * Check whether M800SDK counts out the unread control message or not.
     * @return true if SDK counts the unread control message
     */
    public boolean isCountingUnreadControlMessageEnabled() {
        return isControlMessageCountEnabled;
    }

    /**
     * Check whether SDK is disabled to manage M800 Roster.
     * @return true if SDK don't support M800 Roster.
     */
    public boolean isM800RosterDisabled() {
        return isRosterDisabled;
    }

    /**
     * If true, getMqttConfiguration() returns a fully populated configuration, because build()
     * rejects anything else.
     */
    public boolean isMqttEnabled() {
        return isMqttEnabled;
    }

    /**
     * Check whether SDK is disabled to sync native contact
     * @return true if SDK don't automatically sync native contact.
     */
    public boolean isNativeContactSyncDisabled() {
        return isNativeContactSyncDisabled;
    }

    /**
     * True if SDK saves call logs to Android Call Logs.
     *
     * @return true, if saving call logs to Android Call Logs.
     */
    public boolean isSavingCallLogEnabled() {
        return isSavingCallLogEnabled;
    }

    /**
     * True if SDK saves call logs of conference calls to Android Call Logs.
     *
     * Default as false.
     *
     * @return true, if saving conference call logs to Android Call Logs.
     */
    public boolean isSavingConferenceCallLogEnabled() {
        return isSavingConferenceCallLogEnabled;
    }

    @Override
    public String toString() {
        // Hosts, platform, boolean flags and MQTT settings are not included. The context must be
        // non-null, because toString() is called on it directly.
        return MoreObjects.toStringHelper(this)
                .add("context", mApplicationContext.toString())
                .add("applicationIdentifier", mApplicationIdentifier)
                .add("applicationKey", mApplicationKey)
                .add("applicationSecret", mApplicationSecret)
                .add("applicationVersion", mApplicationVersion)
                .add("developerKey", mDeveloperKey)
                .add("carrier", mCarrier)
                .add("capabilities", mCapabilities)
                .add("expiration", mExpiration)
                .add("mIMCertificate", mIMCertificate)
                .toString();
    }

    /**
     * Each field is read from the builder once, so later builder changes do not affect this
     * object. The host arrays and the MqttConfiguration are references, though, and stay shared
     * with the builder.
     */
    private M800SDKConfiguration(Builder builder) {
        mApplicationContext = builder.mApplicationContext;
        mApplicationIdentifier = builder.mApplicationIdentifier;
        mApplicationKey = builder.mApplicationKey;
        mApplicationSecret = builder.mApplicationSecret;
        mApplicationVersion = builder.mApplicationVersion;
        mApplicationPlatform = builder.mApplicationPlatform;
        mDeveloperKey = builder.mDeveloperKey;
        mCarrier = builder.mCarrier;
        mCapabilities = builder.mCapabilities;
        mExpiration = builder.mExpiration;
        mIMCertificate = builder.mIMCertificate;
        mDefaultIMHosts = builder.mDefaultIMHosts;
        mHttpSignupHosts = builder.mHttpSignupHosts;
        isRosterDisabled = builder.isRosterDisabled;
        isNativeContactSyncDisabled = builder.isNativeContactSyncDisabled;
        isSavingCallLogEnabled = builder.isSavingCallLogEnabled;
        isSavingConferenceCallLogEnabled = builder.isSavingConferenceCallLogEnabled;
        isControlMessageCountEnabled = builder.isControlMessageCountEnabled;
        isMqttEnabled = builder.isMqttEnabled;
        mMqttConfiguration = builder.mMqttConfiguration;
    }

    /**
     * A builder for M800SDKConfiguration.
     */
    public static class Builder {

        private Context mApplicationContext;
        private String mApplicationIdentifier;
        private String mApplicationKey;
        private M800ApplicationPlatform mApplicationPlatform;
        private String mApplicationSecret;
        private String mApplicationVersion;
        private String mCapabilities;
        private String mCarrier;
        private String mDeveloperKey;
        private String mExpiration;
        private String mIMCertificate;
        private String [] mDefaultIMHosts;
        private String [] mHttpSignupHosts;
        private boolean isRosterDisabled;
        private boolean isNativeContactSyncDisabled;
        private boolean isSavingCallLogEnabled;
        private boolean isSavingConferenceCallLogEnabled;
        private boolean isControlMessageCountEnabled;
        /**
         * Every boolean option defaults to false, the Java default, unless a setter changes it.
         * MQTT stays off unless it is enabled explicitly.
         */
        private boolean isMqttEnabled = false;

        /**
         * Only required when MQTT is enabled; build() ignores it otherwise.
         */
        private MqttConfiguration mMqttConfiguration;

        /**
         * Constructor of Builder.
         */
        public Builder() {
        }

        // Every MQTT setting must be non-empty once MQTT is enabled
        private void validateMqttConfigs(MqttConfiguration config) {
            // The caller must pass a non-null config; build() checks for null before calling. All
            // eight values are read before the single check, so one empty value is enough to fail.
            boolean httpHostEmpty, httpPortEmpty, mqttHostEmpty, mqttPortEmpty, protocolEmpty,
                    devKeyEmpty, appIdentifierEmpty, devSecretEmpty;

            // TextUtils.isEmpty treats both null and "" as empty, so an unset value fails the same
            // way as a blank one.
            httpHostEmpty = TextUtils.isEmpty(config.getHttpHost());
            httpPortEmpty = TextUtils.isEmpty(config.getHttpPort());
            mqttHostEmpty = TextUtils.isEmpty(config.getMqttHost());
            mqttPortEmpty = TextUtils.isEmpty(config.getMqttPort());
            protocolEmpty = TextUtils.isEmpty(config.getProtocol());
            devKeyEmpty = TextUtils.isEmpty(config.getDevKey());
            appIdentifierEmpty = TextUtils.isEmpty(config.getAppIdentifier());
            devSecretEmpty = TextUtils.isEmpty(config.getDevSecret());

            if (httpHostEmpty || httpPortEmpty || mqttHostEmpty || mqttPortEmpty || protocolEmpty
                    || devKeyEmpty || appIdentifierEmpty || devSecretEmpty)
                throw new IllegalStateException("Mqtt is enabled but not configured");
        }

        /**
         * Create the built M800SDKConfiguration.
         *
         * @return M800SDKConfiguration
         */
        public M800SDKConfiguration build() {
            // The configuration is built before validation, so a failed check throws and the built
            // object is discarded. MQTT settings are checked only when MQTT is enabled; otherwise
            // mMqttConfiguration may stay null and its values are never read.
            M800SDKConfiguration config = new M800SDKConfiguration(this);

            if (isMqttEnabled) {
                // With MQTT enabled, a missing MqttConfiguration throws NullPointerException,
                // while one with any empty value throws IllegalStateException from
                // validateMqttConfigs.
                if (config.mMqttConfiguration == null)
                    throw new NullPointerException("MqttConfiguration is not initialized");
                else
                    validateMqttConfigs(config.mMqttConfiguration);
            }

            return config;
        }

        /**
         * Sets application context.
         *
         * @param context The given context
         * @return Builder
         */
        public Builder setApplicationContext(Context context) {
            mApplicationContext = context;
            return this;
        }

        /**
         * Sets application identifier.
         *
         * @param applicationIdentifier The given application identifier
         * @return Builder
         */
        public Builder setApplicationIdentifier(String applicationIdentifier) {
            mApplicationIdentifier = applicationIdentifier;
            return this;
        }

        /**
         * Sets application key.
         *
         * @param applicationKey The given application key
         * @return Builder
         */
        public Builder setApplicationKey(String applicationKey) {
            mApplicationKey = applicationKey;
            return this;
        }

        /**
         * Sets application platform.
         *
         * @param applicationPlatform The given application platform
         * @return Builder
         */
        public Builder setApplicationPlatform(M800ApplicationPlatform applicationPlatform) {
            mApplicationPlatform = applicationPlatform;
            return this;
        }

        /**
         * Sets application secret.
         *
         * @param applicationSecret The given application secret
         * @return Builder
         */
        public Builder setApplicationSecret(String applicationSecret) {
            mApplicationSecret = applicationSecret;
            return this;
        }

        /**
         * Sets application version.
         *
         * @param applicationVersion The given application version
         * @return Builder
         */
        public Builder setApplicationVersion(String applicationVersion) {
            mApplicationVersion = applicationVersion;
            return this;
        }
        
        /**
         * Sets the capabilities.
         * @param capabilities The given capabilities
         * @return Builder
         */
        public Builder setCapabilities(String capabilities) {
            mCapabilities = capabilities;
            return this;
        }

        /**
         * Sets carrier.
         *
         * @param carrier The given carrier
         * @return Builder
         */
        public Builder setCarrier(String carrier) {
            mCarrier = carrier;
            return this;
        }

        /**
         * Sets certificate for IM.
         *
         * @param certificate The given certificate for IM
         * @return Builder
         */
        public Builder setCertificateForIM(String certificate) {
            mIMCertificate = certificate;
            return this;
        }

        /**
         * To config if M800SDK needs to count out the unread control message.
         * @param isEnabledControlMsgCounting To set true will make the M800SDK count the unread control message
         *
         * @return Builder
         */
        public Builder setCountingUnreadControlMessageEnabled(boolean isEnabledControlMsgCounting) {
            isControlMessageCountEnabled = isEnabledControlMsgCounting;
            return this;
        }

        /**
         * Sets default hosts of IM.
         *
         * @param defaultIMHosts The given default hosts of IM
         * @return Builder
         */
        public Builder setDefaultIMHosts(String[] defaultIMHosts) {
            mDefaultIMHosts = defaultIMHosts;
            return this;
        }

        /**
         * Sets developer key.
         *
         * @param developerKey The given developer key
         * @return Builder
         */
        public Builder setDeveloperKey(String developerKey) {
            mDeveloperKey = developerKey;
            return this;
        }

        /**
         * Sets expiration.
         * @param expiration The given expiration
         * @return Builder
         */
        public Builder setExpiration(String expiration) {
            mExpiration = expiration;
            return this;
        }

        /**
         * Sets HTTP sign up hosts.
         *
         * @param httpSignupHosts The given HTTP sign up hosts
         * @return Builder
         */
        public Builder setHTTPSignupHosts(String[] httpSignupHosts) {
            mHttpSignupHosts = httpSignupHosts;
            return this;
        }

        /**
         * Sets to disable M800SDK to manage M800 Roster
         * @param isDisabled true to disable M800Roster function
         * @return Builder
         */
        public Builder setM800RosterDisabled(boolean isDisabled) {
            isRosterDisabled = isDisabled;
            return this;
        }

        /**
         * The value is stored without checks; it is validated in build(), and only when MQTT is
         * enabled.
         */
        public Builder setMqttConfiguration(final MqttConfiguration mqttConfiguration) {
            mMqttConfiguration = mqttConfiguration;
            return this;
        }

        /**
         * Sets to enable/disable M800SDK to sync native contact
         * @param isDisabled true to disable native contact sync function
         * @return Builder
         */
        public Builder setNativeContactSyncDisabled(boolean isDisabled) {
            isNativeContactSyncDisabled = isDisabled;
            return this;
        }

        public Builder setMqttEnabled(boolean isEnabled) {
            // The library check runs only when enabling, so setMqttEnabled(false) never throws. It
            // runs before the assignment, so a failed call leaves the previous flag unchanged.
            if (isEnabled && !MqttServiceLauncher.isMqttLibraryAvailable())
                throw new IllegalStateException("Failed to enable MQTT, missing MQTT library");

            isMqttEnabled = isEnabled;
            return this;
        }

        /**
         * Sets whether a call log is inserted in Android Call Logs.
         * The default value is false.
         * @param val true will insert call logs to Android Call Log
         */
        public Builder setSavingCallLogEnabled(boolean val) {
            isSavingCallLogEnabled = val;
            return this;
        }


        /**
         * Sets whether a call log is inserted in Android Call Logs for conference call.
         * The default value is false.
         * @param val true will insert conference call logs to Android Call Log
         */
        public Builder setSavingConferenceCallLogEnabled(boolean val) {
            isSavingConferenceCallLogEnabled = val;
            return this;
        }

        /**
         * Constructor of Builder.
         *
         * This constructor creates a Builder copied from a M800SDKConfiguration.
         */
        public Builder(M800SDKConfiguration configuration) {
            setApplicationContext(configuration.getApplicationContext());
            setApplicationIdentifier(configuration.getApplicationIdentifier());
            setApplicationKey(configuration.getApplicationKey());
            setApplicationPlatform(configuration.getApplicationPlatform());
            setApplicationSecret(configuration.getApplicationSecret());
            setApplicationVersion(configuration.getApplicationVersion());
            setCapabilities(configuration.getCapabilities());
            setCarrier(configuration.getCarrier());
            setCertificateForIM(configuration.getCertificateForIM());
            setCountingUnreadControlMessageEnabled(configuration.isCountingUnreadControlMessageEnabled());
            // The host arrays are copied by reference, so this builder and the source
            // configuration share the same array objects.
            setDefaultIMHosts(configuration.getDefaultIMHosts());
            setDeveloperKey(configuration.getDeveloperKey());
            setExpiration(configuration.getExpiration());
            setHTTPSignupHosts(configuration.getHTTPSignupHosts());
            setM800RosterDisabled(configuration.isM800RosterDisabled());
            setMqttConfiguration(configuration.getMqttConfiguration());
            setNativeContactSyncDisabled(configuration.isNativeContactSyncDisabled());
            // Copying goes through the setters, so the MQTT library check runs again here. A
            // source configuration with MQTT enabled makes this constructor throw if the library
            // is unavailable. The flag is set after the MQTT configuration, but nothing is
            // validated until build().
            setMqttEnabled(configuration.isMqttEnabled());
            setSavingCallLogEnabled(configuration.isSavingCallLogEnabled());
            setSavingConferenceCallLogEnabled(configuration.isSavingConferenceCallLogEnabled());
        }
    }
}
