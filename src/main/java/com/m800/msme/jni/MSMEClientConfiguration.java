/*
 * Wraps one native client-configuration object, held by its address in swigCPtr. Each getter and
 * setter forwards to a matching static native method in MSMEJNI, passing that address and this
 * Java object. Instances come from createConfiguration, which returns null when the native side
 * returns address 0, or from the protected constructor for addresses obtained elsewhere. Enum
 * settings cross the boundary as their swigValue integers and come back through swigToEnum. The
 * resource lookups wrap returned addresses in MSMEClientResource objects that own them. delete
 * frees an owned native object at most once, and finalize calls it when the wrapper is collected.
 */
package com.m800.msme.jni;

/**
 * All state is the two transient fields below. Every public method other than delete reads
 * swigCPtr without synchronization, so a call racing with delete may pass either the old address
 * or 0.
 */
public class MSMEClientConfiguration {
	
	/**
	 * Address of the native object; 0 means the wrapper has no object, either because it was built
	 * with 0 or because delete has run. It is the first argument to every MSMEJNI call below.
	 */
	private transient long swigCPtr;
	/**
	 * True only when this wrapper must free the native object. delete clears it before freeing, so
	 * at most one free call is made per wrapper. Being transient, neither field is written by Java
	 * serialization.
	 */
	private transient boolean swigCMemOwn;

	/**
	 * The caller decides ownership. createConfiguration passes true; a caller that passes false
	 * keeps the duty to free the address itself, and delete will then only drop the address.
	 */
	protected MSMEClientConfiguration(long cPtr, boolean isMemoryOwn) {
		this.swigCMemOwn = isMemoryOwn;
		this.swigCPtr = cPtr;
	}
	
	/**
	 * Maps a null wrapper to address 0, so other classes in the package can pass an optional
	 * configuration to native methods without a null check of their own.
	 */
	protected static long getCPtr(MSMEClientConfiguration obj) {
	    return (obj == null) ? 0 : obj.swigCPtr;
	}
	
