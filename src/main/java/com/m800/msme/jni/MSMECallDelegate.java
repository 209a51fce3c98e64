/*
 * Java wrapper for a native call event delegate, holding a native pointer and an ownership flag.
 * Each callback forwards to the native base implementation with both the raw pointer and the Java
 * object. A subclass that overrides a method therefore replaces that call, while one that does not
 * runs the native default. The native object is freed at most once, because delete, finalize and
 * the ownership methods all work through the same flag. After delete the pointer is zero.
 */
package com.m800.msme.jni;

/**
 * Native call events. CallEventCenter overrides them and passes them on.
 */
public class MSMECallDelegate {
  /**
   * Address of the native delegate; it becomes 0 after delete.
   */
  private transient long swigCPtr;
  /**
   * True while this wrapper is responsible for freeing the native object; only then does delete
   * call the native destructor.
   */
  protected transient boolean swigCMemOwn;

  protected MSMECallDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MSMECallDelegate obj) {
    // A null delegate is passed to native code as pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    // Garbage collection frees the native object through the same path as an explicit delete, so
    // calling delete first makes this a no-op.
    delete();
  }

  /**
   * Synchronized and guarded so it runs the native delete at most once. The flag is cleared before
   * the native call and the pointer is zeroed after, so a second call, whether from code or from
   * finalize, finds 0 and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MSMEJNI.delete_MSMECallDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Drops ownership before deleting, so the wrapper forgets the pointer without freeing the native
   * object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Leaves the native object to be freed elsewhere; afterwards delete only zeroes the pointer.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MSMEJNI.MSMECallDelegate_change_ownership(this, swigCPtr, false);
  }

  /**
   * Makes this wrapper free the native object on delete or finalize, and tells the native side of
   * the change.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MSMEJNI.MSMECallDelegate_change_ownership(this, swigCPtr, true);
  }

  /**
   * Creates the native object and connects it, so native calls reach this object's overrides.
   */
  public MSMECallDelegate() {
    // The new native object is owned by this wrapper, and that ownership flag is passed on when
    // connecting.
    this(MSMEJNI.new_MSMECallDelegate(), true);
    MSMEJNI.MSMECallDelegate_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public boolean isNeedToRemove() {
    return MSMEJNI.MSMECallDelegate_isNeedToRemove(swigCPtr, this);
  }

  public String uniqueKey() {
    return MSMEJNI.MSMECallDelegate_uniqueKey(swigCPtr, this);
  }

  /**
   * Event callbacks like this one pass the call's pointer (0 for a null call) along with the
   * wrapper and the event time.
   */
  public void callAnswered(MSMECallRef call, long time) {
    MSMEJNI.MSMECallDelegate_callAnswered(swigCPtr, this, MSMECallRef.getCPtr(call), call, time);
  }

  public void callAnswering(MSMECallRef call, long time) {
    MSMEJNI.MSMECallDelegate_callAnswering(swigCPtr, this, MSMECallRef.getCPtr(call), call, time);
  }

  public void callBeginTalking(MSMECallRef call, long time) {
    MSMEJNI.MSMECallDelegate_callBeginTalking(swigCPtr, this, MSMECallRef.getCPtr(call), call, time);
  }

  public void callDial(MSMECallRef call, long time) {
    MSMEJNI.MSMECallDelegate_callDial(swigCPtr, this, MSMECallRef.getCPtr(call), call, time);
  }

  public void callEstablishing(MSMECallRef call, long time) {
    MSMEJNI.MSMECallDelegate_callEstablishing(swigCPtr, this, MSMECallRef.getCPtr(call), call, time);
  }

  public void callEvLocalSurfaceViewCreated(MSMECallRef call, Object view) {
    MSMEJNI.MSMECallDelegate_callEvLocalSurfaceViewCreated(swigCPtr, this, MSMECallRef.getCPtr(call), call, view);
  }

  public void callEvRemoteSurfaceViewCreated(MSMECallRef call, Object view) {
    MSMEJNI.MSMECallDelegate_callEvRemoteSurfaceViewCreated(swigCPtr, this, MSMECallRef.getCPtr(call), call, view);
  }

  public void callFailedToPlayFilePlayback(MSMECallRef call, long audioSession) {
    MSMEJNI.MSMECallDelegate_callFailedToPlayFilePlayback(swigCPtr, this, MSMECallRef.getCPtr(call), call, audioSession);
  }

  public void callFailedToReconnect(MSMECallRef call, int reconnectCount) {
    MSMEJNI.MSMECallDelegate_callFailedToReconnect(swigCPtr, this, MSMECallRef.getCPtr(call), call, reconnectCount);
  }

  public void callHoldByLocal(MSMECallRef call, long time) {
    MSMEJNI.MSMECallDelegate_callHoldByLocal(swigCPtr, this, MSMECallRef.getCPtr(call), call, time);
  }

  public void callHoldByRemote(MSMECallRef call, long time) {
    MSMEJNI.MSMECallDelegate_callHoldByRemote(swigCPtr, this, MSMECallRef.getCPtr(call), call, time);
  }

  public void callMediaAccepted(MSMECallRef call, EMsmeMediaType mediaType, long time) {
    // mediaType must not be null, since its swigValue is read before the native call; the native
    // side receives only the integer.
    MSMEJNI.MSMECallDelegate_callMediaAccepted(swigCPtr, this, MSMECallRef.getCPtr(call), call, mediaType.swigValue(), time);
  }

  public void callMediaRejected(MSMECallRef call, EMsmeMediaType mediaType, long errorCode) {
    MSMEJNI.MSMECallDelegate_callMediaRejected(swigCPtr, this, MSMECallRef.getCPtr(call), call, mediaType.swigValue(), errorCode);
  }

  public void callMediaRemoved(MSMECallRef call, EMsmeMediaType mediaType, long time) {
    MSMEJNI.MSMECallDelegate_callMediaRemoved(swigCPtr, this, MSMECallRef.getCPtr(call), call, mediaType.swigValue(), time);
  }

  public void callMediaStreamLost(MSMECallRef call, EMsmeMediaType mediaType, long time) {
    MSMEJNI.MSMECallDelegate_callMediaStreamLost(swigCPtr, this, MSMECallRef.getCPtr(call), call, mediaType.swigValue(), time);
  }

  public void callMediaStreamResumed(MSMECallRef call, EMsmeMediaType mediaType, long time) {
    MSMEJNI.MSMECallDelegate_callMediaStreamResumed(swigCPtr, this, MSMECallRef.getCPtr(call), call, mediaType.swigValue(), time);
  }

  public void callMuted(MSMECallRef call, long time) {
    MSMEJNI.MSMECallDelegate_callMuted(swigCPtr, this, MSMECallRef.getCPtr(call), call, time);
  }

  public void callNewMediaOffer(MSMECallRef call, EMsmeMediaType mediaType) {
    MSMEJNI.MSMECallDelegate_callNewMediaOffer(swigCPtr, this, MSMECallRef.getCPtr(call), call, mediaType.swigValue());
  }

  public void callPeerCameraStatusChange(MSMECallRef call, MSMEVideoCameraSelection selected) {
    // selected is sent as its integer value, so a null camera selection throws
    // NullPointerException here.
    MSMEJNI.MSMECallDelegate_callPeerCameraStatusChange(swigCPtr, this, MSMECallRef.getCPtr(call), call, selected.swigValue());
  }

  public void callProgress(MSMECallRef call, long code, StringMap info) {
    // info is passed as its native map pointer (0 when null) together with the Java map.
    MSMEJNI.MSMECallDelegate_callProgress(swigCPtr, this, MSMECallRef.getCPtr(call), call, code, StringMap.getCPtr(info), info);
  }

  public void callReconnecting(MSMECallRef call, int attemptNum, boolean isPeer) {
    MSMEJNI.MSMECallDelegate_callReconnecting(swigCPtr, this, MSMECallRef.getCPtr(call), call, attemptNum, isPeer);
  }

  public void callRestartPlayingFilePlayback(MSMECallRef call, long audioSession) {
    MSMEJNI.MSMECallDelegate_callRestartPlayingFilePlayback(swigCPtr, this, MSMECallRef.getCPtr(call), call, audioSession);
  }

  public void callStartPlayingFilePlayback(MSMECallRef call, long audioSession) {
    MSMEJNI.MSMECallDelegate_callStartPlayingFilePlayback(swigCPtr, this, MSMECallRef.getCPtr(call), call, audioSession);
  }

  public void callTerminated(MSMECallRef call, long code, StringMap info) {
    MSMEJNI.MSMECallDelegate_callTerminated(swigCPtr, this, MSMECallRef.getCPtr(call), call, code, StringMap.getCPtr(info), info);
  }

  public void callUnHoldByRemote(MSMECallRef call, long time) {
    MSMEJNI.MSMECallDelegate_callUnHoldByRemote(swigCPtr, this, MSMECallRef.getCPtr(call), call, time);
  }

  public void callUnholdByLocal(MSMECallRef call, long time) {
    MSMEJNI.MSMECallDelegate_callUnholdByLocal(swigCPtr, this, MSMECallRef.getCPtr(call), call, time);
  }

  public void callUnmuted(MSMECallRef call, long time) {
    MSMEJNI.MSMECallDelegate_callUnmuted(swigCPtr, this, MSMECallRef.getCPtr(call), call, time);
  }

  public void callWillDestroy(MSMECallRef call, long time) {
    MSMEJNI.MSMECallDelegate_callWillDestroy(swigCPtr, this, MSMECallRef.getCPtr(call), call, time);
  }

  public void callWillStartMedia(MSMECallRef call, long callId) {
    MSMEJNI.MSMECallDelegate_callWillStartMedia(swigCPtr, this, MSMECallRef.getCPtr(call), call, callId);
  }

  public void networkQualityReport(MSMECallRef call, long uplinkQuality, long downlinkQuality) {
    // The uplink and downlink quality values go to native code as given; this wrapper does no
    // range checking.
    MSMEJNI.MSMECallDelegate_networkQualityReport(swigCPtr, this, MSMECallRef.getCPtr(call), call, uplinkQuality, downlinkQuality);
  }

}
