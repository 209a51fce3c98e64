/*
 * Typesafe enum for video rotation. The four constants are numbered 0 to 3 in declaration order,
 * so the integer sent to native code is a position, not a count of degrees.
 */
package com.m800.msme.jni;

/**
 * Rotation of the video sent to the peer. eRotaion_180 keeps the native header's spelling.
 */
public final class EMsmeVideoRotation {
  public final static EMsmeVideoRotation eRotation_0 = new EMsmeVideoRotation("eRotation_0");
  public final static EMsmeVideoRotation eRotation_90 = new EMsmeVideoRotation("eRotation_90");
  public final static EMsmeVideoRotation eRotaion_180 = new EMsmeVideoRotation("eRotaion_180");
  public final static EMsmeVideoRotation eRotation_270 = new EMsmeVideoRotation("eRotation_270");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * For example, 2 passes the index check and returns eRotaion_180. By contrast, 180 is past the
   * four-entry array, finds no constant in the scan and throws IllegalArgumentException.
   */
  public static EMsmeVideoRotation swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EMsmeVideoRotation.class + " with value " + swigValue);
  }

  private EMsmeVideoRotation(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Sets an explicit value and moves the counter to one past it, so constants declared after it
   * would continue numbering from there.
   */
  private EMsmeVideoRotation(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  private static EMsmeVideoRotation[] swigValues = { eRotation_0, eRotation_90, eRotaion_180, eRotation_270 };
}
