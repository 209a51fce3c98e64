/*
 * Java handle on a native reference to a merged call. __deref__ and lock each return a fresh
 * owning MSMEMergedCall wrapper, or null when native code yields a zero address.
 */
package com.m800.msme.jni;

public class MSMEMergedCallRef {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MSMEMergedCallRef(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MSMEMergedCallRef obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public MSMEMergedCall __deref__() {
    long cPtr = MSMEJNI.MSMEMergedCallRef___deref__(swigCPtr, this);
    // Each call makes a new wrapper that frees its native object on delete, so two calls give two
    // separately owned handles.
    return (cPtr == 0) ? null : new MSMEMergedCall(cPtr, true);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MSMEJNI.delete_MSMEMergedCallRef(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public MSMEMergedCall lock() {
    long cPtr = MSMEJNI.MSMEMergedCallRef_lock(swigCPtr, this);
    return (cPtr == 0) ? null : new MSMEMergedCall(cPtr, true);
  }

  public MSMEMergedCallRef(MSMEMergedCall conf) {
    // The native reference is built from the given call's address and is owned by this handle; a
    // null call passes address 0.
    this(MSMEJNI.new_MSMEMergedCallRef(MSMEMergedCall.getCPtr(conf), conf), true);
  }

}
