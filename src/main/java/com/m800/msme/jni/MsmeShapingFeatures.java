/*
 * Declares the wrapper type of a native enumeration with the same number-to-constant lookup as the
 * other enumerations, but its constant array is empty.
 */
package com.m800.msme.jni;

/**
 * RTP shaping features. No constant is declared on the Java side, so swigToEnum throws for every value.
 */
public final class MsmeShapingFeatures {

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * With swigValues empty, the bounds check fails for zero and above, and the loop runs no times.
   */
  public static MsmeShapingFeatures swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MsmeShapingFeatures.class + " with value " + swigValue);
  }

  private MsmeShapingFeatures(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MsmeShapingFeatures(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  /**
   * Any constants added must be declared above this field so that the array sees them already
   * built.
   */
  private static MsmeShapingFeatures[] swigValues = { };
}
