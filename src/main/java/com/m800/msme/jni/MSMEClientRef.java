/*
 * Holds a native client reference and yields a usable MSMEClient from it through lock, or null.
 */
package com.m800.msme.jni;

/**
 * Weak reference to a native client, as handed to delegate callbacks.
 */
public class MSMEClientRef {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MSMEClientRef(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MSMEClientRef obj) {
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
        MSMEJNI.delete_MSMEClientRef(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A zero pointer from native becomes null, so callers must check the result; any other pointer
   * is wrapped with ownership, so the new MSMEClient frees it on delete.
   */
  public MSMEClient lock() {
    long cPtr = MSMEJNI.MSMEClientRef_lock(swigCPtr, this);
    return (cPtr == 0) ? null : new MSMEClient(cPtr, true);
  }

}
