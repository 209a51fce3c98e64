package com.m800.msme.jni;

public final class MSMEMergedSingleCallEventType {
  /*
   An event indicates the call has been added to the merged call.
  */
  public final static MSMEMergedSingleCallEventType Added = new MSMEMergedSingleCallEventType("Added", MSMEJNI.MSMEMergedSingleCallEventType_Added_get());
  /*
   An event indicates the call has been removed from the merged call.
  */
  public final static MSMEMergedSingleCallEventType Removed = new MSMEMergedSingleCallEventType("Removed");
  /*
   An event indicates the call has been put on hold.
  */
  public final static MSMEMergedSingleCallEventType Hold = new MSMEMergedSingleCallEventType("Hold");
  /*
   An event indicates the call has been taken off hold.
  */
  public final static MSMEMergedSingleCallEventType Unhold = new MSMEMergedSingleCallEventType("Unhold");
  /*
   An event indicates the call has exited the merged call.
  */
  public final static MSMEMergedSingleCallEventType Exited = new MSMEMergedSingleCallEventType("Exited");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * This lookup covers values reported in delegate events; a value no constant holds throws
   * IllegalArgumentException rather than returning null.
   */
  public static MSMEMergedSingleCallEventType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSMEMergedSingleCallEventType.class + " with value " + swigValue);
  }

  private MSMEMergedSingleCallEventType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MSMEMergedSingleCallEventType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private MSMEMergedSingleCallEventType(String swigName, MSMEMergedSingleCallEventType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  /**
   * Order must match declaration, since the fast path indexes this array by value.
   */
  private static MSMEMergedSingleCallEventType[] swigValues = { Added, Removed, Hold, Unhold, Exited };
}
