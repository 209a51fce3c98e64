/*
 * Wraps one native call session and forwards each operation to MSMEJNI with its handle and this
 * wrapper. Enum arguments go down as their swigValue ints, and enum results come back through
 * swigToEnum. Delegates are passed both as a native handle and as the Java object. Overloads such
 * as dial, hangup, rejectMediaOffer and setVideoRenderSurface each map to a separately numbered
 * native entry, and Java fills in no defaults. The handle is released by delete or finalize and is
 * only freed natively when swigCMemOwn is set.
 */
package com.m800.msme.jni;

public class MSMECall {
  private transient long swigCPtr;
  private transient boolean swigCMemOwn;

  protected MSMECall(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MSMECall obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Idempotent: the first call zeroes swigCPtr, so later calls skip the body, and a non-owning
   * wrapper only drops its handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MSMEJNI.delete_MSMECall(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public void addCallDelegate(MSMECallDelegate observer) {
    // A null observer is sent as handle 0 with a null object, using MSMECallDelegate.getCPtr.
    MSMEJNI.MSMECall_addCallDelegate(swigCPtr, this, MSMECallDelegate.getCPtr(observer), observer);
  }

  public void addCustomSIPHeader(String key, String value) {
    MSMEJNI.MSMECall_addCustomSIPHeader(swigCPtr, this, key, value);
  }

  public void answer() {
    MSMEJNI.MSMECall_answer(swigCPtr, this);
  }

  public void dial(String remoteUsername) {
    // The overload without a name calls a different native entry, so Java supplies no default
    // username.
    MSMEJNI.MSMECall_dial__SWIG_0(swigCPtr, this, remoteUsername);
  }

  public void dial() {
    MSMEJNI.MSMECall_dial__SWIG_1(swigCPtr, this);
  }

  public void enableICE(boolean enable) {
    MSMEJNI.MSMECall_enableICE(swigCPtr, this, enable);
  }


  public EMsmeMediaError enableMedia(EMsmeMediaType type, boolean enable) {
    // The native result int is mapped back through EMsmeMediaError.swigToEnum, and a null type
    // throws NullPointerException before the native call.
    return EMsmeMediaError.swigToEnum(MSMEJNI.MSMECall_enableMedia(swigCPtr, this, type.swigValue(), enable));
  }

  public String callId() {
    return MSMEJNI.MSMECall_callId(swigCPtr, this);
  }

  /**
   * The int comes straight from the native call with no conversion here; the next two getters work
   * the same way.
   */
  public int getStartTalkingTimeInSecSince1970() {
    return MSMEJNI.MSMECall_getStartTalkingTimeInSecSince1970(swigCPtr, this);
  }

  public int getStartTimeInSecSince1970() {
      return MSMEJNI.MSMECall_getStartTimeInSecSince1970(swigCPtr, this);
    }

  public int getEndTimeInSecSince1970() {
      return MSMEJNI.MSMECall_getEndTimeInSecSince1970(swigCPtr, this);
    }

  /**
   * hangup has three forms: the second drops notifyRemote and the third also drops reason. Each
   * calls its own numbered native function, so the omitted values are decided natively.
   */
  public void hangup(String reason, boolean notifyRemote) {
    MSMEJNI.MSMECall_hangup__SWIG_0(swigCPtr, this, reason, notifyRemote);
  }

  public void hangup(String reason) {
    MSMEJNI.MSMECall_hangup__SWIG_1(swigCPtr, this, reason);
  }

  public void hangup() {
    MSMEJNI.MSMECall_hangup__SWIG_2(swigCPtr, this);
  }

  public boolean hasOtherActiveCalls() {
    return MSMEJNI.MSMECall_hasOtherActiveCalls(swigCPtr, this);
  }

  public void hold() {
    MSMEJNI.MSMECall_hold(swigCPtr, this);
  }

  public boolean isEnableICE() {
    return MSMEJNI.MSMECall_isEnableICE(swigCPtr, this);
  }

  public boolean isHold() {
    return MSMEJNI.MSMECall_isHold(swigCPtr, this);
  }

  public boolean isMediaEnabled(EMsmeMediaType type) {
    return MSMEJNI.MSMECall_isMediaEnabled(swigCPtr, this, type.swigValue());
  }

  public boolean isMediaOffered(EMsmeMediaType type) {
    return MSMEJNI.MSMECall_isMediaOffered(swigCPtr, this, type.swigValue());
  }

  public boolean isPushCall() {
    return MSMEJNI.MSMECall_isPushCall(swigCPtr, this);
  }

  public String pushCallId() {
    return MSMEJNI.MSMECall_pushCallId(swigCPtr, this);
  }

  public void reject(String reason) {
    MSMEJNI.MSMECall_reject(swigCPtr, this, reason);
  }

  public void rejectMediaOffer(EMsmeMediaType type, long errorCode) {
    // The shorter overload below omits errorCode and calls a separate native entry.
    MSMEJNI.MSMECall_rejectMediaOffer__SWIG_0(swigCPtr, this, type.swigValue(), errorCode);
  }

  public void rejectMediaOffer(EMsmeMediaType type) {
    MSMEJNI.MSMECall_rejectMediaOffer__SWIG_1(swigCPtr, this, type.swigValue());
  }

  public void removeCallDelegate(MSMECallDelegate observer) {
    MSMEJNI.MSMECall_removeCallDelegate(swigCPtr, this, MSMECallDelegate.getCPtr(observer), observer);
  }

  public void removeCustomSIPHeader(String key) {
    MSMEJNI.MSMECall_removeCustomSIPHeader(swigCPtr, this, key);
  }

  public void sendDTMF(String code) {
    MSMEJNI.MSMECall_sendDTMF(swigCPtr, this, code);
  }

  public void setVideoRenderSurface(Object frame, EMsmeVideoRenderSurface surfaceType, long x, long y, long width, long height, long zOrder, EVideoScalingMode mode) {
    // Seven overloads each drop one more trailing argument, from mode down to x. Geometry and
    // zOrder pass through unchanged as longs, and only the two enums are converted with swigValue.
    MSMEJNI.MSMECall_setVideoRenderSurface__SWIG_0(swigCPtr, this, frame, surfaceType.swigValue(), x, y, width, height, zOrder, mode.swigValue());
  }

  public void setVideoRenderSurface(Object frame, EMsmeVideoRenderSurface surfaceType, long x, long y, long width, long height, long zOrder) {
    MSMEJNI.MSMECall_setVideoRenderSurface__SWIG_1(swigCPtr, this, frame, surfaceType.swigValue(), x, y, width, height, zOrder);
  }

  public void setVideoRenderSurface(Object frame, EMsmeVideoRenderSurface surfaceType, long x, long y, long width, long height) {
    MSMEJNI.MSMECall_setVideoRenderSurface__SWIG_2(swigCPtr, this, frame, surfaceType.swigValue(), x, y, width, height);
  }

  public void setVideoRenderSurface(Object frame, EMsmeVideoRenderSurface surfaceType, long x, long y, long width) {
    MSMEJNI.MSMECall_setVideoRenderSurface__SWIG_3(swigCPtr, this, frame, surfaceType.swigValue(), x, y, width);
  }

  public void setVideoRenderSurface(Object frame, EMsmeVideoRenderSurface surfaceType, long x, long y) {
    MSMEJNI.MSMECall_setVideoRenderSurface__SWIG_4(swigCPtr, this, frame, surfaceType.swigValue(), x, y);
  }

  public void setVideoRenderSurface(Object frame, EMsmeVideoRenderSurface surfaceType, long x) {
    MSMEJNI.MSMECall_setVideoRenderSurface__SWIG_5(swigCPtr, this, frame, surfaceType.swigValue(), x);
  }

  public void setVideoRenderSurface(Object frame, EMsmeVideoRenderSurface surfaceType) {
    MSMEJNI.MSMECall_setVideoRenderSurface__SWIG_6(swigCPtr, this, frame, surfaceType.swigValue());
  }

  public void setVideoRotation(EMsmeVideoRotation media) {
    MSMEJNI.MSMECall_setVideoRotation(swigCPtr, this, media.swigValue());
  }

  public void SetRtpShaping(boolean isAudioRtp, boolean isIncoming, EMsmeMediaType media, MsmeShapingFeatures pFeature) {
    // Both enum arguments are converted to ints, and either being null throws NullPointerException
    // before the native call.
    MSMEJNI.MSMECall_SetRtpShaping(swigCPtr, this, isAudioRtp, isIncoming, media.swigValue(), pFeature.swigValue());
  }

  public boolean isShaping(EMsmeMediaType media, MsmeShapingFeatures pFeature) {
    return MSMEJNI.MSMECall_isShaping(swigCPtr, this, media.swigValue(), pFeature.swigValue());
  }

  public void startInterruptTone(String name, boolean allowReplay, int repeat, long delayMs) {
    // Playback parameters go down unchanged; this wrapper keeps no state about tones or files
    // being played.
    MSMEJNI.MSMECall_startInterruptTone(swigCPtr, this, name, allowReplay, repeat, delayMs);
  }

  public void startFilePlayback(String filePath, boolean allowReplay, int repeat, boolean played, long delayMs) {
    MSMEJNI.MSMECall_startFilePlayback(swigCPtr, this, filePath, allowReplay, repeat, played, delayMs);
  }

  public void stopFilePlayback(long playbackId) {
    MSMEJNI.MSMECall_stopFilePlayback(swigCPtr, this, playbackId);
  }

  public void unhold() {
    MSMEJNI.MSMECall_unhold(swigCPtr, this);
  }

  public boolean swapDelegates(SWIGTYPE_p_std__shared_ptrT_MSME__ICallSession_t session) {
    // Unlike the delegate methods, this passes only the session's native handle, not a Java
    // wrapper object.
    return MSMEJNI.MSMECall_swapDelegates(swigCPtr, this, SWIGTYPE_p_std__shared_ptrT_MSME__ICallSession_t.getCPtr(session));
  }

  public String displayName() {
    return MSMEJNI.MSMECall_displayName(swigCPtr, this);
  }

  public String remoteCarrier() {
    return MSMEJNI.MSMECall_remoteCarrier(swigCPtr, this);
  }

  public String remoteDisplayName() {
    return MSMEJNI.MSMECall_remoteDisplayName(swigCPtr, this);
  }

  public String remoteUsername() {
    return MSMEJNI.MSMECall_remoteUsername(swigCPtr, this);
  }

  public String userAgent() {
    return MSMEJNI.MSMECall_userAgent(swigCPtr, this);
  }

  public MSMECallType callType() {
    return MSMECallType.swigToEnum(MSMEJNI.MSMECall_callType(swigCPtr, this));
  }

  public MSMECallDirection direction() {
    return MSMECallDirection.swigToEnum(MSMEJNI.MSMECall_direction(swigCPtr, this));
  }

  public StringMap userInfo() {
    // Each call wraps the returned handle in a new StringMap marked as owning it, so two calls
    // give two separate Java objects.
    return new StringMap(MSMEJNI.MSMECall_userInfo(swigCPtr, this), true);
  }

  public MSMECallState state() {
    // state, callType and direction each map the native int through their enum's swigToEnum.
    return MSMECallState.swigToEnum(MSMEJNI.MSMECall_state(swigCPtr, this));
  }

  public int statusCode() {
    // Returned as a raw int with no enum mapping, unlike state.
    return MSMEJNI.MSMECall_statusCode(swigCPtr, this);
  }

}
