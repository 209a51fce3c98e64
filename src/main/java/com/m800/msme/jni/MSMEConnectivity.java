/*
 * Exposes one static RTP connectivity check that hands its arguments and a feedback object to
 * native code; instances are made only through the protected constructor from an existing native
 * pointer.
 */
package com.m800.msme.jni;

/**
 * RTP connectivity check of the native library.
 */
public class MSMEConnectivity {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MSMEConnectivity(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MSMEConnectivity obj) {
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
        MSMEJNI.delete_MSMEConnectivity(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The feedback travels as its native pointer, or 0 when it is null, together with the object
   * itself; the port is an int while ssrc, packet count and timestamp travel as longs.
   */
  public static void checkRTPConnectivity(String localIpAddress, String remoteIpAddress, int port, long ssrc, long packetCount, long timestamp, MSMEConnectivityFeedback feedback) {
    MSMEJNI.MSMEConnectivity_checkRTPConnectivity(localIpAddress, remoteIpAddress, port, ssrc, packetCount, timestamp, MSMEConnectivityFeedback.getCPtr(feedback), feedback);
  }

}
