/*
 * Typesafe enum for the native render surface choice. Constants take counter values in declaration
 * order, so local camera capture is 0 and peer video feed is 1. toString gives the constant's name
 * and swigValue the integer passed to native code.
 */
package com.m800.msme.jni;

/**
 * Which video a render surface shows: the local camera capture or the peer's video feed.
 */
public final class EMsmeVideoRenderSurface {
  public final static EMsmeVideoRenderSurface eMSME_VRS_LOCAL_CAMERA_CAPTURE = new EMsmeVideoRenderSurface("eMSME_VRS_LOCAL_CAMERA_CAPTURE");
  public final static EMsmeVideoRenderSurface eMSME_VRS_PEER_VIDEO_FEED = new EMsmeVideoRenderSurface("eMSME_VRS_PEER_VIDEO_FEED");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Native integers come back through here. An in-range value whose slot matches is returned
   * directly, any other value is found by scanning, and a value with no constant, such as -1,
   * throws IllegalArgumentException.
   */
  public static EMsmeVideoRenderSurface swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EMsmeVideoRenderSurface.class + " with value " + swigValue);
  }

  private EMsmeVideoRenderSurface(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private EMsmeVideoRenderSurface(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  private static EMsmeVideoRenderSurface[] swigValues = { eMSME_VRS_LOCAL_CAMERA_CAPTURE, eMSME_VRS_PEER_VIDEO_FEED };
}
