/*
 * Wraps a native client-feature object that native code queries for device facts. A subclass
 * overrides the three getters, and the public constructor connects the native object to this Java
 * object, so native queries arrive through the MSMEJNI director callbacks and reach those
 * overrides. swigCPtr holds the native address; swigCMemOwn decides whether delete frees it.
 */
package com.m800.msme.jni;

/**
 * Device facts the native client asks for: network state, IP address and app state (0 foreground, 2
 * background).
 */
public class MSMEClientFeature {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MSMEClientFeature(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MSMEClientFeature obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object only while this wrapper owns it, then zeroes swigCPtr, so a second
   * call, or finalize after an explicit delete, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MSMEJNI.delete_MSMEClientFeature(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Clearing ownership first makes delete only zero the pointer and never free the native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MSMEJNI.MSMEClientFeature_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MSMEJNI.MSMEClientFeature_change_ownership(this, swigCPtr, true);
  }

  /**
   * Creates the native object and connects it, so native calls reach this object's overrides.
   */
  public MSMEClientFeature() {
    this(MSMEJNI.new_MSMEClientFeature(), true);
    MSMEJNI.MSMEClientFeature_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public int getNetworkState() {
    return MSMEJNI.MSMEClientFeature_getNetworkState(swigCPtr, this);
  }

  public String getIPAddress() {
    return MSMEJNI.MSMEClientFeature_getIPAddress(swigCPtr, this);
  }

  public int getAppState() {
    return MSMEJNI.MSMEClientFeature_getAppState(swigCPtr, this);
  }

}
