/*
 * Wraps a native object's address with an ownership flag. Its static helper keys returns a native
 * string map's keys as a StringList that owns its vector, or null when the native call gives a
 * zero address.
 */
package com.m800.msme.jni;

/**
 * Static helpers of the native library.
 */
public class MSMEUtils {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MSMEUtils(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MSMEUtils obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object only when owned, then clears the address, so a second call or finalize
   * does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MSMEJNI.delete_MSMEUtils(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static StringList keys(StringMap map) {
    long cPtr = MSMEJNI.MSMEUtils_keys(StringMap.getCPtr(map), map);
    return (cPtr == 0) ? null : new StringList(cPtr, true);
  }

}
