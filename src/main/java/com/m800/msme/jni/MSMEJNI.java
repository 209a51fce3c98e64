/*
 * Declares the native functions the wrapper classes call, plus static methods that native code
 * calls back into. Native functions are named by wrapped class and member; instance ones take the
 * object's native pointer and its Java wrapper first, then the member's own arguments, each object
 * argument again as a pointer and wrapper pair. Constructors are new_ functions, destructors
 * delete_ functions, and enumerator values come from _get readers. The SwigDirector_ methods wrap
 * incoming raw pointers as non-owning objects, turn ints into enum constants and forward to the
 * Java override. Class initialization runs the native module set-up once.
 */
package com.m800.msme.jni;

/**
 * The native entry points of the msmeVie library (loaded by the call engine integration), and the
 * callbacks by which native code reaches the Java overrides of the director classes.
 */
public class MSMEJNI {
  /**
   * Ownership and connect functions take the wrapper first and its pointer second, the reverse of
   * the instance functions; MSMEClientFeature shows how they are used.
   */
  public final static native void MSMEAndroidAudioDirector_change_ownership(MSMEAndroidAudioDirector jarg1, long jarg2, boolean jarg3);
  public final static native void MSMEAndroidAudioDirector_director_connect(MSMEAndroidAudioDirector jarg1, long jarg2, boolean jarg3, boolean jarg4);
  /**
   * Each of the eight audio director operations appears twice with identical signatures, once
   * plain and once with the SwigExplicitMSMEAndroidAudioDirector suffix.
   */
  public final static native boolean MSMEAndroidAudioDirector_isMute(long jarg1, MSMEAndroidAudioDirector jarg2);
  public final static native boolean MSMEAndroidAudioDirector_isMuteSwigExplicitMSMEAndroidAudioDirector(long jarg1, MSMEAndroidAudioDirector jarg2);
  public final static native boolean MSMEAndroidAudioDirector_isPlaying(long jarg1, MSMEAndroidAudioDirector jarg2);
  public final static native boolean MSMEAndroidAudioDirector_isPlayingSwigExplicitMSMEAndroidAudioDirector(long jarg1, MSMEAndroidAudioDirector jarg2);
  public final static native void MSMEAndroidAudioDirector_mute(long jarg1, MSMEAndroidAudioDirector jarg2);
  public final static native void MSMEAndroidAudioDirector_muteSwigExplicitMSMEAndroidAudioDirector(long jarg1, MSMEAndroidAudioDirector jarg2);
  public final static native void MSMEAndroidAudioDirector_playDisconnect(long jarg1, MSMEAndroidAudioDirector jarg2);
  public final static native void MSMEAndroidAudioDirector_playDisconnectSwigExplicitMSMEAndroidAudioDirector(long jarg1, MSMEAndroidAudioDirector jarg2);
  public final static native void MSMEAndroidAudioDirector_playRingback(long jarg1, MSMEAndroidAudioDirector jarg2);
  public final static native void MSMEAndroidAudioDirector_playRingbackSwigExplicitMSMEAndroidAudioDirector(long jarg1, MSMEAndroidAudioDirector jarg2);
  /**
   * setActive is the only audio director operation with an argument of its own, a boolean after
   * the receiver pair.
   */
  public final static native void MSMEAndroidAudioDirector_setActive(long jarg1, MSMEAndroidAudioDirector jarg2, boolean jarg3);
  public final static native void MSMEAndroidAudioDirector_setActiveSwigExplicitMSMEAndroidAudioDirector(long jarg1, MSMEAndroidAudioDirector jarg2, boolean jarg3);
  public final static native void MSMEAndroidAudioDirector_stop(long jarg1, MSMEAndroidAudioDirector jarg2);
  public final static native void MSMEAndroidAudioDirector_stopSwigExplicitMSMEAndroidAudioDirector(long jarg1, MSMEAndroidAudioDirector jarg2);
  public final static native void MSMEAndroidAudioDirector_unmute(long jarg1, MSMEAndroidAudioDirector jarg2);
  public final static native void MSMEAndroidAudioDirector_unmuteSwigExplicitMSMEAndroidAudioDirector(long jarg1, MSMEAndroidAudioDirector jarg2);
  /**
   * Takes no receiver and returns a native pointer as a long, not a wrapper.
   */
  public final static native long MSMEAudio_getAudioRef();
  public final static native boolean MSMEAudio_isMute(long jarg1, MSMEAudio jarg2);
  public final static native void MSMEAudio_mute(long jarg1, MSMEAudio jarg2);
  /**
   * The director follows the audio object's own pair as pointer jarg3 and wrapper jarg4; the name
   * keeps its spelling as it stands.
   */
  public final static native void MSMEAudio_setAndriodAudioDirector(long jarg1, MSMEAudio jarg2, long jarg3, MSMEAndroidAudioDirector jarg4);
  /**
   * The route travels as a plain int, so no enum type is checked at this boundary.
   */
  public final static native void MSMEAudio_setEngineAudioRoute(long jarg1, MSMEAudio jarg2, int jarg3);
  public final static native void MSMEAudio_unmute(long jarg1, MSMEAudio jarg2);
  /**
   * Reads the native value of one enumerator at run time; the name joins the enum type, the member
   * and _get, and the other _get readers below use the same form.
   */
  public final static native int MSMECallAudioInputState_Muted_get();
  public final static native int MSMECallAudioInputState_Unmuted_get();
  /**
   * Call delegate functions invoke a handler on the native delegate: jarg1 and jarg2 are the
   * delegate, jarg3 and jarg4 the call reference, and jarg5 the event's extra value, most often a
   * long time.
   */
  public final static native void MSMECallDelegate_callAnswered(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  public final static native void MSMECallDelegate_callAnswering(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  public final static native void MSMECallDelegate_callBeginTalking(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  public final static native void MSMECallDelegate_callDial(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  public final static native void MSMECallDelegate_callEstablishing(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  /**
   * The view is typed as Object, so any reference passes here and the Java side performs no type
   * check.
   */
  public final static native void MSMECallDelegate_callEvLocalSurfaceViewCreated(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, Object jarg5);
  public final static native void MSMECallDelegate_callEvRemoteSurfaceViewCreated(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, Object jarg5);
  public final static native void MSMECallDelegate_callFailedToPlayFilePlayback(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  /**
   * The fifth argument is an int here, unlike the long of the handlers around it; the director
   * callback names it reconnectCount.
   */
  public final static native void MSMECallDelegate_callFailedToReconnect(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, int jarg5);
  public final static native void MSMECallDelegate_callHoldByLocal(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  public final static native void MSMECallDelegate_callHoldByRemote(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  /**
   * Media handlers add an int media type before their long value; the director side maps that int
   * with EMsmeMediaType.swigToEnum.
   */
  public final static native void MSMECallDelegate_callMediaAccepted(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, int jarg5, long jarg6);
  public final static native void MSMECallDelegate_callMediaRejected(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, int jarg5, long jarg6);
  public final static native void MSMECallDelegate_callMediaRemoved(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, int jarg5, long jarg6);
  public final static native void MSMECallDelegate_callMediaStreamLost(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, int jarg5, long jarg6);
  public final static native void MSMECallDelegate_callMediaStreamResumed(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, int jarg5, long jarg6);
  public final static native void MSMECallDelegate_callMuted(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  public final static native void MSMECallDelegate_callNewMediaOffer(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, int jarg5);
  /**
   * The camera status travels as an int; the director callback maps it with
   * MSMEVideoCameraSelection.swigToEnum.
   */
  public final static native void MSMECallDelegate_callPeerCameraStatusChange(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, int jarg5);
  /**
   * Progress and termination carry a long code in jarg5 and a StringMap as pointer jarg6 and
   * wrapper jarg7.
   */
  public final static native void MSMECallDelegate_callProgress(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5, long jarg6, StringMap jarg7);
  /**
   * The int is an attempt number and the boolean a flag that the director callback names isPeer.
   */
  public final static native void MSMECallDelegate_callReconnecting(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, int jarg5, boolean jarg6);
  public final static native void MSMECallDelegate_callRestartPlayingFilePlayback(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  public final static native void MSMECallDelegate_callStartPlayingFilePlayback(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  public final static native void MSMECallDelegate_callTerminated(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5, long jarg6, StringMap jarg7);
  public final static native void MSMECallDelegate_callUnHoldByRemote(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  /**
   * Local unhold is spelled callUnholdByLocal while remote unhold is callUnHoldByRemote; both
   * names must be used exactly as they stand.
   */
  public final static native void MSMECallDelegate_callUnholdByLocal(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  public final static native void MSMECallDelegate_callUnmuted(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  public final static native void MSMECallDelegate_callWillDestroy(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  public final static native void MSMECallDelegate_callWillStartMedia(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5);
  public final static native void MSMECallDelegate_change_ownership(MSMECallDelegate jarg1, long jarg2, boolean jarg3);
  public final static native void MSMECallDelegate_director_connect(MSMECallDelegate jarg1, long jarg2, boolean jarg3, boolean jarg4);
  /**
   * isNeedToRemove and uniqueKey take only the receiver pair and return a flag and a String from
   * the native delegate.
   */
  public final static native boolean MSMECallDelegate_isNeedToRemove(long jarg1, MSMECallDelegate jarg2);
  /**
   * Network quality comes as two longs, uplink then downlink by the director callback's names.
   */
  public final static native void MSMECallDelegate_networkQualityReport(long jarg1, MSMECallDelegate jarg2, long jarg3, MSMECallRef jarg4, long jarg5, long jarg6);
  public final static native String MSMECallDelegate_uniqueKey(long jarg1, MSMECallDelegate jarg2);
  /**
   * Returns 0 or a native call pointer; MSMEClientRef.lock uses the same shape for clients,
   * mapping 0 to null and owning anything else.
   */
  public final static native long MSMECallRef_lock(long jarg1, MSMECallRef jarg2);
  public final static native void MSMECall_SetRtpShaping(long jarg1, MSMECall jarg2, boolean jarg3, boolean jarg4, int jarg5, int jarg6);
  /**
   * Delegates are added and removed as pointer jarg3 and wrapper jarg4.
   */
  public final static native void MSMECall_addCallDelegate(long jarg1, MSMECall jarg2, long jarg3, MSMECallDelegate jarg4);
  /**
   * Custom SIP headers are added as a name and value pair of Strings and removed by the name
   * String alone.
   */
  public final static native void MSMECall_addCustomSIPHeader(long jarg1, MSMECall jarg2, String jarg3, String jarg4);
  public final static native void MSMECall_answer(long jarg1, MSMECall jarg2);
  public final static native String MSMECall_callId(long jarg1, MSMECall jarg2);
  /**
   * callType, direction, state and statusCode all return plain ints with no enum conversion at
   * this level.
   */
  public final static native int MSMECall_callType(long jarg1, MSMECall jarg2);
  /**
   * Overloads of one native member carry __SWIG_n suffixes, each later form dropping trailing
   * parameters: dial__SWIG_0 takes a String and dial__SWIG_1 nothing, while hangup goes from
   * String and boolean to String alone to nothing.
   */
  public final static native void MSMECall_dial__SWIG_0(long jarg1, MSMECall jarg2, String jarg3);
  public final static native void MSMECall_dial__SWIG_1(long jarg1, MSMECall jarg2);
  public final static native int MSMECall_direction(long jarg1, MSMECall jarg2);
  public final static native String MSMECall_displayName(long jarg1, MSMECall jarg2);
  /**
   * enableICE writes a flag and isEnableICE reads it back.
   */
  public final static native void MSMECall_enableICE(long jarg1, MSMECall jarg2, boolean jarg3);
  /**
   * enableMedia takes an int media type and a flag and returns an int; isMediaEnabled and
   * isMediaOffered take the same kind of int.
   */
  public final static native int MSMECall_enableMedia(long jarg1, MSMECall jarg2, int jarg3, boolean jarg4);
  /**
   * Times come back as Java int counts of seconds; converting to milliseconds needs 1000L, because
   * 1,700,000,000 times the int 1000 exceeds 2,147,483,647 and wraps.
   */
  public final static native int MSMECall_getEndTimeInSecSince1970(long jarg1, MSMECall jarg2);
  public final static native int MSMECall_getStartTalkingTimeInSecSince1970(long jarg1, MSMECall jarg2);
  public final static native int MSMECall_getStartTimeInSecSince1970(long jarg1, MSMECall jarg2);
  public final static native void MSMECall_hangup__SWIG_0(long jarg1, MSMECall jarg2, String jarg3, boolean jarg4);
  public final static native void MSMECall_hangup__SWIG_1(long jarg1, MSMECall jarg2, String jarg3);
  public final static native void MSMECall_hangup__SWIG_2(long jarg1, MSMECall jarg2);
  public final static native boolean MSMECall_hasOtherActiveCalls(long jarg1, MSMECall jarg2);
  /**
   * hold and unhold take only the receiver pair; isHold reports the state as a boolean.
   */
  public final static native void MSMECall_hold(long jarg1, MSMECall jarg2);
  public final static native boolean MSMECall_isEnableICE(long jarg1, MSMECall jarg2);
  public final static native boolean MSMECall_isHold(long jarg1, MSMECall jarg2);
  public final static native boolean MSMECall_isMediaEnabled(long jarg1, MSMECall jarg2, int jarg3);
  public final static native boolean MSMECall_isMediaOffered(long jarg1, MSMECall jarg2, int jarg3);
  public final static native boolean MSMECall_isPushCall(long jarg1, MSMECall jarg2);
  public final static native boolean MSMECall_isShaping(long jarg1, MSMECall jarg2, int jarg3, int jarg4);
  public final static native String MSMECall_pushCallId(long jarg1, MSMECall jarg2);
  /**
   * reject takes one String, while hangup__SWIG_0 takes a String and a boolean.
   */
  public final static native void MSMECall_reject(long jarg1, MSMECall jarg2, String jarg3);
  /**
   * rejectMediaOffer__SWIG_0 adds a long after the media type that __SWIG_1 leaves out.
   */
  public final static native void MSMECall_rejectMediaOffer__SWIG_0(long jarg1, MSMECall jarg2, int jarg3, long jarg4);
  public final static native void MSMECall_rejectMediaOffer__SWIG_1(long jarg1, MSMECall jarg2, int jarg3);
  public final static native String MSMECall_remoteCarrier(long jarg1, MSMECall jarg2);
  public final static native String MSMECall_remoteDisplayName(long jarg1, MSMECall jarg2);
  public final static native String MSMECall_remoteUsername(long jarg1, MSMECall jarg2);
  public final static native void MSMECall_removeCallDelegate(long jarg1, MSMECall jarg2, long jarg3, MSMECallDelegate jarg4);
  public final static native void MSMECall_removeCustomSIPHeader(long jarg1, MSMECall jarg2, String jarg3);
  /**
   * DTMF digits travel as one String.
   */
  public final static native void MSMECall_sendDTMF(long jarg1, MSMECall jarg2, String jarg3);
  /**
   * Seven overloads: __SWIG_0 takes eight arguments after the receiver, the surface Object, an
   * int, five longs and a final int, and each next suffix drops one, down to __SWIG_6 with just
   * the Object and the int.
   */
  public final static native void MSMECall_setVideoRenderSurface__SWIG_0(long jarg1, MSMECall jarg2, Object jarg3, int jarg4, long jarg5, long jarg6, long jarg7, long jarg8, long jarg9, int jarg10);
  public final static native void MSMECall_setVideoRenderSurface__SWIG_1(long jarg1, MSMECall jarg2, Object jarg3, int jarg4, long jarg5, long jarg6, long jarg7, long jarg8, long jarg9);
  public final static native void MSMECall_setVideoRenderSurface__SWIG_2(long jarg1, MSMECall jarg2, Object jarg3, int jarg4, long jarg5, long jarg6, long jarg7, long jarg8);
  public final static native void MSMECall_setVideoRenderSurface__SWIG_3(long jarg1, MSMECall jarg2, Object jarg3, int jarg4, long jarg5, long jarg6, long jarg7);
  public final static native void MSMECall_setVideoRenderSurface__SWIG_4(long jarg1, MSMECall jarg2, Object jarg3, int jarg4, long jarg5, long jarg6);
  public final static native void MSMECall_setVideoRenderSurface__SWIG_5(long jarg1, MSMECall jarg2, Object jarg3, int jarg4, long jarg5);
  public final static native void MSMECall_setVideoRenderSurface__SWIG_6(long jarg1, MSMECall jarg2, Object jarg3, int jarg4);
  /**
   * Rotation travels as a plain int.
   */
  public final static native void MSMECall_setVideoRotation(long jarg1, MSMECall jarg2, int jarg3);
  /**
   * startFilePlayback ends with a long and stopFilePlayback takes a long, the same type the
   * playback callbacks name audioSession.
   */
  public final static native void MSMECall_startFilePlayback(long jarg1, MSMECall jarg2, String jarg3, boolean jarg4, int jarg5, boolean jarg6, long jarg7);
  /**
   * startInterruptTone takes a String, a boolean, an int and a long.
   */
  public final static native void MSMECall_startInterruptTone(long jarg1, MSMECall jarg2, String jarg3, boolean jarg4, int jarg5, long jarg6);
  public final static native int MSMECall_state(long jarg1, MSMECall jarg2);
  public final static native int MSMECall_statusCode(long jarg1, MSMECall jarg2);
  public final static native void MSMECall_stopFilePlayback(long jarg1, MSMECall jarg2, long jarg3);
  /**
   * swapDelegates takes a bare native pointer with no wrapper beside it and returns a flag.
   */
  public final static native boolean MSMECall_swapDelegates(long jarg1, MSMECall jarg2, long jarg3);
  public final static native void MSMECall_unhold(long jarg1, MSMECall jarg2);
  public final static native String MSMECall_userAgent(long jarg1, MSMECall jarg2);
  /**
   * userInfo returns a native pointer as a long, not a wrapper.
   */
  public final static native long MSMECall_userInfo(long jarg1, MSMECall jarg2);
  /**
   * Configuration accessors come as getter and setter pairs such as username and setUsername, or
   * supportVideoCall and setSupportVideoCall. Most getters take only the receiver pair; dns,
   * mediaShapingMode, resource and supportedPurpose take extra arguments.
   */
  public final static native String MSMEClientConfiguration_SSOToken(long jarg1, MSMEClientConfiguration jarg2);
  /**
   * addLogNode and disableLogNode take a String and a boolean, while removeLogNode takes only the
   * String.
   */
  public final static native void MSMEClientConfiguration_addLogNode(long jarg1, MSMEClientConfiguration jarg2, String jarg3, boolean jarg4);
  public final static native String MSMEClientConfiguration_applicationId(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_audioProcessingFeatures(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_caCertPath(long jarg1, MSMEClientConfiguration jarg2);
  /**
   * Timeouts, thresholds and retry counts travel as ints; the heartbeat period and the session
   * limits travel as longs.
   */
  public final static native int MSMEClientConfiguration_callFailoverTimeoutInMs(long jarg1, MSMEClientConfiguration jarg2);
  public final static native long MSMEClientConfiguration_callHeartbeatPeriod(long jarg1, MSMEClientConfiguration jarg2);
  public final static native int MSMEClientConfiguration_callReconnectionMaxRetries(long jarg1, MSMEClientConfiguration jarg2);
  public final static native int MSMEClientConfiguration_callReconnectionMode(long jarg1, MSMEClientConfiguration jarg2);
  public final static native int MSMEClientConfiguration_callReconnectionOnRtpLossThresholdInMs(long jarg1, MSMEClientConfiguration jarg2);
  public final static native int MSMEClientConfiguration_callReconnectionPacketLossThresholdInMs(long jarg1, MSMEClientConfiguration jarg2);
  public final static native int MSMEClientConfiguration_callReconnectionTimeoutInSec(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_callWaitingToneURL(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_carrier(long jarg1, MSMEClientConfiguration jarg2);
  /**
   * Takes nothing and returns a native configuration pointer; MSMEClient_start later receives a
   * configuration as pointer and wrapper.
   */
  public final static native long MSMEClientConfiguration_createConfiguration();
  public final static native String MSMEClientConfiguration_deviceBuildProperties(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_deviceId(long jarg1, MSMEClientConfiguration jarg2);
  public final static native void MSMEClientConfiguration_disableLogNode(long jarg1, MSMEClientConfiguration jarg2, String jarg3, boolean jarg4);
  /**
   * dns takes a boolean, and setDns takes the String followed by a boolean.
   */
  public final static native String MSMEClientConfiguration_dns(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  /**
   * Log nodes can be read either as a native pointer or as one String: getDisabledLogNodes and
   * getLogNodes return pointers, and the AsString forms return text.
   */
  public final static native long MSMEClientConfiguration_getDisabledLogNodes(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_getDisabledLogNodesAsString(long jarg1, MSMEClientConfiguration jarg2);
  public final static native long MSMEClientConfiguration_getLogNodes(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_getLogNodesAsString(long jarg1, MSMEClientConfiguration jarg2);
  public final static native int MSMEClientConfiguration_getNetworkQualityReportLevel(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_heldCallGoneToneURL(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_holdTone(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_iceSettings(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_isEnabledICE(long jarg1, MSMEClientConfiguration jarg2);
  public final static native int MSMEClientConfiguration_localNetworkPort(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_logPath(long jarg1, MSMEClientConfiguration jarg2);
  public final static native int MSMEClientConfiguration_logsDestination(long jarg1, MSMEClientConfiguration jarg2);
  public final static native long MSMEClientConfiguration_maxCallPerMergedSession(long jarg1, MSMEClientConfiguration jarg2);
  public final static native long MSMEClientConfiguration_maxCallSessions(long jarg1, MSMEClientConfiguration jarg2);
  public final static native long MSMEClientConfiguration_maxMergedCallSessions(long jarg1, MSMEClientConfiguration jarg2);
  public final static native int MSMEClientConfiguration_mediaSecurity(long jarg1, MSMEClientConfiguration jarg2);
  /**
   * mediaShapingMode takes an int and returns a long; setMediaShapingMode takes the same kind of
   * int followed by a long.
   */
  public final static native long MSMEClientConfiguration_mediaShapingMode(long jarg1, MSMEClientConfiguration jarg2, int jarg3);
  public final static native String MSMEClientConfiguration_mergedCallGoneToneURL(long jarg1, MSMEClientConfiguration jarg2);
  public final static native int MSMEClientConfiguration_packetLossThreshold(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_password(long jarg1, MSMEClientConfiguration jarg2);
  public final static native int MSMEClientConfiguration_purpose(long jarg1, MSMEClientConfiguration jarg2);
  public final static native void MSMEClientConfiguration_removeLogNode(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  /**
   * resource has three overloads taking two Strings, one String or nothing, each returning a
   * native pointer; setResource takes a resource as pointer and wrapper.
   */
  public final static native long MSMEClientConfiguration_resource__SWIG_0(long jarg1, MSMEClientConfiguration jarg2, String jarg3, String jarg4);
  public final static native long MSMEClientConfiguration_resource__SWIG_1(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native long MSMEClientConfiguration_resource__SWIG_2(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_ringBack(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_rtpLossTone(long jarg1, MSMEClientConfiguration jarg2);
  public final static native void MSMEClientConfiguration_setApplicationId(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setAudioProcessingFeatures(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setCaCertPath(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setCallFailoverTimeoutInMs(long jarg1, MSMEClientConfiguration jarg2, int jarg3);
  public final static native void MSMEClientConfiguration_setCallHeartbeatPeriod(long jarg1, MSMEClientConfiguration jarg2, long jarg3);
  public final static native void MSMEClientConfiguration_setCallReconnectionMaxRetries(long jarg1, MSMEClientConfiguration jarg2, int jarg3);
  public final static native void MSMEClientConfiguration_setCallReconnectionMode(long jarg1, MSMEClientConfiguration jarg2, int jarg3);
  public final static native void MSMEClientConfiguration_setCallReconnectionOnRtpLossThresholdInMs(long jarg1, MSMEClientConfiguration jarg2, int jarg3);
  public final static native void MSMEClientConfiguration_setCallReconnectionPacketLossThresholdInMs(long jarg1, MSMEClientConfiguration jarg2, int jarg3);
  public final static native void MSMEClientConfiguration_setCallReconnectionTimeoutInSec(long jarg1, MSMEClientConfiguration jarg2, int jarg3);
  public final static native void MSMEClientConfiguration_setCallWaitingToneURL(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setCarrier(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setDeviceBuildProperties(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setDeviceId(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setDns(long jarg1, MSMEClientConfiguration jarg2, String jarg3, boolean jarg4);
  public final static native void MSMEClientConfiguration_setEnabledICE(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setHeldCallGoneToneURL(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setHoldTone(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setIceSettings(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setLocalNetworkPort(long jarg1, MSMEClientConfiguration jarg2, int jarg3);
  public final static native void MSMEClientConfiguration_setLogPath(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setLogsDestination(long jarg1, MSMEClientConfiguration jarg2, int jarg3);
  public final static native void MSMEClientConfiguration_setMaxCallPerMergedSession(long jarg1, MSMEClientConfiguration jarg2, long jarg3);
  public final static native void MSMEClientConfiguration_setMaxCallSessions(long jarg1, MSMEClientConfiguration jarg2, long jarg3);
  public final static native void MSMEClientConfiguration_setMaxMergedCallSessions(long jarg1, MSMEClientConfiguration jarg2, long jarg3);
  public final static native void MSMEClientConfiguration_setMediaSecurity(long jarg1, MSMEClientConfiguration jarg2, int jarg3);
  public final static native void MSMEClientConfiguration_setMediaShapingMode(long jarg1, MSMEClientConfiguration jarg2, int jarg3, long jarg4);
  public final static native void MSMEClientConfiguration_setMergedCallGoneToneURL(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setNetworkQualityReportLevel(long jarg1, MSMEClientConfiguration jarg2, int jarg3);
  public final static native void MSMEClientConfiguration_setPacketLossThreshold(long jarg1, MSMEClientConfiguration jarg2, int jarg3);
  public final static native void MSMEClientConfiguration_setPassword(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setPurpose(long jarg1, MSMEClientConfiguration jarg2, int jarg3);
  public final static native void MSMEClientConfiguration_setResource(long jarg1, MSMEClientConfiguration jarg2, long jarg3, MSMEClientResource jarg4);
  public final static native void MSMEClientConfiguration_setRingBack(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setRtpLossTone(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setSSOToken(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setStopTone(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  /**
   * Each support flag is written with its own setter taking one boolean and read back by the
   * matching getter.
   */
  public final static native void MSMEClientConfiguration_setSupportAcknowledgePushCall(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setSupportAutoEndCallWhenReceivingMissedCallNotification(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setSupportAutoReconfiguration(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setSupportAutoRejectIncomingCall(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setSupportAutoRejectIncomingPushCallSinceBusy(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setSupportCallFailover(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setSupportCallReconciliation(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setSupportCallReconnection(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setSupportCallingWithoutRegistration(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setSupportPlayRingbackToneInEngine(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setSupportPlayStopToneInEngine(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setSupportRejectIncomingPushCall(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setSupportSSOToken(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setSupportSendDTMFWithSIPInfo(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setSupportSessionTimer(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setSupportVideoCall(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setTargetServerToMSS(long jarg1, MSMEClientConfiguration jarg2, boolean jarg3);
  public final static native void MSMEClientConfiguration_setUserAgent(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setUsername(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native void MSMEClientConfiguration_setVideoProcessingFeatures(long jarg1, MSMEClientConfiguration jarg2, String jarg3);
  public final static native String MSMEClientConfiguration_stopTone(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportAcknowledgePushCall(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportAutoEndCallWhenReceivingMissedCallNotification(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportAutoReconfiguration(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportAutoRejectIncomingCall(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportAutoRejectIncomingPushCallSinceBusy(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportCallFailover(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportCallReconciliation(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportCallReconnection(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportCallingWithoutRegistration(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportPlayRingbackToneInEngine(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportPlayStopToneInEngine(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportRejectIncomingPushCall(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportSSOToken(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportSendDTMFWithSIPInfo(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportSessionTimer(long jarg1, MSMEClientConfiguration jarg2);
  public final static native boolean MSMEClientConfiguration_supportVideoCall(long jarg1, MSMEClientConfiguration jarg2);
  /**
   * supportedPurpose takes an int and answers with a flag, whereas purpose and setPurpose read and
   * write a single int.
   */
  public final static native boolean MSMEClientConfiguration_supportedPurpose(long jarg1, MSMEClientConfiguration jarg2, int jarg3);
  public final static native boolean MSMEClientConfiguration_targetServerToMSS(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_userAgent(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_username(long jarg1, MSMEClientConfiguration jarg2);
  public final static native String MSMEClientConfiguration_videoProcessingFeatures(long jarg1, MSMEClientConfiguration jarg2);
  /**
   * Client delegate handlers receive the client reference as pointer jarg3 and wrapper jarg4, then
   * the event's details; unlike the merged call delegate, none of them has a SwigExplicit variant.
   */
  public final static native void MSMEClientDelegate_change_ownership(MSMEClientDelegate jarg1, long jarg2, boolean jarg3);
  public final static native void MSMEClientDelegate_director_connect(MSMEClientDelegate jarg1, long jarg2, boolean jarg3, boolean jarg4);
  public final static native boolean MSMEClientDelegate_isNeedToRemove(long jarg1, MSMEClientDelegate jarg2);
  /**
   * onCallReconcile carries two call references, a success flag and a StringMap, each object as a
   * pointer and wrapper pair: jarg5 and jarg6, jarg7 and jarg8, then jarg9, then jarg10 and
   * jarg11.
   */
  public final static native void MSMEClientDelegate_onCallReconcile(long jarg1, MSMEClientDelegate jarg2, long jarg3, MSMEClientRef jarg4, long jarg5, MSMECallRef jarg6, long jarg7, MSMECallRef jarg8, boolean jarg9, long jarg10, StringMap jarg11);
  public final static native void MSMEClientDelegate_onClientInitialized(long jarg1, MSMEClientDelegate jarg2, long jarg3, MSMEClientRef jarg4, long jarg5, StringMap jarg6);
  /**
   * onClientNotReady places an int error code before its StringMap pair.
   */
  public final static native void MSMEClientDelegate_onClientNotReady(long jarg1, MSMEClientDelegate jarg2, long jarg3, MSMEClientRef jarg4, int jarg5, long jarg6, StringMap jarg7);
  public final static native void MSMEClientDelegate_onClientReady(long jarg1, MSMEClientDelegate jarg2, long jarg3, MSMEClientRef jarg4, long jarg5, StringMap jarg6);
  public final static native void MSMEClientDelegate_onClientRegistered(long jarg1, MSMEClientDelegate jarg2, long jarg3, MSMEClientRef jarg4, long jarg5, StringMap jarg6);
  public final static native void MSMEClientDelegate_onIncomingCall(long jarg1, MSMEClientDelegate jarg2, long jarg3, MSMEClientRef jarg4, long jarg5, MSMECallRef jarg6, long jarg7, StringMap jarg8);
  /**
   * onOodResponse takes two longs, a short and a boolean; the short matches the statusCode type of
   * its director callback, so a code must fit in -32768 to 32767.
   */
  public final static native void MSMEClientDelegate_onOodResponse(long jarg1, MSMEClientDelegate jarg2, long jarg3, MSMEClientRef jarg4, long jarg5, long jarg6, short jarg7, boolean jarg8);
  public final static native String MSMEClientDelegate_uniqueKey(long jarg1, MSMEClientDelegate jarg2);
  /**
   * The functions MSMEClientFeature calls; its three getters also have director callbacks further
   * down.
   */
  public final static native void MSMEClientFeature_change_ownership(MSMEClientFeature jarg1, long jarg2, boolean jarg3);
  public final static native void MSMEClientFeature_director_connect(MSMEClientFeature jarg1, long jarg2, boolean jarg3, boolean jarg4);
  public final static native int MSMEClientFeature_getAppState(long jarg1, MSMEClientFeature jarg2);
  public final static native String MSMEClientFeature_getIPAddress(long jarg1, MSMEClientFeature jarg2);
  public final static native int MSMEClientFeature_getNetworkState(long jarg1, MSMEClientFeature jarg2);
  /**
   * Called by MSMEClientRef.lock, where a 0 result becomes null.
   */
  public final static native long MSMEClientRef_lock(long jarg1, MSMEClientRef jarg2);
  /**
   * Called by MSMEClientResource.createResource with the map's pointer and wrapper; the resource
   * functions after it back its getters and setters.
   */
  public final static native long MSMEClientResource_createResource(long jarg1, StringMap jarg2);
  public final static native String MSMEClientResource_host(long jarg1, MSMEClientResource jarg2);
  public final static native int MSMEClientResource_port(long jarg1, MSMEClientResource jarg2);
  public final static native String MSMEClientResource_priority(long jarg1, MSMEClientResource jarg2);
  public final static native String MSMEClientResource_protocol(long jarg1, MSMEClientResource jarg2);
  public final static native void MSMEClientResource_setHost(long jarg1, MSMEClientResource jarg2, String jarg3);
  public final static native void MSMEClientResource_setPort(long jarg1, MSMEClientResource jarg2, int jarg3);
  public final static native void MSMEClientResource_setPriority(long jarg1, MSMEClientResource jarg2, String jarg3);
  public final static native void MSMEClientResource_setProtocol(long jarg1, MSMEClientResource jarg2, String jarg3);
  public final static native void MSMEClientResource_setType(long jarg1, MSMEClientResource jarg2, String jarg3);
  public final static native String MSMEClientResource_type(long jarg1, MSMEClientResource jarg2);
  /**
   * createClient takes nothing and returns a native pointer; start takes a configuration pair and
   * setClientFeature a feature pair, which is where an MSMEClientFeature subclass is handed to a
   * client.
   */
  public final static native void MSMEClient_addClientDelegate(long jarg1, MSMEClient jarg2, long jarg3, MSMEClientDelegate jarg4);
  /**
   * catchRemoteNotification and rejectCallSinceBusyWithRemoteNotification both take a StringMap
   * pair; only the first returns a native pointer.
   */
  public final static native long MSMEClient_catchRemoteNotification(long jarg1, MSMEClient jarg2, long jarg3, StringMap jarg4);
  /**
   * clientState returns a plain int, and configuration returns a native pointer.
   */
  public final static native int MSMEClient_clientState(long jarg1, MSMEClient jarg2);
  public final static native long MSMEClient_configuration(long jarg1, MSMEClient jarg2);
  public final static native void MSMEClient_connect(long jarg1, MSMEClient jarg2);
  /**
   * createCall takes three Strings, a StringMap pair, a String and a boolean, and returns a native
   * pointer; getCall takes a String and also returns one.
   */
  public final static native long MSMEClient_createCall(long jarg1, MSMEClient jarg2, String jarg3, String jarg4, String jarg5, long jarg6, StringMap jarg7, String jarg8, boolean jarg9);
  public final static native long MSMEClient_createClient();
  public final static native long MSMEClient_getCall(long jarg1, MSMEClient jarg2, String jarg3);
  /**
   * getCurrentCalls returns a native pointer, while getNumOfCalls returns an int count.
   */
  public final static native long MSMEClient_getCurrentCalls(long jarg1, MSMEClient jarg2);
  public final static native String MSMEClient_getMediaEngineName(long jarg1, MSMEClient jarg2);
  /**
   * getNumOfActiveCallsExcept and hasCallActiveExcept each take a String that names what to leave
   * out.
   */
  public final static native int MSMEClient_getNumOfActiveCallsExcept(long jarg1, MSMEClient jarg2, String jarg3);
  public final static native int MSMEClient_getNumOfCalls(long jarg1, MSMEClient jarg2);
  public final static native boolean MSMEClient_hasCallActiveExcept(long jarg1, MSMEClient jarg2, String jarg3);
  /**
   * notifyNetworkChange takes only the receiver pair.
   */
  public final static native void MSMEClient_notifyNetworkChange(long jarg1, MSMEClient jarg2);
  public final static native void MSMEClient_rejectCallSinceBusyWithRemoteNotification(long jarg1, MSMEClient jarg2, long jarg3, StringMap jarg4);
  /**
   * Camera selection and video call profile travel as plain ints.
   */
  public final static native void MSMEClient_selectVideoCamera(long jarg1, MSMEClient jarg2, int jarg3);
  public final static native void MSMEClient_setClientFeature(long jarg1, MSMEClient jarg2, long jarg3, MSMEClientFeature jarg4);
  public final static native void MSMEClient_setVideoCallProfile(long jarg1, MSMEClient jarg2, int jarg3);
  public final static native void MSMEClient_start(long jarg1, MSMEClient jarg2, long jarg3, MSMEClientConfiguration jarg4);
  /**
   * stop takes one boolean.
   */
  public final static native void MSMEClient_stop(long jarg1, MSMEClient jarg2, boolean jarg3);
  /**
   * Connectivity feedback has only ownership and connect functions; the MSMEConnectivityFeedback
   * constructor pairs new_MSMEConnectivityFeedback with director_connect.
   */
  public final static native void MSMEConnectivityFeedback_change_ownership(MSMEConnectivityFeedback jarg1, long jarg2, boolean jarg3);
  public final static native void MSMEConnectivityFeedback_director_connect(MSMEConnectivityFeedback jarg1, long jarg2, boolean jarg3, boolean jarg4);
  /**
   * Static check with no receiver: two address Strings, an int port, three longs, then the
   * feedback as pointer jarg7 and wrapper jarg8.
   */
  public final static native void MSMEConnectivity_checkRTPConnectivity(String jarg1, String jarg2, int jarg3, long jarg4, long jarg5, long jarg6, long jarg7, MSMEConnectivityFeedback jarg8);
  /**
   * isNeedToRemove, onCallEvent, onMergedCallEvent and uniqueKey each appear plain and with the
   * SwigExplicitMSMEMergedCallDelegate suffix, the same pairing the audio director uses.
   */
  public final static native void MSMEMergedCallDelegate_change_ownership(MSMEMergedCallDelegate jarg1, long jarg2, boolean jarg3);
  public final static native void MSMEMergedCallDelegate_director_connect(MSMEMergedCallDelegate jarg1, long jarg2, boolean jarg3, boolean jarg4);
  public final static native boolean MSMEMergedCallDelegate_isNeedToRemove(long jarg1, MSMEMergedCallDelegate jarg2);
  public final static native boolean MSMEMergedCallDelegate_isNeedToRemoveSwigExplicitMSMEMergedCallDelegate(long jarg1, MSMEMergedCallDelegate jarg2);
  /**
   * onCallEvent carries the merged call reference pair, an int event type, a call reference pair
   * and a long time; onMergedCallEvent drops the call reference pair.
   */
  public final static native void MSMEMergedCallDelegate_onCallEvent(long jarg1, MSMEMergedCallDelegate jarg2, long jarg3, MSMEMergedCallRef jarg4, int jarg5, long jarg6, MSMECallRef jarg7, long jarg8);
  public final static native void MSMEMergedCallDelegate_onCallEventSwigExplicitMSMEMergedCallDelegate(long jarg1, MSMEMergedCallDelegate jarg2, long jarg3, MSMEMergedCallRef jarg4, int jarg5, long jarg6, MSMECallRef jarg7, long jarg8);
  public final static native void MSMEMergedCallDelegate_onMergedCallEvent(long jarg1, MSMEMergedCallDelegate jarg2, long jarg3, MSMEMergedCallRef jarg4, int jarg5, long jarg6);
  public final static native void MSMEMergedCallDelegate_onMergedCallEventSwigExplicitMSMEMergedCallDelegate(long jarg1, MSMEMergedCallDelegate jarg2, long jarg3, MSMEMergedCallRef jarg4, int jarg5, long jarg6);
  public final static native String MSMEMergedCallDelegate_uniqueKey(long jarg1, MSMEMergedCallDelegate jarg2);
  public final static native String MSMEMergedCallDelegate_uniqueKeySwigExplicitMSMEMergedCallDelegate(long jarg1, MSMEMergedCallDelegate jarg2);
  /**
   * Enumerator readers for merged call errors, event types and states.
   */
  public final static native int MSMEMergedCallError_MSMEMergedCallErrorNone_get();
  public final static native int MSMEMergedCallError_MSMEMergedCallErrorUnspecified_get();
  public final static native int MSMEMergedCallEventType_Started_get();
  /**
   * MSMEMergedCallRef offers both __deref__ and lock, each returning a native merged call pointer.
   */
  public final static native long MSMEMergedCallRef___deref__(long jarg1, MSMEMergedCallRef jarg2);
  public final static native long MSMEMergedCallRef_lock(long jarg1, MSMEMergedCallRef jarg2);
  public final static native int MSMEMergedCallState_Unknown_get();
  /**
   * add and remove take a String and report the outcome as a boolean, as do addDelegate and
   * removeDelegate with a delegate pair.
   */
  public final static native boolean MSMEMergedCall_add(long jarg1, MSMEMergedCall jarg2, String jarg3);
  public final static native boolean MSMEMergedCall_addDelegate(long jarg1, MSMEMergedCall jarg2, long jarg3, MSMEMergedCallDelegate jarg4);
  /**
   * Merged call times return int seconds, while id returns a long and getCalls a native pointer.
   */
  public final static native int MSMEMergedCall_endTimeInSecSince1970(long jarg1, MSMEMergedCall jarg2);
  public final static native long MSMEMergedCall_getCalls(long jarg1, MSMEMergedCall jarg2);
  public final static native void MSMEMergedCall_hangup__SWIG_0(long jarg1, MSMEMergedCall jarg2, String jarg3, boolean jarg4);
  public final static native void MSMEMergedCall_hangup__SWIG_1(long jarg1, MSMEMergedCall jarg2, String jarg3);
  public final static native void MSMEMergedCall_hangup__SWIG_2(long jarg1, MSMEMergedCall jarg2);
  /**
   * hold and unhold act on the merged call as a whole; isOnHold reads the result.
   */
  public final static native void MSMEMergedCall_hold(long jarg1, MSMEMergedCall jarg2);
  public final static native long MSMEMergedCall_id(long jarg1, MSMEMergedCall jarg2);
  public final static native boolean MSMEMergedCall_isOnHold(long jarg1, MSMEMergedCall jarg2);
  public final static native boolean MSMEMergedCall_remove(long jarg1, MSMEMergedCall jarg2, String jarg3);
  public final static native boolean MSMEMergedCall_removeDelegate(long jarg1, MSMEMergedCall jarg2, long jarg3, MSMEMergedCallDelegate jarg4);
  public final static native int MSMEMergedCall_startTalkingTimeInSecSince1970(long jarg1, MSMEMergedCall jarg2);
  public final static native int MSMEMergedCall_startTimeInSecSince1970(long jarg1, MSMEMergedCall jarg2);
  /**
   * state returns a plain int.
   */
  public final static native int MSMEMergedCall_state(long jarg1, MSMEMergedCall jarg2);
  public final static native void MSMEMergedCall_unhold(long jarg1, MSMEMergedCall jarg2);
  public final static native int MSMEMergedSingleCallEventType_Added_get();
  /**
   * Enumerator readers for network state and status codes, each returning one int.
   */
  public final static native int MSMENetworkState_NetworkStateUnknown_get();
  public final static native int MSMENetworkState_NotReachable_get();
  public final static native int MSMEStatusCode_MSMECallCodeBase_get();
  public final static native int MSMEStatusCode_MSMEEngineCodeBase_get();
  public final static native int MSMEStatusCode_MSMEOK_get();
  public final static native int MSMEStatusCode_MSME_M5T_ENGINE_BASE_get();
  public final static native int MSMEStatusCode_MSME_M5T_ENGINE_LAST_get();
  /**
   * keys takes a StringMap pair and returns a native pointer; StringList_get reads by int index
   * while StringList_size returns a long, so a loop bound needs a cast or a long counter.
   */
  public final static native long MSMEUtils_keys(long jarg1, StringMap jarg2);
  public final static native String StringList_get(long jarg1, StringList jarg2, int jarg3);
  public final static native long StringList_size(long jarg1, StringList jarg2);
  /**
   * StringMap is reached through empty, get and set; get takes a String key and returns a String.
   */
  public final static native boolean StringMap_empty(long jarg1, StringMap jarg2);
  public final static native String StringMap_get(long jarg1, StringMap jarg2, String jarg3);
  public final static native void StringMap_set(long jarg1, StringMap jarg2, String jarg3, String jarg4);
  /**
   * Destructors, one per wrapped class; MSMEClientFeature, MSMEClientRef, MSMEClientResource,
   * MSMEConnectivity and MSMEConnectivityFeedback call theirs from delete only while swigCMemOwn
   * is true.
   */
  public final static native void delete_MSMEAndroidAudioDirector(long jarg1);
  public final static native void delete_MSMEAudio(long jarg1);
  public final static native void delete_MSMECall(long jarg1);
  public final static native void delete_MSMECallDelegate(long jarg1);
  public final static native void delete_MSMECallRef(long jarg1);
  public final static native void delete_MSMEClient(long jarg1);
  public final static native void delete_MSMEClientConfiguration(long jarg1);
  public final static native void delete_MSMEClientDelegate(long jarg1);
  public final static native void delete_MSMEClientFeature(long jarg1);
  public final static native void delete_MSMEClientRef(long jarg1);
  public final static native void delete_MSMEClientResource(long jarg1);
  public final static native void delete_MSMEConnectivity(long jarg1);
  public final static native void delete_MSMEConnectivityFeedback(long jarg1);
  public final static native void delete_MSMEMergedCall(long jarg1);
  public final static native void delete_MSMEMergedCallDelegate(long jarg1);
  public final static native void delete_MSMEMergedCallRef(long jarg1);
  public final static native void delete_MSMEUtils(long jarg1);
  public final static native void delete_StringList(long jarg1);
  public final static native void delete_StringMap(long jarg1);
  /**
   * Further enumerator readers, each returning one native int.
   */
  public final static native int eMSME_CALL_IS_HELD_BY_REMOTE_get();
  public final static native int eMSME_MEDIA_CALL_IS_ON_HOLD_get();
  public final static native int eMSME_MEDIA_ERROR_DEACTIVATING_get();
  public final static native int eMSME_MEDIA_ERROR_MEDIA_ALREADY_DISABLED_get();
  public final static native int eMSME_MEDIA_ERROR_MEDIA_ALREADY_ENABLED_get();
  public final static native int eMSME_MEDIA_ERROR_MEDIA_DISABLE_INVALID_get();
  public final static native int eMSME_MEDIA_ERROR_NONE_get();
  public final static native int eMSME_MEDIA_ERROR_NOT_READY_get();
  public final static native int eMSME_MEDIA_NEGOTIATION_FAILED_get();
  public final static native int eMSME_VIDEO_CALL_PROFILE_QCIF_15FPS_get();
  /**
   * Constructors return a native pointer as a long; new_MSMECallRef and new_MSMEMergedCallRef
   * build a reference from an object pair, and the delegate and feature constructors take nothing
   * and are followed by director_connect in the Java constructor, as MSMEClientFeature shows.
   */
  public final static native long new_MSMEAndroidAudioDirector();
  public final static native long new_MSMECallDelegate();
  public final static native long new_MSMECallRef(long jarg1, MSMECall jarg2);
  public final static native long new_MSMEClientDelegate();
  public final static native long new_MSMEClientFeature();
  public final static native long new_MSMEConnectivityFeedback();
  public final static native long new_MSMEMergedCallDelegate();
  public final static native long new_MSMEMergedCallRef(long jarg1, MSMEMergedCall jarg2);
  /**
   * new_StringMap takes nothing and returns the pointer for a fresh map.
   */
  public final static native long new_StringMap();

  // Callbacks from native code into the director classes
  public static boolean SwigDirector_MSMECallDelegate_isNeedToRemove(MSMECallDelegate jself) {
    // Each returns exactly what the override in jself returns; boolean and String results pass to
    // native code without conversion.
    return jself.isNeedToRemove();
  }
  public static String SwigDirector_MSMECallDelegate_uniqueKey(MSMECallDelegate jself) {
    return jself.uniqueKey();
  }
  /**
   * Each call handler wraps the native pointer as a new MSMECallRef with ownership false, so the
   * Java wrapper never deletes the native reference; a pointer of 0 arrives as null. A fresh
   * wrapper is made for each callback, so two callbacks about one call give distinct Java objects
   * that == cannot match.
   */
  public static void SwigDirector_MSMECallDelegate_callAnswered(MSMECallDelegate jself, long call, long time) {
    jself.callAnswered((call == 0) ? null : new MSMECallRef(call, false), time);
  }
  public static void SwigDirector_MSMECallDelegate_callAnswering(MSMECallDelegate jself, long call, long time) {
    jself.callAnswering((call == 0) ? null : new MSMECallRef(call, false), time);
  }
  public static void SwigDirector_MSMECallDelegate_callBeginTalking(MSMECallDelegate jself, long call, long time) {
    jself.callBeginTalking((call == 0) ? null : new MSMECallRef(call, false), time);
  }
  public static void SwigDirector_MSMECallDelegate_callDial(MSMECallDelegate jself, long call, long time) {
    jself.callDial((call == 0) ? null : new MSMECallRef(call, false), time);
  }
  public static void SwigDirector_MSMECallDelegate_callEstablishing(MSMECallDelegate jself, long call, long time) {
    jself.callEstablishing((call == 0) ? null : new MSMECallRef(call, false), time);
  }
  public static void SwigDirector_MSMECallDelegate_callEvLocalSurfaceViewCreated(MSMECallDelegate jself, long call, Object view) {
    // The view Object is forwarded untouched.
    jself.callEvLocalSurfaceViewCreated((call == 0) ? null : new MSMECallRef(call, false), view);
  }
  public static void SwigDirector_MSMECallDelegate_callEvRemoteSurfaceViewCreated(MSMECallDelegate jself, long call, Object view) {
    jself.callEvRemoteSurfaceViewCreated((call == 0) ? null : new MSMECallRef(call, false), view);
  }
  public static void SwigDirector_MSMECallDelegate_callFailedToPlayFilePlayback(MSMECallDelegate jself, long call, long audioSession) {
    jself.callFailedToPlayFilePlayback((call == 0) ? null : new MSMECallRef(call, false), audioSession);
  }
  public static void SwigDirector_MSMECallDelegate_callFailedToReconnect(MSMECallDelegate jself, long call, int reconnectCount) {
    jself.callFailedToReconnect((call == 0) ? null : new MSMECallRef(call, false), reconnectCount);
  }
  public static void SwigDirector_MSMECallDelegate_callHoldByLocal(MSMECallDelegate jself, long call, long time) {
    jself.callHoldByLocal((call == 0) ? null : new MSMECallRef(call, false), time);
  }
  public static void SwigDirector_MSMECallDelegate_callHoldByRemote(MSMECallDelegate jself, long call, long time) {
    jself.callHoldByRemote((call == 0) ? null : new MSMECallRef(call, false), time);
  }
  public static void SwigDirector_MSMECallDelegate_callMediaAccepted(MSMECallDelegate jself, long call, int mediaType, long time) {
    // The media type int is mapped by EMsmeMediaType.swigToEnum before the override runs, so the
    // override is not called if that mapping throws.
    jself.callMediaAccepted((call == 0) ? null : new MSMECallRef(call, false), EMsmeMediaType.swigToEnum(mediaType), time);
  }
  public static void SwigDirector_MSMECallDelegate_callMediaRejected(MSMECallDelegate jself, long call, int mediaType, long errorCode) {
    jself.callMediaRejected((call == 0) ? null : new MSMECallRef(call, false), EMsmeMediaType.swigToEnum(mediaType), errorCode);
  }
  public static void SwigDirector_MSMECallDelegate_callMediaRemoved(MSMECallDelegate jself, long call, int mediaType, long time) {
    jself.callMediaRemoved((call == 0) ? null : new MSMECallRef(call, false), EMsmeMediaType.swigToEnum(mediaType), time);
  }
  public static void SwigDirector_MSMECallDelegate_callMediaStreamLost(MSMECallDelegate jself, long call, int mediaType, long time) {
    jself.callMediaStreamLost((call == 0) ? null : new MSMECallRef(call, false), EMsmeMediaType.swigToEnum(mediaType), time);
  }
  public static void SwigDirector_MSMECallDelegate_callMediaStreamResumed(MSMECallDelegate jself, long call, int mediaType, long time) {
    jself.callMediaStreamResumed((call == 0) ? null : new MSMECallRef(call, false), EMsmeMediaType.swigToEnum(mediaType), time);
  }
  public static void SwigDirector_MSMECallDelegate_callMuted(MSMECallDelegate jself, long call, long time) {
    jself.callMuted((call == 0) ? null : new MSMECallRef(call, false), time);
  }
  public static void SwigDirector_MSMECallDelegate_callNewMediaOffer(MSMECallDelegate jself, long call, int mediaType) {
    jself.callNewMediaOffer((call == 0) ? null : new MSMECallRef(call, false), EMsmeMediaType.swigToEnum(mediaType));
  }
  public static void SwigDirector_MSMECallDelegate_callPeerCameraStatusChange(MSMECallDelegate jself, long call, int selected) {
    // The camera selection int goes through MSMEVideoCameraSelection.swigToEnum in the same way.
    jself.callPeerCameraStatusChange((call == 0) ? null : new MSMECallRef(call, false), MSMEVideoCameraSelection.swigToEnum(selected));
  }
  public static void SwigDirector_MSMECallDelegate_callProgress(MSMECallDelegate jself, long call, long code, long info) {
    // The info map is wrapped without ownership, or passed as null when its pointer is 0; this
    // wrapper never frees it, so its lifetime is set by the native side, not by the Java object.
    jself.callProgress((call == 0) ? null : new MSMECallRef(call, false), code, (info == 0) ? null : new StringMap(info, false));
  }
  public static void SwigDirector_MSMECallDelegate_callReconnecting(MSMECallDelegate jself, long call, int attemptNum, boolean isPeer) {
    jself.callReconnecting((call == 0) ? null : new MSMECallRef(call, false), attemptNum, isPeer);
  }
  public static void SwigDirector_MSMECallDelegate_callRestartPlayingFilePlayback(MSMECallDelegate jself, long call, long audioSession) {
    jself.callRestartPlayingFilePlayback((call == 0) ? null : new MSMECallRef(call, false), audioSession);
  }
  public static void SwigDirector_MSMECallDelegate_callStartPlayingFilePlayback(MSMECallDelegate jself, long call, long audioSession) {
    jself.callStartPlayingFilePlayback((call == 0) ? null : new MSMECallRef(call, false), audioSession);
  }
  public static void SwigDirector_MSMECallDelegate_callTerminated(MSMECallDelegate jself, long call, long code, long info) {
    jself.callTerminated((call == 0) ? null : new MSMECallRef(call, false), code, (info == 0) ? null : new StringMap(info, false));
  }
  public static void SwigDirector_MSMECallDelegate_callUnHoldByRemote(MSMECallDelegate jself, long call, long time) {
    jself.callUnHoldByRemote((call == 0) ? null : new MSMECallRef(call, false), time);
  }
  public static void SwigDirector_MSMECallDelegate_callUnholdByLocal(MSMECallDelegate jself, long call, long time) {
    jself.callUnholdByLocal((call == 0) ? null : new MSMECallRef(call, false), time);
  }
  public static void SwigDirector_MSMECallDelegate_callUnmuted(MSMECallDelegate jself, long call, long time) {
    jself.callUnmuted((call == 0) ? null : new MSMECallRef(call, false), time);
  }
  public static void SwigDirector_MSMECallDelegate_callWillDestroy(MSMECallDelegate jself, long call, long time) {
    jself.callWillDestroy((call == 0) ? null : new MSMECallRef(call, false), time);
  }
  public static void SwigDirector_MSMECallDelegate_callWillStartMedia(MSMECallDelegate jself, long call, long callId) {
    jself.callWillStartMedia((call == 0) ? null : new MSMECallRef(call, false), callId);
  }
  public static void SwigDirector_MSMECallDelegate_networkQualityReport(MSMECallDelegate jself, long call, long uplinkQuality, long downlinkQuality) {
    // Both quality values are forwarded as longs without conversion.
    jself.networkQualityReport((call == 0) ? null : new MSMECallRef(call, false), uplinkQuality, downlinkQuality);
  }
  /**
   * Client delegate callbacks wrap the client pointer as a non-owning MSMEClientRef, or null when
   * 0; isNeedToRemove and uniqueKey return the override's values.
   */
  public static boolean SwigDirector_MSMEClientDelegate_isNeedToRemove(MSMEClientDelegate jself) {
    return jself.isNeedToRemove();
  }
  public static String SwigDirector_MSMEClientDelegate_uniqueKey(MSMEClientDelegate jself) {
    return jself.uniqueKey();
  }
  public static void SwigDirector_MSMEClientDelegate_onOodResponse(MSMEClientDelegate jself, long client, long oodNSUID, long seqNumber, short statusCode, boolean isHandled) {
    // oodNSUID and seqNumber stay raw longs, and the short statusCode and isHandled pass through
    // unchanged.
    jself.onOodResponse((client == 0) ? null : new MSMEClientRef(client, false), oodNSUID, seqNumber, statusCode, isHandled);
  }
  public static void SwigDirector_MSMEClientDelegate_onClientNotReady(MSMEClientDelegate jself, long client, int errorCode, long extraInfo) {
    // errorCode stays an int here rather than becoming an enum constant, unlike the media types of
    // the call handlers.
    jself.onClientNotReady((client == 0) ? null : new MSMEClientRef(client, false), errorCode, (extraInfo == 0) ? null : new StringMap(extraInfo, false));
  }
  public static void SwigDirector_MSMEClientDelegate_onClientRegistered(MSMEClientDelegate jself, long client, long extraInfo) {
    jself.onClientRegistered((client == 0) ? null : new MSMEClientRef(client, false), (extraInfo == 0) ? null : new StringMap(extraInfo, false));
  }
  public static void SwigDirector_MSMEClientDelegate_onClientInitialized(MSMEClientDelegate jself, long client, long extraInfo) {
    jself.onClientInitialized((client == 0) ? null : new MSMEClientRef(client, false), (extraInfo == 0) ? null : new StringMap(extraInfo, false));
  }
  public static void SwigDirector_MSMEClientDelegate_onClientReady(MSMEClientDelegate jself, long client, long extraInfo) {
    jself.onClientReady((client == 0) ? null : new MSMEClientRef(client, false), (extraInfo == 0) ? null : new StringMap(extraInfo, false));
  }
  public static void SwigDirector_MSMEClientDelegate_onIncomingCall(MSMEClientDelegate jself, long client, long inCall, long pushInfo) {
    // Three independent conversions: client, incoming call and push info may each arrive as null
    // when their pointer is 0.
    jself.onIncomingCall((client == 0) ? null : new MSMEClientRef(client, false), (inCall == 0) ? null : new MSMECallRef(inCall, false), (pushInfo == 0) ? null : new StringMap(pushInfo, false));
  }
  public static void SwigDirector_MSMEClientDelegate_onCallReconcile(MSMEClientDelegate jself, long client, long targetCall, long outgoingCall, boolean success, long pushInfo) {
    // targetCall and outgoingCall are wrapped separately, so either may be null while the other is
    // set.
    jself.onCallReconcile((client == 0) ? null : new MSMEClientRef(client, false), (targetCall == 0) ? null : new MSMECallRef(targetCall, false), (outgoingCall == 0) ? null : new MSMECallRef(outgoingCall, false), success, (pushInfo == 0) ? null : new StringMap(pushInfo, false));
  }
  /**
   * Feature callbacks hand the override's result back to native unchanged; with getAppState
   * overridden to return 2, native code receives 2.
   */
  public static int SwigDirector_MSMEClientFeature_getNetworkState(MSMEClientFeature jself) {
    return jself.getNetworkState();
  }
  public static String SwigDirector_MSMEClientFeature_getIPAddress(MSMEClientFeature jself) {
    return jself.getIPAddress();
  }
  public static int SwigDirector_MSMEClientFeature_getAppState(MSMEClientFeature jself) {
    return jself.getAppState();
  }
  /**
   * Merged call callbacks wrap the merged call pointer as a non-owning MSMEMergedCallRef, or null
   * when 0.
   */
  public static boolean SwigDirector_MSMEMergedCallDelegate_isNeedToRemove(MSMEMergedCallDelegate jself) {
    return jself.isNeedToRemove();
  }
  public static void SwigDirector_MSMEMergedCallDelegate_onCallEvent(MSMEMergedCallDelegate jself, long mergedCall, int eventType, long callRef, long eventTimeInMs) {
    // onCallEvent maps eventType with MSMEMergedSingleCallEventType, whereas onMergedCallEvent
    // below maps its eventType with MSMEMergedCallEventType.
    jself.onCallEvent((mergedCall == 0) ? null : new MSMEMergedCallRef(mergedCall, false), MSMEMergedSingleCallEventType.swigToEnum(eventType), (callRef == 0) ? null : new MSMECallRef(callRef, false), eventTimeInMs);
  }
  public static void SwigDirector_MSMEMergedCallDelegate_onMergedCallEvent(MSMEMergedCallDelegate jself, long mergedCall, int eventType, long eventTimeInMs) {
    jself.onMergedCallEvent((mergedCall == 0) ? null : new MSMEMergedCallRef(mergedCall, false), MSMEMergedCallEventType.swigToEnum(eventType), eventTimeInMs);
  }
  public static String SwigDirector_MSMEMergedCallDelegate_uniqueKey(MSMEMergedCallDelegate jself) {
    return jself.uniqueKey();
  }
  /**
   * Audio director callbacks forward with no arguments except setActive's boolean; isMute and
   * isPlaying return the override's flag to native.
   */
  public static boolean SwigDirector_MSMEAndroidAudioDirector_isMute(MSMEAndroidAudioDirector jself) {
    return jself.isMute();
  }
  public static boolean SwigDirector_MSMEAndroidAudioDirector_isPlaying(MSMEAndroidAudioDirector jself) {
    return jself.isPlaying();
  }
  public static void SwigDirector_MSMEAndroidAudioDirector_mute(MSMEAndroidAudioDirector jself) {
    jself.mute();
  }
  public static void SwigDirector_MSMEAndroidAudioDirector_playDisconnect(MSMEAndroidAudioDirector jself) {
    jself.playDisconnect();
  }
  public static void SwigDirector_MSMEAndroidAudioDirector_playRingback(MSMEAndroidAudioDirector jself) {
    jself.playRingback();
  }
  public static void SwigDirector_MSMEAndroidAudioDirector_setActive(MSMEAndroidAudioDirector jself, boolean active) {
    jself.setActive(active);
  }
  public static void SwigDirector_MSMEAndroidAudioDirector_stop(MSMEAndroidAudioDirector jself) {
    jself.stop();
  }
  public static void SwigDirector_MSMEAndroidAudioDirector_unmute(MSMEAndroidAudioDirector jself) {
    jself.unmute();
  }

  /**
   * Native module set-up, run once from the static block.
   */
  private final static native void swig_module_init();

  static {
    // Runs at class initialization, so the msmeVie library must already be loaded; otherwise this
    // native call throws UnsatisfiedLinkError, MSMEJNI fails to initialize, and later uses of the
    // class fail with NoClassDefFoundError.
    swig_module_init();
  }
}
