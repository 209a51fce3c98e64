/*
 * Base class for merged-call event listeners that native code can call back into. The constructor
 * creates a native object and connects it to this Java instance, so overriding onCallEvent,
 * onMergedCallEvent, uniqueKey or isNeedToRemove in a subclass changes what native code sees. Each
 * of these methods picks its native entry by exact class, and ownership of the native side can be
 * handed over or taken back.
 */
package com.m800.msme.jni;

/**
 * 
 * Delegate of merged call. 
 *
 */
public class MSMEMergedCallDelegate {
  private transient long swigCPtr;
  private transient boolean swigCMemOwn;

  protected MSMEMergedCallDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MSMEMergedCallDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MSMEJNI.delete_MSMEMergedCallDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * An object of exactly this class uses the plain native call. A subclass goes through the
   * explicit variant instead, which is the entry for reaching the base behaviour from an override.
   */
  public boolean isNeedToRemove() {
    if (getClass() == MSMEMergedCallDelegate.class) return MSMEJNI.MSMEMergedCallDelegate_isNeedToRemove(swigCPtr, this); else return MSMEJNI.MSMEMergedCallDelegate_isNeedToRemoveSwigExplicitMSMEMergedCallDelegate(swigCPtr, this);
  }

  public void onCallEvent(MSMEMergedCallRef mergedCall, MSMEMergedSingleCallEventType eventType, MSMECallRef callRef, long eventTimeInMs) {
    // Enums cross as their int codes and refs as native addresses, with the Java objects passed
    // alongside them.
    if (getClass() == MSMEMergedCallDelegate.class) MSMEJNI.MSMEMergedCallDelegate_onCallEvent(swigCPtr, this, MSMEMergedCallRef.getCPtr(mergedCall), mergedCall, eventType.swigValue(), MSMECallRef.getCPtr(callRef), callRef, eventTimeInMs); else MSMEJNI.MSMEMergedCallDelegate_onCallEventSwigExplicitMSMEMergedCallDelegate(swigCPtr, this, MSMEMergedCallRef.getCPtr(mergedCall), mergedCall, eventType.swigValue(), MSMECallRef.getCPtr(callRef), callRef, eventTimeInMs);
  }

  public void onMergedCallEvent(MSMEMergedCallRef mergedCall, MSMEMergedCallEventType eventType, long eventTimeInMs) {
    if (getClass() == MSMEMergedCallDelegate.class) MSMEJNI.MSMEMergedCallDelegate_onMergedCallEvent(swigCPtr, this, MSMEMergedCallRef.getCPtr(mergedCall), mergedCall, eventType.swigValue(), eventTimeInMs); else MSMEJNI.MSMEMergedCallDelegate_onMergedCallEventSwigExplicitMSMEMergedCallDelegate(swigCPtr, this, MSMEMergedCallRef.getCPtr(mergedCall), mergedCall, eventType.swigValue(), eventTimeInMs);
  }

  /**
   * Ownership is cleared first, so delete only drops the address and leaves the native object
   * alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * The native side becomes responsible for the object, so a later delete or finalize will not
   * free it.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MSMEJNI.MSMEMergedCallDelegate_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MSMEJNI.MSMEMergedCallDelegate_change_ownership(this, swigCPtr, true);
  }

  public String uniqueKey() {
    if (getClass() == MSMEMergedCallDelegate.class) return MSMEJNI.MSMEMergedCallDelegate_uniqueKey(swigCPtr, this); else return MSMEJNI.MSMEMergedCallDelegate_uniqueKeySwigExplicitMSMEMergedCallDelegate(swigCPtr, this);
  }

  public MSMEMergedCallDelegate() {
    this(MSMEJNI.new_MSMEMergedCallDelegate(), true);
    // Runs after the owning handle is set up, linking the native object back to this instance so
    // that native events reach Java overrides.
    MSMEJNI.MSMEMergedCallDelegate_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
