/*
 * Fixed set of client states, each tied to a numeric value; swigToEnum maps a value back to its
 * constant.
 */
package com.m800.msme.jni;

/**
 * Native client states. Finialized keeps the native header's spelling.
 */
public final class MSMEClientState {
  /**
   * Values follow declaration order because swigNext is still 0 while these run: Finialized 0,
   * Initializing 1, Initialized 2, Configurating 3, Ready 4, Registered 5.
   */
  public final static MSMEClientState Finialized = new MSMEClientState("Finialized");
  public final static MSMEClientState Initializing = new MSMEClientState("Initializing");
  public final static MSMEClientState Initialized = new MSMEClientState("Initialized");
  public final static MSMEClientState Configurating = new MSMEClientState("Configurating");
  public final static MSMEClientState Ready = new MSMEClientState("Ready");
  public final static MSMEClientState Registered = new MSMEClientState("Registered");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Fast path when the value equals its array index, so 4 gives Ready directly; a value such as -1
   * or 6 skips it, finds no match in the scan and throws IllegalArgumentException.
   */
  public static MSMEClientState swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSMEClientState.class + " with value " + swigValue);
  }

  private MSMEClientState(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MSMEClientState(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  private static MSMEClientState[] swigValues = { Finialized, Initializing, Initialized, Configurating, Ready, Registered };
}
