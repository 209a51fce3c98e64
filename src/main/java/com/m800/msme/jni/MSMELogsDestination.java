/*
 * Type-safe set of four log destinations, each pairing a name with an int code that crosses the
 * native boundary, and swigToEnum maps a code back to its constant. All four use the name-only
 * constructor, so they take consecutive codes 0 to 3 in declaration order from the shared swigNext
 * counter.
 */
package com.m800.msme.jni;

public final class MSMELogsDestination {
  public final static MSMELogsDestination MSME_LOGS_DISABLED = new MSMELogsDestination("MSME_LOGS_DISABLED");
  public final static MSMELogsDestination MSME_LOGS_STDOUT = new MSMELogsDestination("MSME_LOGS_STDOUT");
  public final static MSMELogsDestination MSME_LOGS_FILE = new MSMELogsDestination("MSME_LOGS_FILE");
  public final static MSMELogsDestination MSME_LOGS_STDOUT_AND_FILE = new MSMELogsDestination("MSME_LOGS_STDOUT_AND_FILE");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The code is tried as an array index first, then all entries are scanned; a code with no
   * constant, such as 7 or -1, throws IllegalArgumentException.
   */
  public static MSMELogsDestination swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSMELogsDestination.class + " with value " + swigValue);
  }

  private MSMELogsDestination(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MSMELogsDestination(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private MSMELogsDestination(String swigName, MSMELogsDestination swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * The constants are built before this initializer runs, so they count up from the field's
   * default of zero, and this assignment only resets the counter afterwards.
   */
  private static int swigNext = 0;
  private static MSMELogsDestination[] swigValues = { MSME_LOGS_DISABLED, MSME_LOGS_STDOUT, MSME_LOGS_FILE, MSME_LOGS_STDOUT_AND_FILE };
}
