/*
 * Typesafe enum for which side started a call. Incoming is 0 and Outgoing is 1, taken from the
 * counter in declaration order, and swigValue carries that number to native code.
 */
package com.m800.msme.jni;

public final class MSMECallDirection {
  public final static MSMECallDirection Incoming = new MSMECallDirection("Incoming");
  public final static MSMECallDirection Outgoing = new MSMECallDirection("Outgoing");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * For example, 1 indexes straight to Outgoing, while 2 is past the two-entry array, matches
   * nothing and throws IllegalArgumentException.
   */
  public static MSMECallDirection swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSMECallDirection.class + " with value " + swigValue);
  }

  private MSMECallDirection(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Explicit-value constructor; constants built by the counter after it would continue from this
   * value plus one.
   */
  private MSMECallDirection(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  private static MSMECallDirection[] swigValues = { Incoming, Outgoing };
}
