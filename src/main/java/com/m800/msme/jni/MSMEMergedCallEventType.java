package com.m800.msme.jni;

public final class MSMEMergedCallEventType {
  /*
   An event indicates the merged call has been started.
  */
  public final static MSMEMergedCallEventType Started = new MSMEMergedCallEventType("Started", MSMEJNI.MSMEMergedCallEventType_Started_get());
  /*
   An event indicates the merged call has been terminated.
  */
  public final static MSMEMergedCallEventType Ended = new MSMEMergedCallEventType("Ended");
  /*
   An event indicates the merged call has swapped back to the foreground.
  */
  public final static MSMEMergedCallEventType SwapIn = new MSMEMergedCallEventType("SwapIn");
  /*
   An event indicates the merged call has been swapped to the background.
  */
  public final static MSMEMergedCallEventType SwapOut = new MSMEMergedCallEventType("SwapOut");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The index lookup only hits when values run from 0. Otherwise a scan runs, and an unknown event
   * value throws IllegalArgumentException.
   */
  public static MSMEMergedCallEventType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSMEMergedCallEventType.class + " with value " + swigValue);
  }

  private MSMEMergedCallEventType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MSMEMergedCallEventType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private MSMEMergedCallEventType(String swigName, MSMEMergedCallEventType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  private static MSMEMergedCallEventType[] swigValues = { Started, Ended, SwapIn, SwapOut };
}
