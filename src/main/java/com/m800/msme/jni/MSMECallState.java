/*
 * Typesafe enum of call states, numbered by declaration order: Idle 0, Outgoing 1, Incoming 2,
 * Answering 3, Talking 4, LocalHold 5, RemoteHold 6, Terminating 7, Reconnecting 8. swigValue
 * sends that number to native code.
 */
package com.m800.msme.jni;

public final class MSMECallState {
  public final static MSMECallState Idle = new MSMECallState("Idle");
  /**
   * Outgoing and Incoming here are distinct from the MSMECallDirection constants of the same names
   * and have different values (Incoming is 2 here but 0 there), so compare states only against
   * this class.
   */
  public final static MSMECallState Outgoing = new MSMECallState("Outgoing");
  public final static MSMECallState Incoming = new MSMECallState("Incoming");
  public final static MSMECallState Answering = new MSMECallState("Answering");
  public final static MSMECallState Talking = new MSMECallState("Talking");
  public final static MSMECallState LocalHold = new MSMECallState("LocalHold");
  public final static MSMECallState RemoteHold = new MSMECallState("RemoteHold");
  public final static MSMECallState Terminating = new MSMECallState("Terminating");
  public final static MSMECallState Reconnecting = new MSMECallState("Reconnecting");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * For example, 4 indexes straight to Talking. Inputs such as 9 or -1 skip the index path, find
   * no match in the scan and throw IllegalArgumentException.
   */
  public static MSMECallState swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSMECallState.class + " with value " + swigValue);
  }

  private MSMECallState(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MSMECallState(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  private static MSMECallState[] swigValues = { Idle, Outgoing, Incoming, Answering, Talking, LocalHold, RemoteHold, Terminating, Reconnecting };
}
