/*
 * Typesafe enum for the call type, with Onnet numbered 0 and Offnet 1 by declaration order.
 * swigValue gives the number for native calls and toString gives the constant's name.
 */
package com.m800.msme.jni;

public final class MSMECallType {
  public final static MSMECallType Onnet = new MSMECallType("Onnet");
  public final static MSMECallType Offnet = new MSMECallType("Offnet");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * For example, 0 returns Onnet from the index path, while 2 is out of range, the scan finds
   * nothing and IllegalArgumentException is thrown.
   */
  public static MSMECallType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSMECallType.class + " with value " + swigValue);
  }

  private MSMECallType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MSMECallType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  private static MSMECallType[] swigValues = { Onnet, Offnet };
}
