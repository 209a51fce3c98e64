/*
 * Error codes for merged-call operations, as constants pairing a name with an int code. The first
 * two read their codes from native getters. Each later one takes the next number after its
 * predecessor through the shared swigNext counter, which keeps all five in step with native values
 * without hard-coding them. swigToEnum converts a native code back to a constant.
 */
package com.m800.msme.jni;

public final class MSMEMergedCallError {
  public final static MSMEMergedCallError MSMEMergedCallErrorNone = new MSMEMergedCallError("MSMEMergedCallErrorNone", MSMEJNI.MSMEMergedCallError_MSMEMergedCallErrorNone_get());
  public final static MSMEMergedCallError MSMEMergedCallErrorUnspecified = new MSMEMergedCallError("MSMEMergedCallErrorUnspecified", MSMEJNI.MSMEMergedCallError_MSMEMergedCallErrorUnspecified_get());
  public final static MSMEMergedCallError MSMEMergedCallErrorEmptyCallId = new MSMEMergedCallError("MSMEMergedCallErrorEmptyCallId");
  public final static MSMEMergedCallError MSMEMergedCallErrorAddInexistCallSession = new MSMEMergedCallError("MSMEMergedCallErrorAddInexistCallSession");
  public final static MSMEMergedCallError MSMEMergedCallErrorRemoveNotPartOfMergedCall = new MSMEMergedCallError("MSMEMergedCallErrorRemoveNotPartOfMergedCall");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The fast path works when codes equal array positions, and otherwise the scan finds the code.
   * For example, if Unspecified were 1, EmptyCallId would be 2, AddInexistCallSession 3 and
   * RemoveNotPartOfMergedCall 4, and all would be found by index.
   */
  public static MSMEMergedCallError swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSMEMergedCallError.class + " with value " + swigValue);
  }

  private MSMEMergedCallError(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Sets the counter one past the given code, so the constants that follow continue from it.
   */
  private MSMEMergedCallError(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private MSMEMergedCallError(String swigName, MSMEMergedCallError swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Declared after the constants, so this assignment runs once they are built and does not affect
   * their codes.
   */
  private static int swigNext = 0;
  private static MSMEMergedCallError[] swigValues = { MSMEMergedCallErrorNone, MSMEMergedCallErrorUnspecified, MSMEMergedCallErrorEmptyCallId, MSMEMergedCallErrorAddInexistCallSession, MSMEMergedCallErrorRemoveNotPartOfMergedCall };
}
