/*
 * Wraps a native map from string to string. The public constructor allocates a new map that this
 * wrapper owns, and empty, get and set forward to the native side with its address.
 */
package com.m800.msme.jni;

/**
 * std::map<std::string, std::string> of the native side.
 */
public class StringMap {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected StringMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringMap obj) {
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
        MSMEJNI.delete_StringMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Because the wrapper owns the map, delete or finalize frees it. The address is cleared
   * afterwards, so later calls on this wrapper pass a zero address.
   */
  public StringMap() {
    this(MSMEJNI.new_StringMap(), true);
  }

  public boolean empty() {
    return MSMEJNI.StringMap_empty(swigCPtr, this);
  }

  public String get(String key) {
    return MSMEJNI.StringMap_get(swigCPtr, this, key);
  }

  public void set(String key, String x) {
    MSMEJNI.StringMap_set(swigCPtr, this, key, x);
  }

}
