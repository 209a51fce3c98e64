/*
 * Adapts a native client configuration object to the public M800ClientConfiguration type. Most
 * getters and setters forward straight to it, and a few translate the client purpose and log
 * destination between the public and native enums. The native object is either supplied through
 * the protected constructor or created by the public one via createConfiguration, and
 * getConfiguration hands it back to package code. Resources cross the boundary as
 * ClientResourceWrapper instances, unwrapped on add and wrapped on get. A few members return fixed
 * values or ignore their argument without touching the native object.
 */
package com.m800.msme.call;

import com.m800.msme.api.M800ClientConfiguration;
import com.m800.msme.api.M800LogsDestination;
import com.m800.msme.jni.MSMECallReconnectionMode;
import com.m800.msme.jni.MSMEClientConfiguration;
import com.m800.msme.jni.MSMEClientPurpose;
import com.m800.msme.jni.MSMEClientResource;
import com.m800.msme.jni.MSMELogsDestination;

public class MsmeClientConfigurationWrapper extends M800ClientConfiguration {
    /**
     * Native object backing every setting, assigned by exactly one of the two constructors.
     */
    private final MSMEClientConfiguration configuration;

    /**
     * Wraps an already existing native configuration instead of creating one.
     */
    protected MsmeClientConfigurationWrapper(MSMEClientConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public String SSOToken() {
        // Reads the token stored by setSSOToken on the same native object.
        return configuration.SSOToken();
    }

    protected MSMEClientConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void addResource(M800ClientResource resource) {
        // The cast requires a ClientResourceWrapper, such as one returned by getResource; any
        // other M800ClientResource implementation throws ClassCastException here.
        ClientResourceWrapper resourceWrapper = (ClientResourceWrapper) resource;
        configuration.setResource(resourceWrapper.getResource());
    }

    @Override
    public String applicationId() {
        return configuration.applicationId();
    }

    @Override
    public String audioProcessingFeatures() {
        return configuration.audioProcessingFeatures();
    }

    @Override
    public int callFailoverTimeoutInMs() {
        return configuration.callFailoverTimeoutInMs();
    }

    @Override
    public int callReconnectionMaxRetries() {
        return configuration.callReconnectionMaxRetries();
    }

    @Override
    public MSMECallReconnectionMode callReconnectionMode() {
        return configuration.callReconnectionMode();
    }

    @Override
    public int callReconnectionPacketLossThresholdInMs() {
        return configuration.callReconnectionPacketLossThresholdInMs();
    }

    @Override
    public int callReconnectionTimeoutInSec() {
        return configuration.callReconnectionTimeoutInSec();
    }

    @Override
    public String deviceId() {
        return configuration.deviceId();
    }

    @Override
    public String getCaCertFile() {
        // The public "CA cert file" maps to the native CA cert path.
        return configuration.caCertPath();
    }

    @Override
    public String getCarrier() {
        return configuration.carrier();
    }

    @Override
    public String getLogPath() {
        return configuration.logPath();
    }

    @Override
    public String getMediaEngineName() {
        // Returns an empty string without consulting the native configuration.
        return "";
    }

    @Override
    public int getMediaSecurity() {
        return configuration.mediaSecurity();
    }

    @Override
    public int getNetworkQualityReportLevel() {
        // Reports 3 when there is no native object; otherwise the native level is returned.
        return (configuration != null ? configuration.getNetworkQualityReportLevel() : 3);
    }

    @Override
    public int getPacketLossThreshold() {
        return configuration.packetLossThreshold();
    }

    @Override
    public String getPassword() {
        return configuration.password();
    }

    @Override
    public M800ClientPurpose getPurpose() {
        MSMEClientPurpose nativePurpose = configuration.purpose();
        M800ClientPurpose purpose = M800ClientPurpose.Normal;
        // Only ProcessPush is recognized, compared by swig value; any other native purpose reports
        // Normal.
        if (nativePurpose.swigValue() == MSMEClientPurpose.ProcessPush.swigValue()) {
            purpose = M800ClientPurpose.ProcessPush;
        }
        return purpose;
    }

    @Override
    public M800ClientResource getResource(String name, String value) {
        // Each call builds a new wrapper, so two calls with the same name and value return
        // distinct wrapper objects.
        MSMEClientResource resource = configuration.resource(name, value);
        return new ClientResourceWrapper(resource);
    }


    @Override
    public String getRingbackTone() {
        // Reads the native ringback value, which setRingbackTone writes only for non-empty paths.
        return configuration.ringBack();
    }

    @Override
    public String getUserAgent() {
        return configuration.userAgent();
    }

    @Override
    public String getUsername() {
        return configuration.username();
    }

    @Override
    public String iceSettings() {
        return configuration.iceSettings();
    }

    @Override
    public boolean isEnabledICE() {
        return configuration.isEnabledICE();
    }

    @Override
    public M800LogsDestination logsDestination() {
        MSMELogsDestination nativeDestination = configuration.logsDestination();
        M800LogsDestination destination;
        // Native constants are compared by identity; any value other than disabled or stdout reads
        // as stdout-and-file.
        if (nativeDestination == MSMELogsDestination.MSME_LOGS_DISABLED) {
            destination = M800LogsDestination.LOGS_DISABLE;
        } else if (nativeDestination == MSMELogsDestination.MSME_LOGS_STDOUT) {
            destination = M800LogsDestination.LOGS_STDOUT;
        } else {
            destination = M800LogsDestination.LOGS_STDOUT_AND_FILE;
        }
        return destination;
    }

    @Override
    public void setApplicationId(String applicationId) {
        configuration.setApplicationId(applicationId);
    }

    @Override
    public void setAudioProcessingFeatures(String audioProcessingFeatures) {
        configuration.setAudioProcessingFeatures(audioProcessingFeatures);
    }

    @Override
    public void setCaCertFile(String filePath) {
        configuration.setCaCertPath(filePath);
    }

    @Override
    public void setCallFailoverTimeoutInMs(int timeoutInMs) {
        configuration.setCallFailoverTimeoutInMs(timeoutInMs);
    }

    @Override
    public void setCallReconnectionMaxRetries(int retries) {
        configuration.setCallReconnectionMaxRetries(retries);
    }

    @Override
    public void setCallReconnectionMode(MSMECallReconnectionMode mode) {
        configuration.setCallReconnectionMode(mode);
    }

    @Override
    public void setCallReconnectionPacketLossThresholdInMs(int thresholdInMs) {
        configuration.setCallReconnectionPacketLossThresholdInMs(thresholdInMs);
    }

    @Override
    public void setCallReconnectionTimeoutInSec(int timeoutInSec) {
        configuration.setCallReconnectionTimeoutInSec(timeoutInSec);
    }

    @Override
    public void setCarrier(String carrier) {
        configuration.setCarrier(carrier);
    }

    @Override
    public void setClientPurpose(M800ClientPurpose purpose) {
        MSMEClientPurpose nativePurpose = MSMEClientPurpose.Normal;
        // equals is called on the argument, so a null purpose throws NullPointerException; every
        // other value except ProcessPush maps to Normal.
        if (purpose.equals(M800ClientPurpose.ProcessPush)) {
            nativePurpose = MSMEClientPurpose.ProcessPush;
        }
        configuration.setPurpose(nativePurpose);
    }

    @Override
    public void setDeviceId(String deviceId) {
        configuration.setDeviceId(deviceId);
    }

    @Override
    public void setEnabledICE(boolean isICE) {
        configuration.setEnabledICE(isICE);
    }

    @Override
    public void setHoldTone(String filePath) {
        configuration.setHoldTone(filePath);
    }

    @Override
    public void setIceSettings(String iceSettings) {
        configuration.setIceSettings(iceSettings);
    }

    @Override
    public void setLogPath(String logPath) {
        configuration.setLogPath(logPath);
    }

    @Override
    public void setLogsDestination(M800LogsDestination destination) {
        MSMELogsDestination nativeDestination;
        // Mirror of logsDestination(); null or any value other than disable and stdout selects
        // stdout-and-file.
        if (destination == M800LogsDestination.LOGS_DISABLE) {
            nativeDestination = MSMELogsDestination.MSME_LOGS_DISABLED;
        } else if (destination == M800LogsDestination.LOGS_STDOUT) {
            nativeDestination = MSMELogsDestination.MSME_LOGS_STDOUT;
        } else {
            nativeDestination = MSMELogsDestination.MSME_LOGS_STDOUT_AND_FILE;
        }
        configuration.setLogsDestination(nativeDestination);
    }

    @Override
    public void setMediaSecurity(int mediaSecurity) {
        configuration.setMediaSecurity(mediaSecurity);
    }

    @Override
    public void setNetworkQualityReportLevel(int reportLevel) {
        // With no native object the level is dropped, and the getter then keeps reporting its
        // fallback of 3.
        if (configuration != null) {
            configuration.setNetworkQualityReportLevel(reportLevel);
        }
    }
    @Override
    public void setPacketLossThreshold(int packetLossThreshold) {
        configuration.setPacketLossThreshold(packetLossThreshold);
    }

    @Override
    public void setPassword(String password) {
        configuration.setPassword(password);
    }

    @Override
    public void setRingbackTone(String filePath) {
        // A null or empty path returns early and leaves the existing native ringback setting
        // unchanged rather than clearing it.
        if(filePath == null || filePath.isEmpty())
            return;
        configuration.setRingBack(filePath);
    }

    @Override
    public void setSSOToken(String SSOToken) {
        configuration.setSSOToken(SSOToken);
    }

    @Override
    public void setSupportAcknowledgePushCall(boolean support) {
        configuration.setSupportAcknowledgePushCall(support);
    }

    @Override
    public void setSupportAutoReconfiguration(boolean support) {
        configuration.setSupportAutoReconfiguration(support);
    }

    @Override
    public void setSupportAutoRejectIncomingPushCallSinceBusy(boolean support) {
        configuration.setSupportAutoRejectIncomingPushCallSinceBusy(support);
    }

    @Override
    public void setSupportCallFailover(boolean support) {
        configuration.setSupportCallFailover(support);
    }

    @Override
    public void setSupportCallReconnection(boolean support) {
        configuration.setSupportCallReconnection(support);
    }

    @Override
    public void setSupportCallingWithoutRegistration(boolean support) {
        configuration.setSupportCallingWithoutRegistration(support);
    }

    @Override
    public void setSupportPlayRingbackToneInEngine(boolean support) {
        configuration.setSupportPlayRingbackToneInEngine(support);
    }

    @Override
    public void setSupportReconcileCall(boolean support) {
        // The public "ReconcileCall" flag maps to the native "CallReconciliation" setting, which
        // supportReconcileCall reads back.
        configuration.setSupportCallReconciliation(support);
    }

    @Override
    public void setSupportSSOToken(boolean support) {
        configuration.setSupportSSOToken(support);
    }

    @Override
    public void setSupportSendDTMFWithSIPInfo(boolean support) {
        configuration.setSupportSendDTMFWithSIPInfo(support);
    }

    @Override
    public void setSupportSessionTimer(boolean support) {
        configuration.setSupportSessionTimer(support);
    }

    @Override
    public void setSupportVideoCall(boolean support) {
        configuration.setSupportVideoCall(support);
    }

    @Override
    public void setTargetServerToMSS(boolean target) {
        configuration.setTargetServerToMSS(target);
    }

    @Override
    public void setUserAgent(String userAgent) {
        configuration.setUserAgent(userAgent);
    }

    @Override
    public void setUsername(String username) {
        configuration.setUsername(username);
    }

    @Override
    public boolean supportAcknowledgePushCall() {
        return configuration.supportAcknowledgePushCall();
    }

    @Override
    public boolean supportAutoReconfiguration() {
        return configuration.supportAutoReconfiguration();
    }

    @Override
    public boolean supportAutoRejectIncomingPushCallSinceBusy() {
        return configuration.supportAutoRejectIncomingPushCallSinceBusy();
    }

    @Override
    public boolean supportCallFailover() {
        return configuration.supportCallFailover();
    }

    @Override
    public boolean supportCallReconnection() {
        return configuration.supportCallReconnection();
    }

    @Override
    public boolean supportCallingWithoutRegistration() {
        return configuration.supportCallingWithoutRegistration();
    }

    @Override
    public boolean supportPlayRingbackToneInEngine() {
        return configuration.supportPlayRingbackToneInEngine();
    }

    @Override
    public boolean supportReconcileCall() {
        // Reads the native flag written by setSupportReconcileCall.
        return configuration.supportCallReconciliation();
    }

    @Override
    public boolean supportSSOToken() {
        return configuration.supportSSOToken();
    }

    @Override
    public boolean supportSendDTMFWithSIPInfo() {
        return configuration.supportSendDTMFWithSIPInfo();
    }

    @Override
    public boolean supportSessionTimer() {
        return configuration.supportSessionTimer();
    }

    @Override
    public boolean targetServerToMSS() {
        return configuration.targetServerToMSS();
    }

    /**
     * Creates a fresh native configuration through its factory; all later setters write to it.
     */
    public MsmeClientConfigurationWrapper() {
        configuration = MSMEClientConfiguration.createConfiguration();
    }

    @Override
    public boolean isSupportedAnswerPushCallWithoutRegistration() {
        // Always reports false, whatever the native configuration holds and whatever the setter
        // below received.
        return false;
    }

    /**
     * The value is discarded; nothing is forwarded to the native configuration.
     */
    @Override
    public void setSupportedAnswerPushCallWithoutRegistration(boolean support) {
    }

}
