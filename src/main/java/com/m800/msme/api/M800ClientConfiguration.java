package com.m800.msme.api;

import com.m800.msme.jni.MSMECallReconnectionMode;

/**
 * All settings are abstract getter and setter pairs left to a subclass. The only state here is the
 * media security statics.
 */
public abstract class M800ClientConfiguration
{
    public abstract String applicationId();
    public abstract String SSOToken();
    public abstract String getUserAgent();
    public abstract String getUsername();
    public abstract String getPassword();
    public abstract void addResource(M800ClientResource resource);
    public abstract M800ClientResource getResource(final String transport, final String priority);
    public abstract String getCaCertFile();
    /**
     * Deprecated along with setClientPurpose. The values are described on M800ClientPurpose below.
     */
    @Deprecated public abstract M800ClientPurpose getPurpose();
    public abstract String deviceId();
    public abstract void setSSOToken(final String token);
    public abstract void setUserAgent(final String userAgent);
    public abstract void setUsername(final String username);
    public abstract void setPassword(String password);
    public abstract void setDeviceId(final String deviceId);
    public abstract void setCaCertFile(final String caCertFile);
    /**
     * Set client purpose.
     *
     * @param purpose
     */
    @Deprecated
    public abstract void setClientPurpose(final M800ClientPurpose purpose);
    public abstract boolean supportAcknowledgePushCall();
    public abstract void setSupportAcknowledgePushCall(boolean value);
    public abstract boolean supportAutoRejectIncomingPushCallSinceBusy();
    public abstract void setSupportAutoRejectIncomingPushCallSinceBusy(boolean value);
    public abstract String iceSettings();
    public abstract void setIceSettings(final String iceSettings);
    public abstract String audioProcessingFeatures();
    public abstract void setAudioProcessingFeatures(final String audioFeatures);
    public abstract boolean supportSendDTMFWithSIPInfo();
    public abstract void setSupportSendDTMFWithSIPInfo(boolean value);
    public abstract boolean supportSessionTimer();
    public abstract void setSupportSessionTimer(boolean value);
    public abstract boolean supportCallingWithoutRegistration();
    public abstract boolean supportSSOToken();
    public abstract boolean supportPlayRingbackToneInEngine();
    /**
     * Set to true if ringback tone is played inside engine.
     *
     * For some engine, it may be asked to play ringback tone by itself. But in some
     * case platform may play ringback tone by itself. To avoid double play
     * ringback, use this method.
     *
     * @param flag
     */
    public abstract void setSupportPlayRingbackToneInEngine(boolean flag);
    public abstract void setSupportSSOToken(boolean flag);
    public abstract void setSupportCallingWithoutRegistration(boolean flag);
    public abstract int getNetworkQualityReportLevel();
    public abstract void setNetworkQualityReportLevel(int level);
    /**
     * Specifies packet loss threshold for initiating call failover
     *
     * @param percent 0-100
     */
    public abstract void setPacketLossThreshold(int percent);
    /**
     * A percentage from 0 to 100, as documented on the setter.
     */
    public abstract int getPacketLossThreshold();
    public abstract boolean isEnabledICE();
    /**
     * Method to enable/disable sending encrypted candidate in media SDP. No stun/turn message will
     * be sent if this property is set to true. <p>
     *
     * When enableICE is set to false, the isEnableICE() method of M800Call will always return false
     * even if iceSetting is not null or empty.
     *
     * @param isEnabled
     */
    public abstract void setEnabledICE(boolean isEnabled);
    /**
     * Describes one server endpoint by protocol, type, priority, host and port.
     */
    public abstract static class M800ClientResource
    {
        public abstract String getProtocol();
        public abstract void setProtocol(String protocol);
        public abstract String getType();
        public abstract void setType(String type);
        public abstract String getPriority();
        public abstract void setPriority(String priority);
        public abstract String getHost();
        public abstract void setHost(String host);
        public abstract int getPort();
        public abstract void setPort(int port);
    }
    /**
     * Purpose the client is used for
     */
    public enum M800ClientPurpose
    {
        Normal, //< For normal application in desktop send pushCall when user want to call.
        ProcessPush //<Only send pushCall to mobile
    }

    public abstract MSMECallReconnectionMode callReconnectionMode();
    public abstract void setCallReconnectionMode(MSMECallReconnectionMode callReconnectionMode);
    /**
     * The unit suffixes differ between settings: failover and reconnection packet loss are in
     * milliseconds, reconnection timeout is in seconds, and setPacketLossThreshold takes a
     * percentage.
     */
    public abstract int callFailoverTimeoutInMs();
    public abstract void setCallFailoverTimeoutInMs(int failoverTimeoutInMs);
    public abstract void setSupportAutoReconfiguration(boolean value);
    public abstract boolean supportAutoReconfiguration();
    public abstract void setSupportReconcileCall(boolean value);
    public abstract boolean supportReconcileCall();
    public abstract void setSupportCallFailover(boolean value);
    public abstract boolean supportCallFailover();
    public abstract void setCallReconnectionTimeoutInSec(int timeout);
    public abstract int callReconnectionTimeoutInSec();
    public abstract void setCallReconnectionPacketLossThresholdInMs(int thresholdInMs);
    public abstract int callReconnectionPacketLossThresholdInMs();
    public abstract void setCallReconnectionMaxRetries(int maxRetries);
    public abstract int callReconnectionMaxRetries();
    public abstract void setSupportCallReconnection(boolean value);
    public abstract boolean supportCallReconnection();
    public abstract void setLogPath(final String logPath);
    public abstract String getLogPath();

    public abstract String getRingbackTone();
    public abstract void setRingbackTone(String ringbackTone);
    public abstract void setHoldTone(String holdTone);
    public abstract void setSupportVideoCall(boolean value);

    abstract public void setCarrier(String carrier);
    abstract public String getCarrier();

    /**
     * Codes for setMediaSecurity and getMediaSecurity. These fields are not final, so they are not
     * compile-time constants and cannot be used as switch case labels.
     */
    public static int M800_MEDIA_SECURITY_IS_INSECURE = 0;
    public static int M800_MEDIA_SECURITY_IS_ENABLED = 1;
    public static int M800_MEDIA_SECURITY_IS_SECURE = 2;
    public abstract void setMediaSecurity(int mediaSecurity);
    public abstract int getMediaSecurity();

    public abstract String getMediaEngineName();
    public abstract void setApplicationId(String applicationId);
    public abstract void setTargetServerToMSS(boolean value);
    public abstract boolean targetServerToMSS();

    public abstract void setSupportedAnswerPushCallWithoutRegistration(boolean value);
    public abstract boolean isSupportedAnswerPushCallWithoutRegistration();

    /**
     * Destination of log files.  <p>
     *
     * The log files are saved according to the log level.  <p>
     *
     * @param destination
     */

    public abstract void setLogsDestination(M800LogsDestination destination);
    public abstract M800LogsDestination logsDestination();

}
