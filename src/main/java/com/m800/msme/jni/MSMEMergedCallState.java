/*
 * Merged-call states as constants pairing a name with an int code, used to turn the code returned
 * by MSMEMergedCall.state into a typed value. Unknown takes its code from a native getter, and
 * each following state is one higher. So a native value of 0 for Unknown gives Idle 1, Merged 2,
 * Merged_onhold 3 and Terminating 4.
 */
package com.m800.msme.jni;

public final class MSMEMergedCallState {
  /*
   Default state, to indicate an unknown state.
  */
  public final static MSMEMergedCallState Unknown = new MSMEMergedCallState("Unknown", MSMEJNI.MSMEMergedCallState_Unknown_get());
  /*
   Merged call idle state.
  */
  public final static MSMEMergedCallState Idle = new MSMEMergedCallState("Idle");
  /*
   Merged call ongoing state.
  */
  public final static MSMEMergedCallState Merged = new MSMEMergedCallState("Merged");
  /*
   Merged call is currently on hold.
  */
  public final static MSMEMergedCallState Merged_onhold = new MSMEMergedCallState("Merged_onhold");
  /*
   Merged call is being teared down.
  */
  public final static MSMEMergedCallState Terminating = new MSMEMergedCallState("Terminating");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Codes that match their array positions return in one step, and any other known code is found
   * by scanning. An unknown code throws IllegalArgumentException, which MSMEMergedCall.state
   * passes on.
   */
  public static MSMEMergedCallState swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSMEMergedCallState.class + " with value " + swigValue);
  }

  private MSMEMergedCallState(String swigName) {
    this.swigName = swigName;
    // Post-increment gives this constant the current counter value and moves the counter on for
    // the next constant.
    this.swigValue = swigNext++;
  }

  private MSMEMergedCallState(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private MSMEMergedCallState(String swigName, MSMEMergedCallState swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  private static MSMEMergedCallState[] swigValues = { Unknown, Idle, Merged, Merged_onhold, Terminating };
}
