/*
 * Typesafe enum shell with the usual lookup and counter code but an empty constant table. Both
 * constructors are private and nothing here calls them, so no instance of it exists.
 */
package com.m800.msme.jni;

/**
 * Call reconnection modes. No constant is declared on the Java side, so swigToEnum throws for every value.
 */
public final class MSMECallReconnectionMode {

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * With a zero-length table the index check fails for every input and the scan runs no
   * iterations. For example, 0 goes straight to the throw, with a message naming the class and the
   * value 0.
   */
  public static MSMECallReconnectionMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSMECallReconnectionMode.class + " with value " + swigValue);
  }

  private MSMECallReconnectionMode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MSMECallReconnectionMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  private static MSMECallReconnectionMode[] swigValues = { };
}
