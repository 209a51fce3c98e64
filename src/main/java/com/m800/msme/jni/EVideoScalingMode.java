/*
 * Typesafe enum for how video fills its surface. Inside edge, outside edge and automatic edge get
 * 0, 1 and 2 from the shared counter in declaration order, and swigValue returns that number for
 * native calls.
 */
package com.m800.msme.jni;

/**
 * How video is scaled into its render surface.
 */
public final class EVideoScalingMode {
  public final static EVideoScalingMode eVSM_INSIDE_EDGE = new EVideoScalingMode("eVSM_INSIDE_EDGE");
  public final static EVideoScalingMode eVSM_OUTSIDE_EDGE = new EVideoScalingMode("eVSM_OUTSIDE_EDGE");
  public final static EVideoScalingMode eVSM_AUTOMATIC_EDGE = new EVideoScalingMode("eVSM_AUTOMATIC_EDGE");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * For example, 2 indexes the array and returns automatic edge. A value of 3 is out of range,
   * matches nothing in the scan and throws IllegalArgumentException naming the class and the
   * value.
   */
  public static EVideoScalingMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EVideoScalingMode.class + " with value " + swigValue);
  }

  private EVideoScalingMode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private EVideoScalingMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  private static EVideoScalingMode[] swigValues = { eVSM_INSIDE_EDGE, eVSM_OUTSIDE_EDGE, eVSM_AUTOMATIC_EDGE };
}
