/*
 * Fixed set of client purposes as constants, each tied to a numeric value; swigToEnum turns such a
 * value back into its constant.
 */
package com.m800.msme.jni;

public final class MSMEClientPurpose {
  public final static MSMEClientPurpose Normal = new MSMEClientPurpose("Normal");
  public final static MSMEClientPurpose ProcessPush = new MSMEClientPurpose("ProcessPush");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the value as an array index first, then scans the array; for example 1 returns
   * ProcessPush at once, while 7 fails both and throws IllegalArgumentException.
   */
  public static MSMEClientPurpose swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSMEClientPurpose.class + " with value " + swigValue);
  }

  private MSMEClientPurpose(String swigName) {
    this.swigName = swigName;
    // Static fields initialize in text order while swigNext still holds its default 0, so Normal
    // gets 0 and ProcessPush gets 1.
    this.swigValue = swigNext++;
  }

  private MSMEClientPurpose(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  private static MSMEClientPurpose[] swigValues = { Normal, ProcessPush };
}
