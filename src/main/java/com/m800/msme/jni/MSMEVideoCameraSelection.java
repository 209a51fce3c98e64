/*
 * Names three camera choices for video as constants numbered 0, 1 and 2 in declaration order, and
 * maps a number back to its constant with swigToEnum.
 */
package com.m800.msme.jni;

public final class MSMEVideoCameraSelection {
  /**
   * No value is passed, so numbering comes from the counter: 0 here, then 1 and 2 for the next
   * two.
   */
  public final static MSMEVideoCameraSelection eMSME_VC_UNSPECIFIED = new MSMEVideoCameraSelection("eMSME_VC_UNSPECIFIED");
  public final static MSMEVideoCameraSelection eMSME_VC_FRONT = new MSMEVideoCameraSelection("eMSME_VC_FRONT");
  public final static MSMEVideoCameraSelection eMSME_VC_BACK = new MSMEVideoCameraSelection("eMSME_VC_BACK");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Each value equals its position in swigValues, so swigToEnum(1) returns eMSME_VC_FRONT from the
   * direct slot check. swigToEnum(5) fails the bounds check, finds nothing in the scan and throws
   * IllegalArgumentException.
   */
  public static MSMEVideoCameraSelection swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSMEVideoCameraSelection.class + " with value " + swigValue);
  }

  private MSMEVideoCameraSelection(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MSMEVideoCameraSelection(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  private static MSMEVideoCameraSelection[] swigValues = { eMSME_VC_UNSPECIFIED, eMSME_VC_FRONT, eMSME_VC_BACK };
}
