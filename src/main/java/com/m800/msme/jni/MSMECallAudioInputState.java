/*
 * Defines two type-safe constants whose int values are fetched from MSMEJNI when the class loads,
 * and maps ints back to them with swigToEnum.
 */
package com.m800.msme.jni;

public final class MSMECallAudioInputState {
  public final static MSMECallAudioInputState Unmuted = new MSMECallAudioInputState("Unmuted", MSMEJNI.MSMECallAudioInputState_Unmuted_get());
  public final static MSMECallAudioInputState Muted = new MSMECallAudioInputState("Muted", MSMEJNI.MSMECallAudioInputState_Muted_get());

  public final int swigValue() {
    return swigValue;
  }

  @Override
  public String toString() {
    return swigName;
  }

  public static MSMECallAudioInputState swigToEnum(int swigValue) {
    // Takes a fast path when a value equals its array index and otherwise scans the array. For
    // example, if the native values were 0 and 1, swigToEnum(1) returns swigValues[1] directly,
    // while 7 fails the bounds check, matches neither entry and throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSMECallAudioInputState.class + " with value " + swigValue);
  }

  private MSMECallAudioInputState(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MSMECallAudioInputState(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private MSMECallAudioInputState(String swigName, MSMECallAudioInputState swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * The order here fixes the indexes that swigToEnum's fast path relies on.
   */
  private static MSMECallAudioInputState[] swigValues = { Unmuted, Muted };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
