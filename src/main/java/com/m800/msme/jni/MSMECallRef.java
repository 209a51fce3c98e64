package com.m800.msme.jni;

/**
 * Weak reference to a native call, as handed to delegate callbacks. lock gives the call, or null once
 * it is gone.
 */
public class MSMECallRef {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MSMECallRef(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MSMECallRef obj) {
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
        MSMEJNI.delete_MSMECallRef(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public MSMECallRef(MSMECall call) {
    this(MSMEJNI.new_MSMECallRef(MSMECall.getCPtr(call), call), true);
  }

  public MSMECall lock() {
    long cPtr = MSMEJNI.MSMECallRef_lock(swigCPtr, this);
    return (cPtr == 0) ? null : new MSMECall(cPtr, true);
  }

}
