/*
 * Java wrapper for a native client event delegate, with the same pointer and ownership handling as
 * the call delegate. Each callback forwards the client reference, any call references and any
 * extra-info maps to the native base implementation as pointers plus Java objects. An override
 * therefore replaces the native default for that event.
 */
package com.m800.msme.jni;

/**
 * Native client events. ClientEventCenter overrides them and passes them on.
 */
public class MSMEClientDelegate {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MSMEClientDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MSMEClientDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native delete and zeroes the pointer after, so repeated calls and
   * a later finalize do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MSMEJNI.delete_MSMEClientDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Forgets the native object without freeing it.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MSMEJNI.MSMEClientDelegate_change_ownership(this, swigCPtr, false);
  }

  /**
   * After this, delete and finalize free the native delegate, and the native side is told of the
   * new owner.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MSMEJNI.MSMEClientDelegate_change_ownership(this, swigCPtr, true);
  }

  /**
   * Creates the native object and connects it, so native calls reach this object's overrides.
   */
  public MSMEClientDelegate() {
    // The wrapper owns the new native delegate, and that ownership flag is handed to the connect
    // call.
    this(MSMEJNI.new_MSMEClientDelegate(), true);
    MSMEJNI.MSMEClientDelegate_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public boolean isNeedToRemove() {
    return MSMEJNI.MSMEClientDelegate_isNeedToRemove(swigCPtr, this);
  }

  public String uniqueKey() {
    return MSMEJNI.MSMEClientDelegate_uniqueKey(swigCPtr, this);
  }

  public void onOodResponse(MSMEClientRef client, long oodNSUID, long seqNumber, short statusCode, boolean isHandled) {
    // All five arguments go through unchanged, with the client reference sent as pointer 0 when
    // null.
    MSMEJNI.MSMEClientDelegate_onOodResponse(swigCPtr, this, MSMEClientRef.getCPtr(client), client, oodNSUID, seqNumber, statusCode, isHandled);
  }

  public void onClientNotReady(MSMEClientRef client, int errorCode, StringMap extraInfo) {
    // errorCode is passed as given, and extraInfo as its map pointer (0 when null).
    MSMEJNI.MSMEClientDelegate_onClientNotReady(swigCPtr, this, MSMEClientRef.getCPtr(client), client, errorCode, StringMap.getCPtr(extraInfo), extraInfo);
  }

  public void onClientRegistered(MSMEClientRef client, StringMap extraInfo) {
    MSMEJNI.MSMEClientDelegate_onClientRegistered(swigCPtr, this, MSMEClientRef.getCPtr(client), client, StringMap.getCPtr(extraInfo), extraInfo);
  }

  public void onClientInitialized(MSMEClientRef client, StringMap extraInfo) {
    MSMEJNI.MSMEClientDelegate_onClientInitialized(swigCPtr, this, MSMEClientRef.getCPtr(client), client, StringMap.getCPtr(extraInfo), extraInfo);
  }

  public void onClientReady(MSMEClientRef client, StringMap extraInfo) {
    MSMEJNI.MSMEClientDelegate_onClientReady(swigCPtr, this, MSMEClientRef.getCPtr(client), client, StringMap.getCPtr(extraInfo), extraInfo);
  }

  public void onIncomingCall(MSMEClientRef client, MSMECallRef inCall, StringMap pushInfo) {
    // Both the client and the incoming call reference are sent as pointers, each 0 when null,
    // along with pushInfo.
    MSMEJNI.MSMEClientDelegate_onIncomingCall(swigCPtr, this, MSMEClientRef.getCPtr(client), client, MSMECallRef.getCPtr(inCall), inCall, StringMap.getCPtr(pushInfo), pushInfo);
  }

  public void onCallReconcile(MSMEClientRef client, MSMECallRef targetCall, MSMECallRef outgoingCall, boolean success, StringMap pushInfo) {
    MSMEJNI.MSMEClientDelegate_onCallReconcile(swigCPtr, this, MSMEClientRef.getCPtr(client), client, MSMECallRef.getCPtr(targetCall), targetCall, MSMECallRef.getCPtr(outgoingCall), outgoingCall, success, StringMap.getCPtr(pushInfo), pushInfo);
  }

}
