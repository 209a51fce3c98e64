/*
 * Java handle on a native merged call. It keeps the native address and a flag for whether this
 * object owns it, and forwards each operation through MSMEJNI with that address and itself.
 * Results come back as primitives, as a StringList that owns its native list, or as a state code
 * turned into MSMEMergedCallState. Native memory is released by delete, called either directly or
 * from finalize.
 */
package com.m800.msme.jni;

public class MSMEMergedCall {
  private transient long swigCPtr;
  private transient boolean swigCMemOwn;

  protected MSMEMergedCall(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Yields 0 for null, so a missing argument reaches native code as a zero address.
   */
  protected static long getCPtr(MSMEMergedCall obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public boolean add(String callId) {
    return MSMEJNI.MSMEMergedCall_add(swigCPtr, this, callId);
  }

  public boolean addDelegate(MSMEMergedCallDelegate delegate) {
    return MSMEJNI.MSMEMergedCall_addDelegate(swigCPtr, this, MSMEMergedCallDelegate.getCPtr(delegate), delegate);
  }

  /**
   * Synchronized so two callers cannot free the same native object at once. Only an owning handle
   * frees it, and zeroing the address makes any repeat delete do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MSMEJNI.delete_MSMEMergedCall(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int endTimeInSecSince1970() {
    return MSMEJNI.MSMEMergedCall_endTimeInSecSince1970(swigCPtr, this);
  }

  protected void finalize() {
    delete();
  }

  public StringList getCalls() {
    // The list wrapper is created as owner of its native storage, so deleting it frees that
    // storage.
    return new StringList(MSMEJNI.MSMEMergedCall_getCalls(swigCPtr, this), true);
  }

  public void hangup(String reason, boolean forceCancel) {
    MSMEJNI.MSMEMergedCall_hangup__SWIG_0(swigCPtr, this, reason, forceCancel);
  }

  public void hold() {
    MSMEJNI.MSMEMergedCall_hold(swigCPtr, this);
  }

  public long id() {
    return MSMEJNI.MSMEMergedCall_id(swigCPtr, this);
  }

  public boolean isOnHold() {
    return MSMEJNI.MSMEMergedCall_isOnHold(swigCPtr, this);
  }

  public boolean remove(String callId) {
    return MSMEJNI.MSMEMergedCall_remove(swigCPtr, this, callId);
  }

  public boolean removeDelegate(MSMEMergedCallDelegate delegate) {
    return MSMEJNI.MSMEMergedCall_removeDelegate(swigCPtr, this, MSMEMergedCallDelegate.getCPtr(delegate), delegate);
  }

  public int startTalkingTimeInSecSince1970() {
    return MSMEJNI.MSMEMergedCall_startTalkingTimeInSecSince1970(swigCPtr, this);
  }

  public int startTimeInSecSince1970() {
    return MSMEJNI.MSMEMergedCall_startTimeInSecSince1970(swigCPtr, this);
  }

  public MSMEMergedCallState state() {
    // An int outside the known state codes makes swigToEnum throw IllegalArgumentException here.
    return MSMEMergedCallState.swigToEnum(MSMEJNI.MSMEMergedCall_state(swigCPtr, this));
  }

  public void unhold() {
    MSMEJNI.MSMEMergedCall_unhold(swigCPtr, this);
  }

  /**
   * Each hangup overload maps to its own native entry; this one passes no forceCancel flag, and
   * the next passes no reason either.
   */
  public void hangup(String reason) {
    MSMEJNI.MSMEMergedCall_hangup__SWIG_1(swigCPtr, this, reason);
  }

  public void hangup() {
    MSMEJNI.MSMEMergedCall_hangup__SWIG_2(swigCPtr, this);
  }

}
