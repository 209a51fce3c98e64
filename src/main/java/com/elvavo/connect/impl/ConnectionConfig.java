/*
 * Holds the settings and session state that a connection needs, assembled once through the nested
 * builder. The builder collects application identity, timeouts, host lists and feature flags.
 * Building then parses the raw hosts into default endpoints and merges them with IM instance
 * allocations read from the app database. It also restores tokens and the session id from stored
 * user settings, reads the device identity and language, and describes the application and device
 * as message objects. Tokens, session id, language and the endpoint list can change later; outside
 * the constructor they are read and written only under the instance lock.
 */
package com.elvavo.connect.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.elvavo.Log;
import com.elvavo.channel.ServerInfo2;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.management.messages.dto.MUMSApplication;
import com.elvavo.management.messages.dto.MUMSInstanceAllocation;
import com.elvavo.management.messages.dto.MUMSMobileDevice;
import com.elvavo.utils.DeviceInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ConnectionConfig {

    private final Context context;
    private final String applicationKey;
    private final String applicationName;
    private final String applicationIdentifier;
    private final String apiKey;
    private final String deviceToken;
    private final String region;
    private final boolean pushEnabled;
    private final int keepAliveSec;
    private final int connectTimeoutMs;
    private final int socketTimeoutMs;
    private final int readTimeoutMs;
    private final String serverName;
    private final String[] fallbackHosts;
    private final boolean nativeContactSyncDisabled;
    private final boolean rosterDisabled;
    private final boolean savingCallLogEnabled;
    private final boolean savingConferenceCallLogEnabled;

    /**
     * Parsed from the builder's raw hosts. loadEndpoints appends these after the database
     * allocations whenever the backdoor setting is off.
     */
    private List defaultEndpoints;
    /**
     * List handed out by getEndpoints. refreshEndpoints replaces it with a newly built list
     * instead of changing this one, so a caller that kept the old reference still sees the old
     * contents.
     */
    private List endpoints;

    private boolean countingUnreadControlMessageEnabled;

    private final MUMSMobileDevice deviceInfo;

    private String uniqueIdentifier;
    private String userId;
    private String platformIdentifier;
    /**
     * The constructor seeds these from stored settings. Later reads and writes go through
     * synchronized methods, so a thread that reads after another thread's setter sees the new
     * value.
     */
    private String authToken;
    private String refreshToken;
    private String sessionId;
    private String language;
    private final String deviceId;

    private final MUMSApplication application;

    /**
     * Kept so that a builder created from this config can reuse the unparsed host strings.
     * parseEndpoints records them here.
     */
    private String[] rawHosts;

    private final String versionString;

    /**
     * Fields left unset keep these defaults: a 60 second keep-alive, 30 second connect and read
     * timeouts, and a 10 second socket timeout. Every setter returns the builder so that calls can
     * be chained.
     */
    public static class ConnectionConfigBuilder {

        private final Context context;
        private String applicationKey;
        private String applicationName;
        private String applicationIdentifier;
        private String apiKey;
        private String deviceToken;
        private String region;
        private boolean pushEnabled;
        private int keepAliveSec = 60;
        private int connectTimeoutMs = 30 * 1000;
        private String serverName;
        private String deviceId;
        private String platformIdentifier;
        private int socketTimeoutMs = 10 * 1000;
        private int readTimeoutMs = 30 * 1000;
        private String[] rawHosts;
        private String[] fallbackHosts;
        private String versionString;
        private boolean nativeContactSyncDisabled;
        private boolean rosterDisabled;
        private boolean savingCallLogEnabled = false;
        private boolean savingConferenceCallLogEnabled = false;
        private boolean countingUnreadControlMessageEnabled = false;

        public ConnectionConfigBuilder(final Context context) {
            this.context = context;
        }

        public ConnectionConfigBuilder setApplicationName(final String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public ConnectionConfigBuilder setApplicationKey(final String applicationKey) {
            this.applicationKey = applicationKey;
            return this;
        }

        public ConnectionConfigBuilder setFallbackHosts(final String[] fallbackHosts) {
            this.fallbackHosts = fallbackHosts;
            return this;
        }

        public ConnectionConfigBuilder setApplicationIdentifier(final String applicationIdentifier) {
            this.applicationIdentifier = applicationIdentifier;
            return this;
        }

        public ConnectionConfigBuilder setVersionString(final String versionString) {
            this.versionString = versionString;
            return this;
        }

        public ConnectionConfigBuilder setPlatformIdentifier(final String platformIdentifier) {
            this.platformIdentifier = platformIdentifier;
            return this;
        }

        public ConnectionConfigBuilder setApiKey(final String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public ConnectionConfigBuilder setDeviceToken(final String deviceToken) {
            this.deviceToken = deviceToken;
            return this;
        }

        public ConnectionConfigBuilder setDeviceId(final String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public ConnectionConfigBuilder setRegion(final String region) {
            this.region = region;
            return this;
        }

        public ConnectionConfigBuilder setServerName(final String serverName) {
            // A null or empty name clears any earlier value instead of being decoded, so
            // getServerName will then return null.
            if (TextUtils.isEmpty(serverName)) {
                this.serverName = null;
                return this;
            }
            // Decode as base64 encoded UTF-8 stirng
            this.serverName = new String(Base64.decode(serverName.getBytes(), Base64.DEFAULT), Charset.forName("UTF-8"));
            return this;
        }

        public ConnectionConfigBuilder setRawHosts(final String[] hosts) {
            this.rawHosts = hosts;
            return this;
        }

        public ConnectionConfigBuilder setNativeContactSyncDisabled(final boolean nativeContactSyncDisabled) {
            this.nativeContactSyncDisabled = nativeContactSyncDisabled;
            return this;
        }

        public ConnectionConfigBuilder setRosterDisabled(final boolean rosterDisabled) {
            this.rosterDisabled = rosterDisabled;
            return this;
        }
        
        public ConnectionConfigBuilder setSavingCallLogEnabled(boolean savingCallLogEnabled) {
            this.savingCallLogEnabled = savingCallLogEnabled;
            return this;
        }

        public ConnectionConfigBuilder setSavingConferenceCallLogEnabled(boolean savingConferenceCallLogEnabled) {
            this.savingConferenceCallLogEnabled = savingConferenceCallLogEnabled;
            return this;
        }

        public ConnectionConfigBuilder setCountingUnreadControlMessageEnabled(boolean countingUnreadControlMessageEnabled) {
            this.countingUnreadControlMessageEnabled = countingUnreadControlMessageEnabled;
            return this;
        }

        public ConnectionConfigBuilder setPushEnabled(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
            return this;
        }

        /**
         * Each call makes a new config that reads the database and device information again at
         * that moment. Two builds from the same builder can therefore differ in tokens and
         * endpoints.
         */
        public ConnectionConfig build() {
            return new ConnectionConfig(this);
        }

        /**
         * Copies the server name that was already decoded, instead of passing it through
         * setServerName, which would decode it a second time. The API key, device token, device
         * id, region and unread-control-message counting are not copied, so they keep the
         * builder defaults until they are set again.
         */
        public ConnectionConfigBuilder(Context context, ConnectionConfig config) {
            this.context = context;
            applicationKey = config.applicationKey;
            applicationName = config.applicationName;
            applicationIdentifier = config.applicationIdentifier;
            versionString = config.versionString;
            platformIdentifier = config.platformIdentifier;
            rawHosts = config.rawHosts;
            keepAliveSec = config.keepAliveSec;
            connectTimeoutMs = config.connectTimeoutMs;
            pushEnabled = config.pushEnabled;
            serverName = config.serverName;
            socketTimeoutMs = config.socketTimeoutMs;
            readTimeoutMs = config.readTimeoutMs;
            fallbackHosts = config.fallbackHosts;

            nativeContactSyncDisabled = config.nativeContactSyncDisabled;
            rosterDisabled = config.rosterDisabled;
            savingCallLogEnabled = config.savingCallLogEnabled;
            savingConferenceCallLogEnabled = config.savingConferenceCallLogEnabled;
        }
    }

    /**
     * Reads versionString as dot-separated integers for major, minor and patch. Missing parts stay
     * 0, so 2.5 gives 2.5.0. A fourth part runs past the three-slot array, and a non-numeric part
     * fails to parse. Both cases are caught and logged, and no version is set at all, though the
     * key and identifier still are.
     */
    private MUMSApplication buildApplication() {
        final MUMSApplication application = new MUMSApplication();
        application.setApplicationKey(applicationKey);
        application.setIdentifier(applicationIdentifier);
        final String versionString = this.versionString;
        final int[] version = {0, 0, 0};
        try {

            // The dot is wrapped in a character class because split takes a regular expression,
            // and there a bare dot matches any character.
            final String[] parts = versionString.split("[.]");
            for (int i=0; i < parts.length; i++) {
                version[i] = Integer.parseInt(parts[i]);
            }
            application.setVersionMajor(version[0]);
            application.setVersionMinor(version[1]);
            application.setVersionPatch(version[2]);

        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            Log.e("Invalid application version " + versionString);
        }

        return application;
    }

    /**
     * Uses the language saved in Preferences. When none is stored, it falls back to the language
     * code of the default locale, such as en.
     */
    private void initLanguage() {
        String language = Preferences.language.getValue();
        if (language == null) {
            language = Locale.getDefault().getLanguage();
        }
        setLanguage(language);
    }

    /**
     * Builds a new list on each call. IM allocations come first, in the order the database returns
     * them, each turned into host, port and protocol. The default endpoints follow as later
     * choices. When the backdoor setting is on, only allocations are returned, and the list can be
     * empty.
     */
    private synchronized List loadEndpoints() {
        List endpoints = new ArrayList<>();
        List<MUMSInstanceAllocation> allocations = ElvavoDatabase.AppSettings.getAllocationsByType(MUMSInstanceAllocation.Type.IM);

        if (!allocations.isEmpty()) {
            for (MUMSInstanceAllocation connection : allocations) {
                endpoints.add(new ServerInfo2(connection.getHost(), connection.getPort(), connection.getProtocol()));
            }
        }

        // Add default hosts as fallback hosts when the backdoor is disabled
        if (!ElvavoDatabase.AppSettings.isBackdoorEnabled()) {
            // Needs defaultEndpoints to be parsed already, which is why the constructor calls
            // parseEndpoints before loadEndpoints.
            endpoints.addAll(defaultEndpoints);
        }

        return endpoints;
    }

    private String getPlatformIdentifier() {
        return platformIdentifier;
    }

    /**
     * Combines DeviceInfo readings with values this config already holds. The unique identifier,
     * platform identifier, application and language must therefore be set before this runs.
     */
    private MUMSMobileDevice createDevice(final DeviceInfo deviceInfo) {
        final MUMSMobileDevice device = new MUMSMobileDevice();
        device.setHardwareIdentifier(deviceInfo.getDeviceName());
        device.setOsIdentifier(deviceInfo.getOsVersion());
        device.setUniqueIdentifier(getUniqueIdentifier());
        device.setPlatformIdentifier(getPlatformIdentifier());
        device.setCurrentMCC(deviceInfo.getMcc());
        device.setCurrentMNC(deviceInfo.getMnc());
        device.setHomeMCC(deviceInfo.getSimMcc());
        device.setHomeMNC(deviceInfo.getSimMnc());
        device.setMsisdn(deviceInfo.getPhoneNumber());
        device.setResolution(deviceInfo.getScreenSize());
        device.setCpuClock(DeviceInfo.getCpuMaxFrequency());
        device.setRamSize(deviceInfo.getAvailableMemory());
        device.setApplication(getApplication());
        // Stores the zone identifier string of the default time zone, not a numeric offset.
        device.setTimezone(TimeZone.getDefault().getID());
        device.setLanguage(getLanguage2());
        return device;
    }

    /**
     * Turns host:port entries into endpoints. An entry with no colon or with more than one is
     * logged and skipped, and so is one whose port is not an integer. Port 443 selects xmpps and
     * any other port selects xmpp, so host:443 gives xmpps and host:5222 gives xmpp. The port is
     * passed on as the original string. A null array gives an empty list, and the returned list
     * cannot be modified.
     */
    private List parseEndpoints(String[] rawHosts) {
        // Records the raw strings, null included, so that the copying builder constructor receives
        // the same input.
        this.rawHosts = rawHosts;
        final List hosts = new ArrayList<>();
        if (rawHosts == null) {
            return Collections.unmodifiableList(hosts);
        }

        for (String host : rawHosts) {
            final String[] parts = host.split(":");
            if (parts.length != 2) {
                Log.e("Invalid host: " + host);
                continue;
            }

            final String ip = parts[0];
            final String port = parts[1];

            try {
                final ServerInfo2 serverInfo = Integer.parseInt(port) == 443 ?
                        new ServerInfo2(ip, port, "xmpps") :
                        new ServerInfo2(ip, port, "xmpp");

                hosts.add(serverInfo);
            } catch (NumberFormatException e) {
                Log.e("Invalid host: " + host);
            }
        }
        return Collections.unmodifiableList(hosts);
    }

    /**
     * Order matters here. buildApplication needs the key, identifier and version string assigned
     * first. defaultEndpoints must exist before loadEndpoints runs. createDevice reads the unique
     * identifier, platform identifier, application and language, so it comes after all of them.
     */
    private ConnectionConfig(final ConnectionConfigBuilder builder) {

        context = builder.context;
        applicationKey = builder.applicationKey;
        applicationName = builder.applicationName;
        applicationIdentifier = builder.applicationIdentifier;
        versionString = builder.versionString;
        platformIdentifier = builder.platformIdentifier;
        application = buildApplication();
        apiKey = builder.apiKey;
        deviceToken = builder.deviceToken;
        deviceId = builder.deviceId;
        region = builder.region;
        pushEnabled = builder.pushEnabled;
        connectTimeoutMs = builder.connectTimeoutMs;
        keepAliveSec = builder.keepAliveSec;
        serverName = builder.serverName;
        socketTimeoutMs = builder.socketTimeoutMs;
        readTimeoutMs = builder.readTimeoutMs;
        fallbackHosts = builder.fallbackHosts;
        defaultEndpoints = parseEndpoints(builder.rawHosts);
        endpoints = loadEndpoints();
        // The auth token starts as the stored current user JID, and the refresh token as the
        // stored password.
        authToken = ElvavoDatabase.UserSettings2.getCurrentUserJid();
        refreshToken = ElvavoDatabase.UserSettings2.getPassword();
        setSessionId(ElvavoDatabase.UserSettings2.getToken());
        DeviceInfo deviceInfo = new DeviceInfo(getContext());
        uniqueIdentifier = deviceInfo.getDeviceId();
        // Taken from the stored device secret in the verify settings.
        userId = ElvavoDatabase.VerifySettings.getDeviceSecret();
        initLanguage();
        this.deviceInfo = createDevice(deviceInfo);
        nativeContactSyncDisabled = builder.nativeContactSyncDisabled;
        rosterDisabled = builder.rosterDisabled;
        savingCallLogEnabled = builder.savingCallLogEnabled;
        savingConferenceCallLogEnabled = builder.savingConferenceCallLogEnabled;
        countingUnreadControlMessageEnabled = builder.countingUnreadControlMessageEnabled;
    }

    String getUserId() {
        return userId;
    }

    int getKeepAliveSec() {
        return keepAliveSec;
    }

    int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    boolean isPushEnabled() {
        return pushEnabled;
    }

    String getServerName() {
        return serverName;
    }

    boolean isNativeContactSyncDisabled() {
        return nativeContactSyncDisabled;
    }

    boolean isRosterDisabled() {
        return rosterDisabled;
    }

    synchronized String getRefreshToken() {
        return refreshToken;
    }

    synchronized String getSessionId() {
        return sessionId;
    }

    public Context getContext() {
        return context;
    }

    synchronized List getEndpoints() {
        return endpoints;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public synchronized void setLanguage(String language) {
        this.language = language;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public MUMSApplication getApplication() {
        return application;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    /**
     * Returns the language from initLanguage or from the latest setLanguage call. The device
     * description keeps the string it received at construction, so setLanguage does not change it.
     */
    public synchronized String getLanguage2() {
        return language;
    }

    public MUMSMobileDevice getDeviceInfo() {
        return deviceInfo;
    }

    public String[] getFallbackHosts() {
        return fallbackHosts;
    }

    String getApiKey() {
        return apiKey;
    }

    public boolean isSavingCallLogEnabled() {
        return savingCallLogEnabled;
    }

    public boolean isCountingUnreadControlMessageEnabled() {
        return countingUnreadControlMessageEnabled;
    }

    public synchronized String getAuthToken() {
        return authToken;
    }

    String getRegion() {
        return region;
    }

    public int getSocketTimeoutMs() {
        return socketTimeoutMs;
    }

    synchronized void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    synchronized void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public boolean isSavingConferenceCallLogEnabled() {
        return savingConferenceCallLogEnabled;
    }

    synchronized void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Load endpoints from database and update current list of endpoints
     */
    synchronized void refreshEndpoints() {
        // The database query runs while holding the instance lock, so the getters and setters for
        // endpoints, tokens and language block until the reload finishes.
        endpoints = loadEndpoints();
    }

    public int getReadTimeoutMs() {
        return readTimeoutMs;
    }
}
