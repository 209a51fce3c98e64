/*
 * Typesafe enum mirroring the native media type. Each constant is built through the one-argument
 * constructor, which takes the next counter value, so audio is 0 and video is 1. swigValue is the
 * number that crosses the native boundary.
 */
package com.m800.msme.jni;

/**
 * Media types of a call.
 */
public final class EMsmeMediaType {
  public final static EMsmeMediaType eMSME_MEDIA_AUDIO = new EMsmeMediaType("eMSME_MEDIA_AUDIO");
  public final static EMsmeMediaType eMSME_MEDIA_VIDEO = new EMsmeMediaType("eMSME_MEDIA_VIDEO");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the value as an array index first and checks that the slot matches, then scans every
   * constant. For example, 1 hits video directly, while 5 fails both and throws
   * IllegalArgumentException.
   */
  public static EMsmeMediaType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EMsmeMediaType.class + " with value " + swigValue);
  }

  private EMsmeMediaType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private EMsmeMediaType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  private static EMsmeMediaType[] swigValues = { eMSME_MEDIA_AUDIO, eMSME_MEDIA_VIDEO };
}
