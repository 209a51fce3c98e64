/*
 * Wraps a native vector of strings. size and get forward to the native side with this object's
 * address, and delete frees the vector only when this wrapper owns it.
 */
package com.m800.msme.jni;

/**
 * std::vector<std::string> of the native side.
 */
public class StringList {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected StringList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized. Clearing the owner flag and then the address makes a second delete, or a later
   * finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MSMEJNI.delete_StringList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long size() {
    return MSMEJNI.StringList_size(swigCPtr, this);
  }

  public String get(int i) {
    return MSMEJNI.StringList_get(swigCPtr, this, i);
  }

}