	/**
	 * Each accessor passes this along with the raw address. That keeps the wrapper reachable for
	 * the length of the native call, so finalize cannot run delete and free the object while
	 * native code is still using it.
	 */
	public String SSOToken() { return MSMEJNI.MSMEClientConfiguration_SSOToken(swigCPtr, this); }
	/**
	 * nodeName and isEnable are handed through unchanged. The entries this adds or changes are
	 * what getLogNodes and getLogNodesAsString report.
	 */
	public void addLogNode(String nodeName, boolean isEnable) { MSMEJNI.MSMEClientConfiguration_addLogNode(swigCPtr, this, nodeName, isEnable); }
	public String applicationId() { return MSMEJNI.MSMEClientConfiguration_applicationId(swigCPtr, this); }
	public String audioProcessingFeatures() { return MSMEJNI.MSMEClientConfiguration_audioProcessingFeatures(swigCPtr, this); }
	public String caCertPath() { return MSMEJNI.MSMEClientConfiguration_caCertPath(swigCPtr, this); }
	public int callFailoverTimeoutInMs() { return MSMEJNI.MSMEClientConfiguration_callFailoverTimeoutInMs(swigCPtr, this); }
	public long callHeartbeatPeriod() { return MSMEJNI.MSMEClientConfiguration_callHeartbeatPeriod(swigCPtr, this); }
	public int callReconnectionMaxRetries() { return MSMEJNI.MSMEClientConfiguration_callReconnectionMaxRetries(swigCPtr, this); }
	/**
	 * The native side returns a plain integer, and swigToEnum turns it back into the Java enum.
	 * The setter at setCallReconnectionMode sends the opposite direction through swigValue.
	 */
	public MSMECallReconnectionMode callReconnectionMode() { return MSMECallReconnectionMode.swigToEnum(MSMEJNI.MSMEClientConfiguration_callReconnectionMode(swigCPtr, this)); }
	public int callReconnectionOnRtpLossThresholdInMs() { return MSMEJNI.MSMEClientConfiguration_callReconnectionOnRtpLossThresholdInMs(swigCPtr, this); }
	public int callReconnectionPacketLossThresholdInMs() { return MSMEJNI.MSMEClientConfiguration_callReconnectionPacketLossThresholdInMs(swigCPtr, this); }
	public int callReconnectionTimeoutInSec() { return MSMEJNI.MSMEClientConfiguration_callReconnectionTimeoutInSec(swigCPtr, this); }
	public String callWaitingToneURL() { return MSMEJNI.MSMEClientConfiguration_callWaitingToneURL(swigCPtr, this); }
	public String carrier() { return MSMEJNI.MSMEClientConfiguration_carrier(swigCPtr, this); }
	/**
	 * Factory for an owned wrapper. A native result of 0 yields null instead of a wrapper with a 0
	 * address, so callers must check for null before use. A non-null result is freed by delete or,
	 * failing that, by finalize.
	 */
	public static MSMEClientConfiguration createConfiguration() {
		long value = MSMEJNI.MSMEClientConfiguration_createConfiguration();
		if (value == 0) return null;
		
		return new MSMEClientConfiguration(value, true);
	}
	/**
	 * Synchronized so an explicit delete and the finalizer, or two threads calling delete, cannot
	 * both reach the free call. For example, an owned wrapper at address X: the first delete
	 * clears the flag, frees X and sets the address to 0; a second delete finds 0 and does
	 * nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// The flag is cleared before the native free, so even a re-entrant call during the
				// free sees no ownership.
				swigCMemOwn = false;
				MSMEJNI.delete_MSMEClientConfiguration(swigCPtr);
			}
			// The address is zeroed whether or not it was owned, so a non-owning wrapper also
			// stops pointing at memory it does not control.
			swigCPtr = 0;
		}
	}
	public String deviceBuildProperties() { return MSMEJNI.MSMEClientConfiguration_deviceBuildProperties(swigCPtr, this); }
	public String deviceId() { return MSMEJNI.MSMEClientConfiguration_deviceId(swigCPtr, this); }
	/**
	 * Handed through as given, with nodeName and isDisabled unchanged; the resulting state is read
	 * back via getDisabledLogNodes and getDisabledLogNodesAsString.
	 */
	public void disableLogNode(String nodeName, boolean isDisabled) { MSMEJNI.MSMEClientConfiguration_disableLogNode(swigCPtr, this, nodeName, isDisabled); }
	/**
	 * isIPv6 selects which of two stored DNS strings is returned; setDns takes the same flag to
	 * choose which one it writes.
	 */
	public String dns(boolean isIPv6) { return MSMEJNI.MSMEClientConfiguration_dns(swigCPtr, this, isIPv6); }
	/**
	 * Each call builds a new map wrapper around the address the native method returns, created
	 * with its owning flag set to true. Two calls therefore give two distinct Java objects.
	 */
	public SWIGTYPE_p_std__mapT_std__string_bool_t getDisabledLogNodes() { return new SWIGTYPE_p_std__mapT_std__string_bool_t(MSMEJNI.MSMEClientConfiguration_getDisabledLogNodes(swigCPtr, this), true); }
	/**
	 * Text form of the same disabled-node data that getDisabledLogNodes returns as a map wrapper.
	 */
	public String getDisabledLogNodesAsString() { return MSMEJNI.MSMEClientConfiguration_getDisabledLogNodesAsString(swigCPtr, this); }
	/**
	 * Same pattern as getDisabledLogNodes: a fresh wrapper per call, marked as owning the returned
	 * address.
	 */
	public SWIGTYPE_p_std__mapT_std__string_bool_t getLogNodes() { return new SWIGTYPE_p_std__mapT_std__string_bool_t(MSMEJNI.MSMEClientConfiguration_getLogNodes(swigCPtr, this), true); }
	public String getLogNodesAsString() { return MSMEJNI.MSMEClientConfiguration_getLogNodesAsString(swigCPtr, this); }
	public int getNetworkQualityReportLevel() { return MSMEJNI.MSMEClientConfiguration_getNetworkQualityReportLevel(swigCPtr, this); }
	public String heldCallGoneToneURL() { return MSMEJNI.MSMEClientConfiguration_heldCallGoneToneURL(swigCPtr, this); }
	public String holdTone() { return MSMEJNI.MSMEClientConfiguration_holdTone(swigCPtr, this); }
	public String iceSettings() { return MSMEJNI.MSMEClientConfiguration_iceSettings(swigCPtr, this); }
	public boolean isEnabledICE() { return MSMEJNI.MSMEClientConfiguration_isEnabledICE(swigCPtr, this); }
	public int localNetworkPort() { return MSMEJNI.MSMEClientConfiguration_localNetworkPort(swigCPtr, this); }
	public String logPath() { return MSMEJNI.MSMEClientConfiguration_logPath(swigCPtr, this); }
	/**
	 * Converted from the native integer through swigToEnum, like the other enum getters.
	 */
	public MSMELogsDestination logsDestination() { return MSMELogsDestination.swigToEnum(MSMEJNI.MSMEClientConfiguration_logsDestination(swigCPtr, this)); }
	public long maxCallPerMergedSession() { return MSMEJNI.MSMEClientConfiguration_maxCallPerMergedSession(swigCPtr, this); }
	public long maxCallSessions() { return MSMEJNI.MSMEClientConfiguration_maxCallSessions(swigCPtr, this); }
	public long maxMergedCallSessions() { return MSMEJNI.MSMEClientConfiguration_maxMergedCallSessions(swigCPtr, this); }
	public int mediaSecurity() { return MSMEJNI.MSMEClientConfiguration_mediaSecurity(swigCPtr, this); }
	/**
	 * type.swigValue() is evaluated before the native call, so a null type throws
	 * NullPointerException in Java. The same holds for every enum parameter in this class.
	 */
	public long mediaShapingMode(EMsmeMediaType type) { return MSMEJNI.MSMEClientConfiguration_mediaShapingMode(swigCPtr, this, type.swigValue()); }
	public String mergedCallGoneToneURL() { return MSMEJNI.MSMEClientConfiguration_mergedCallGoneToneURL(swigCPtr, this); }
	public int packetLossThreshold() { return MSMEJNI.MSMEClientConfiguration_packetLossThreshold(swigCPtr, this); }
	public String password() { return MSMEJNI.MSMEClientConfiguration_password(swigCPtr, this); }
	public MSMEClientPurpose purpose() { return MSMEClientPurpose.swigToEnum(MSMEJNI.MSMEClientConfiguration_purpose(swigCPtr, this)); }
	/**
	 * Only the node name is passed; no Java-side check is made that the node was added first.
	 */
	public void removeLogNode(String nodeName) { MSMEJNI.MSMEClientConfiguration_removeLogNode(swigCPtr, this, nodeName); }
	/**
	 * Three overloads, chosen by argument count, call the native variants _SWIG_0, _SWIG_1 and
	 * _SWIG_2. Each returns null when the native address is 0; otherwise it returns a new
	 * MSMEClientResource that owns that address.
	 */
	public MSMEClientResource resource(String carrier, String sSOToken) { 
        
        long value = MSMEJNI.MSMEClientConfiguration_resource__SWIG_0(swigCPtr, this, carrier, sSOToken);
        if (value == 0) return null;
        
        return new MSMEClientResource(value, true);
    }
	public String ringBack() { return MSMEJNI.MSMEClientConfiguration_ringBack(swigCPtr, this); }
	public String rtpLossTone() { return MSMEJNI.MSMEClientConfiguration_rtpLossTone(swigCPtr, this); }
	/**
	 * Like every setter here, the value goes to the native object unchanged. Java does no range or
	 * null checking, so any validation happens on the native side.
	 */
	public void setApplicationId(String applicationId) { MSMEJNI.MSMEClientConfiguration_setApplicationId(swigCPtr, this, applicationId); }
	public void setAudioProcessingFeatures(String audioProcessingFeatures) { MSMEJNI.MSMEClientConfiguration_setAudioProcessingFeatures(swigCPtr, this, audioProcessingFeatures); }
	public void setCaCertPath(String caCertPath) { MSMEJNI.MSMEClientConfiguration_setCaCertPath(swigCPtr, this, caCertPath); }
	public void setCallFailoverTimeoutInMs(int timeoutInMs) { MSMEJNI.MSMEClientConfiguration_setCallFailoverTimeoutInMs(swigCPtr, this, timeoutInMs); }
	public void setCallHeartbeatPeriod(long period) { MSMEJNI.MSMEClientConfiguration_setCallHeartbeatPeriod(swigCPtr, this, period); }
	public void setCallReconnectionMaxRetries(int maxRetries) { MSMEJNI.MSMEClientConfiguration_setCallReconnectionMaxRetries(swigCPtr, this, maxRetries); }
	/**
	 * The enum is sent as its swigValue integer; a null mode fails in Java before any native call.
	 */
	public void setCallReconnectionMode(MSMECallReconnectionMode reconnectionMode) { MSMEJNI.MSMEClientConfiguration_setCallReconnectionMode(swigCPtr, this, reconnectionMode.swigValue()); }
	public void setCallReconnectionOnRtpLossThresholdInMs(int timeoutInMs) { MSMEJNI.MSMEClientConfiguration_setCallReconnectionOnRtpLossThresholdInMs(swigCPtr, this, timeoutInMs); }
	public void setCallReconnectionPacketLossThresholdInMs(int packetLossThreshold) { MSMEJNI.MSMEClientConfiguration_setCallReconnectionPacketLossThresholdInMs(swigCPtr, this, packetLossThreshold); }
	public void setCallReconnectionTimeoutInSec(int timeoutInSec) { MSMEJNI.MSMEClientConfiguration_setCallReconnectionTimeoutInSec(swigCPtr, this, timeoutInSec); }
	public void setCallWaitingToneURL(String toneURL) { MSMEJNI.MSMEClientConfiguration_setCallWaitingToneURL(swigCPtr, this, toneURL); }
	public void setCarrier(String carrier) { MSMEJNI.MSMEClientConfiguration_setCarrier(swigCPtr, this, carrier); }
	public void setDeviceBuildProperties(String deviceBuildProperties) { MSMEJNI.MSMEClientConfiguration_setDeviceBuildProperties(swigCPtr, this, deviceBuildProperties); }
	public void setDeviceId(String deviceId) { MSMEJNI.MSMEClientConfiguration_setDeviceId(swigCPtr, this, deviceId); }
	/**
	 * The isIPv6 flag picks which of the two DNS entries is overwritten, matching the flag
	 * accepted by dns.
	 */
	public void setDns(String dns, boolean isIPv6) { MSMEJNI.MSMEClientConfiguration_setDns(swigCPtr, this, dns, isIPv6); }
	public void setEnabledICE(boolean isEnabledICE) { MSMEJNI.MSMEClientConfiguration_setEnabledICE(swigCPtr, this, isEnabledICE); }
	public void setHeldCallGoneToneURL(String toneURL) { MSMEJNI.MSMEClientConfiguration_setHeldCallGoneToneURL(swigCPtr, this, toneURL); }
	public void setHoldTone(String toneURL) { MSMEJNI.MSMEClientConfiguration_setHoldTone(swigCPtr, this, toneURL); }
	public void setIceSettings(String iceSettings) { MSMEJNI.MSMEClientConfiguration_setIceSettings(swigCPtr, this, iceSettings); }
	public void setLocalNetworkPort(int localNetworkPort) { MSMEJNI.MSMEClientConfiguration_setLocalNetworkPort(swigCPtr, this, localNetworkPort); }
	public void setLogPath(String logPath) { MSMEJNI.MSMEClientConfiguration_setLogPath(swigCPtr, this, logPath); }
	/**
	 * Sent as swigValue; the same integer mapping is decoded by swigToEnum in logsDestination.
	 */
	public void setLogsDestination(MSMELogsDestination logsDestination) { MSMEJNI.MSMEClientConfiguration_setLogsDestination(swigCPtr, this, logsDestination.swigValue()); }
	public void setMaxCallPerMergedSession(long maxCallPerMergedSessions) { MSMEJNI.MSMEClientConfiguration_setMaxCallPerMergedSession(swigCPtr, this, maxCallPerMergedSessions); }
	public void setMaxCallSessions(long maxCallSessions) { MSMEJNI.MSMEClientConfiguration_setMaxCallSessions(swigCPtr, this, maxCallSessions); }
	public void setMaxMergedCallSessions(long maxMergedCallSessions) { MSMEJNI.MSMEClientConfiguration_setMaxMergedCallSessions(swigCPtr, this, maxMergedCallSessions); }
	public void setMediaSecurity(int mediaSecurity) { MSMEJNI.MSMEClientConfiguration_setMediaSecurity(swigCPtr, this, mediaSecurity); }
	/**
	 * type is sent as its swigValue integer and option as a long, mirroring the key used by
	 * mediaShapingMode.
	 */
	public void setMediaShapingMode(EMsmeMediaType type, long option) { MSMEJNI.MSMEClientConfiguration_setMediaShapingMode(swigCPtr, this, type.swigValue(), option); }
	public void setMergedCallGoneToneURL(String toneURL) { MSMEJNI.MSMEClientConfiguration_setMergedCallGoneToneURL(swigCPtr, this, toneURL); }
	public void setNetworkQualityReportLevel(int reportLevel) { MSMEJNI.MSMEClientConfiguration_setNetworkQualityReportLevel(swigCPtr, this, reportLevel); }
	public void setPacketLossThreshold(int packetLossThreshold) { MSMEJNI.MSMEClientConfiguration_setPacketLossThreshold(swigCPtr, this, packetLossThreshold); }
	public void setPassword(String password) { MSMEJNI.MSMEClientConfiguration_setPassword(swigCPtr, this, password); }
	/**
	 * Sent as swigValue; supportedPurpose uses the same encoding when querying a purpose.
	 */
	public void setPurpose(MSMEClientPurpose purpose) { MSMEJNI.MSMEClientConfiguration_setPurpose(swigCPtr, this, purpose.swigValue()); }
	/**
	 * A null resource is sent as address 0 through getCPtr instead of throwing. The resource
	 * object is also passed, which keeps it reachable during the call.
	 */
	public void setResource(MSMEClientResource resource) { 
	    MSMEJNI.MSMEClientConfiguration_setResource(swigCPtr, this, MSMEClientResource.getCPtr(resource), resource);
	}
	public void setRingBack(String toneURL) { MSMEJNI.MSMEClientConfiguration_setRingBack(swigCPtr, this, toneURL); }
	public void setRtpLossTone(String toneURL) { MSMEJNI.MSMEClientConfiguration_setRtpLossTone(swigCPtr, this, toneURL); }
	public void setSSOToken(String sSOToken) { MSMEJNI.MSMEClientConfiguration_setSSOToken(swigCPtr, this, sSOToken); }
	public void setStopTone(String toneURL) { MSMEJNI.MSMEClientConfiguration_setStopTone(swigCPtr, this, toneURL); }
	public void setSupportAcknowledgePushCall(boolean isEnabled) { MSMEJNI.MSMEClientConfiguration_setSupportAcknowledgePushCall(swigCPtr, this, isEnabled); }
	public void setSupportAutoEndCallWhenReceivingMissedCallNotification(boolean isEnabled) { MSMEJNI.MSMEClientConfiguration_setSupportAutoEndCallWhenReceivingMissedCallNotification(swigCPtr, this, isEnabled); }
	public void setSupportAutoReconfiguration(boolean isEnabledAutoReconfiguration) { MSMEJNI.MSMEClientConfiguration_setSupportAutoReconfiguration(swigCPtr, this, isEnabledAutoReconfiguration); }
	public void setSupportAutoRejectIncomingCall(boolean isEnabledAutoReject) { MSMEJNI.MSMEClientConfiguration_setSupportAutoRejectIncomingCall(swigCPtr, this, isEnabledAutoReject); }
	public void setSupportAutoRejectIncomingPushCallSinceBusy(boolean isEnabledAutoReject) { MSMEJNI.MSMEClientConfiguration_setSupportAutoRejectIncomingPushCallSinceBusy(swigCPtr, this, isEnabledAutoReject); }
	public void setSupportCallFailover(boolean isEnabledCallFailover) { MSMEJNI.MSMEClientConfiguration_setSupportCallFailover(swigCPtr, this, isEnabledCallFailover); }
	public void setSupportCallReconciliation(boolean isEnabledCallReconciliation) { MSMEJNI.MSMEClientConfiguration_setSupportCallReconciliation(swigCPtr, this, isEnabledCallReconciliation); }
	public void setSupportCallReconnection(boolean isEnabledCallReconnection) { MSMEJNI.MSMEClientConfiguration_setSupportCallReconnection(swigCPtr, this, isEnabledCallReconnection); }
	public void setSupportCallingWithoutRegistration(boolean isEnabledCallingWithoutRegistration) { MSMEJNI.MSMEClientConfiguration_setSupportCallingWithoutRegistration(swigCPtr, this, isEnabledCallingWithoutRegistration); }
	public void setSupportPlayRingbackToneInEngine(boolean isEnabled) { MSMEJNI.MSMEClientConfiguration_setSupportPlayRingbackToneInEngine(swigCPtr, this, isEnabled); }
	public void setSupportPlayStopToneInEngine(boolean isEnabled) { MSMEJNI.MSMEClientConfiguration_setSupportPlayStopToneInEngine(swigCPtr, this, isEnabled); }
	public void setSupportRejectIncomingPushCall(boolean isEnabled) { MSMEJNI.MSMEClientConfiguration_setSupportRejectIncomingPushCall(swigCPtr, this, isEnabled); }
	public void setSupportSSOToken(boolean supportSSOToken) { MSMEJNI.MSMEClientConfiguration_setSupportSSOToken(swigCPtr, this, supportSSOToken); }
	public void setSupportSendDTMFWithSIPInfo(boolean sendDtmfWithSIPInfo) { MSMEJNI.MSMEClientConfiguration_setSupportSendDTMFWithSIPInfo(swigCPtr, this, sendDtmfWithSIPInfo); }
	public void setSupportSessionTimer(boolean isEnabled) { MSMEJNI.MSMEClientConfiguration_setSupportSessionTimer(swigCPtr, this, isEnabled); }
	public void setSupportVideoCall(boolean isEnabled) { MSMEJNI.MSMEClientConfiguration_setSupportVideoCall(swigCPtr, this, isEnabled); }
	public void setTargetServerToMSS(boolean isMSSUsed) { MSMEJNI.MSMEClientConfiguration_setTargetServerToMSS(swigCPtr, this, isMSSUsed); }
	public void setUserAgent(String userAgent) { MSMEJNI.MSMEClientConfiguration_setUserAgent(swigCPtr, this, userAgent); }
	public void setUsername(String username) { MSMEJNI.MSMEClientConfiguration_setUsername(swigCPtr, this, username); }
	public void setVideoProcessingFeatures(String videoProcessingFeatures) { MSMEJNI.MSMEClientConfiguration_setVideoProcessingFeatures(swigCPtr, this, videoProcessingFeatures); }
	public String stopTone() { return MSMEJNI.MSMEClientConfiguration_stopTone(swigCPtr, this); }
	public boolean supportAcknowledgePushCall() { return MSMEJNI.MSMEClientConfiguration_supportAcknowledgePushCall(swigCPtr, this); }
	public boolean supportAutoEndCallWhenReceivingMissedCallNotification() { return MSMEJNI.MSMEClientConfiguration_supportAutoEndCallWhenReceivingMissedCallNotification(swigCPtr, this); }
	public boolean supportAutoReconfiguration() { return MSMEJNI.MSMEClientConfiguration_supportAutoReconfiguration(swigCPtr, this); }
	public boolean supportAutoRejectIncomingCall() { return MSMEJNI.MSMEClientConfiguration_supportAutoRejectIncomingCall(swigCPtr, this); }
	public boolean supportAutoRejectIncomingPushCallSinceBusy() { return MSMEJNI.MSMEClientConfiguration_supportAutoRejectIncomingPushCallSinceBusy(swigCPtr, this); }
	public boolean supportCallFailover() { return MSMEJNI.MSMEClientConfiguration_supportCallFailover(swigCPtr, this); }
	public boolean supportCallReconciliation() { return MSMEJNI.MSMEClientConfiguration_supportCallReconciliation(swigCPtr, this); }
	public boolean supportCallReconnection() { return MSMEJNI.MSMEClientConfiguration_supportCallReconnection(swigCPtr, this); }
	public boolean supportCallingWithoutRegistration() { return MSMEJNI.MSMEClientConfiguration_supportCallingWithoutRegistration(swigCPtr, this); }
	public boolean supportPlayRingbackToneInEngine() { return MSMEJNI.MSMEClientConfiguration_supportPlayRingbackToneInEngine(swigCPtr, this); }
	public boolean supportPlayStopToneInEngine() { return MSMEJNI.MSMEClientConfiguration_supportPlayStopToneInEngine(swigCPtr, this); }
	public boolean supportRejectIncomingPushCall() { return MSMEJNI.MSMEClientConfiguration_supportRejectIncomingPushCall(swigCPtr, this); }
	public boolean supportSSOToken() { return MSMEJNI.MSMEClientConfiguration_supportSSOToken(swigCPtr, this); }
	public boolean supportSendDTMFWithSIPInfo() { return MSMEJNI.MSMEClientConfiguration_supportSendDTMFWithSIPInfo(swigCPtr, this); }
	public boolean supportSessionTimer() { return MSMEJNI.MSMEClientConfiguration_supportSessionTimer(swigCPtr, this); }
	public boolean supportVideoCall() { return MSMEJNI.MSMEClientConfiguration_supportVideoCall(swigCPtr, this); }
	/**
	 * Takes a purpose to test and returns the native answer; clientPurpose must be non-null
	 * because swigValue is called on it.
	 */
	public boolean supportedPurpose(MSMEClientPurpose clientPurpose) { return MSMEJNI.MSMEClientConfiguration_supportedPurpose(swigCPtr, this, clientPurpose.swigValue()); }
	public boolean targetServerToMSS() { return MSMEJNI.MSMEClientConfiguration_targetServerToMSS(swigCPtr, this); }
	public String userAgent() { return MSMEJNI.MSMEClientConfiguration_userAgent(swigCPtr, this); }
	public String username() { return MSMEJNI.MSMEClientConfiguration_username(swigCPtr, this); }
	public String videoProcessingFeatures() { return MSMEJNI.MSMEClientConfiguration_videoProcessingFeatures(swigCPtr, this); }
	/**
	 * One-argument overload that calls the native variant _SWIG_1; it returns null on a 0 address,
	 * otherwise an owning MSMEClientResource.
	 */
	public MSMEClientResource resource(String carrier) { 
	    
	    long value = MSMEJNI.MSMEClientConfiguration_resource__SWIG_1(swigCPtr, this, carrier);
	    if (value == 0) return null;
	    
	    return new MSMEClientResource(value, true);
	}
	/**
	 * No-argument overload that calls the native variant _SWIG_2, with the same null-on-0 and
	 * ownership rules as the other two.
	 */
	public MSMEClientResource resource() { 
	    
	    long value = MSMEJNI.MSMEClientConfiguration_resource__SWIG_2(swigCPtr, this);
	    if (value == 0) return null;
	    
	    return new MSMEClientResource(value, true);
	}

	/**
	 * Runs when the collector reclaims an unreachable wrapper. Because delete checks both the
	 * address and the ownership flag, this is a no-op if delete was already called or the wrapper
	 * never owned its object.
	 */
	@Override
	protected void finalize() {
		delete();
	}
	
	
}
