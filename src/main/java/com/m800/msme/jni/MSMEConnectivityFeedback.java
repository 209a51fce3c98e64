/*
 * Wraps a native feedback object that the public constructor connects to this Java object; who
 * frees the native side is tracked in swigCMemOwn and switched by swigReleaseOwnership and
 * swigTakeOwnership.
 */
package com.m800.msme.jni;

/**
 * Receives the result of MSMEConnectivity.checkRTPConnectivity from the native side.
 */
public class MSMEConnectivityFeedback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MSMEConnectivityFeedback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MSMEConnectivityFeedback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MSMEJNI.delete_MSMEConnectivityFeedback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * After this call delete no longer frees the native object, and the native side is told through
   * change_ownership with false.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MSMEJNI.MSMEConnectivityFeedback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MSMEJNI.MSMEConnectivityFeedback_change_ownership(this, swigCPtr, true);
  }

  /**
   * Creates the native object and connects it, so native calls reach this object's overrides.
   */
  public MSMEConnectivityFeedback() {
    // The native object must exist before director_connect runs, because connect is handed its
    // swigCPtr.
    this(MSMEJNI.new_MSMEConnectivityFeedback(), true);
    MSMEJNI.MSMEConnectivityFeedback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
