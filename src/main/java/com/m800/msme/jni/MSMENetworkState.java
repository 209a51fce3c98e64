/*
 * Network reachability states as name-and-code constants. The first two codes come from native
 * getters. ReachableViaWiFi and ReachableViaWWAN take the next two numbers after NotReachable, so
 * with NotReachable at 1 they would be 2 and 3.
 */
package com.m800.msme.jni;

public final class MSMENetworkState {
  public final static MSMENetworkState NetworkStateUnknown = new MSMENetworkState("NetworkStateUnknown", MSMEJNI.MSMENetworkState_NetworkStateUnknown_get());
  public final static MSMENetworkState NotReachable = new MSMENetworkState("NotReachable", MSMEJNI.MSMENetworkState_NotReachable_get());
  public final static MSMENetworkState ReachableViaWiFi = new MSMENetworkState("ReachableViaWiFi");
  public final static MSMENetworkState ReachableViaWWAN = new MSMENetworkState("ReachableViaWWAN");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * If the codes were -1, 0, 1 and 2, no code would equal its array position, so each lookup would
   * fall through to the linear scan. A code that matches no constant throws
   * IllegalArgumentException.
   */
  public static MSMENetworkState swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSMENetworkState.class + " with value " + swigValue);
  }

  private MSMENetworkState(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MSMENetworkState(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Later constants built with the name-only constructor continue numbering from here.
    swigNext = swigValue+1;
  }

  private MSMENetworkState(String swigName, MSMENetworkState swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static int swigNext = 0;
  private static MSMENetworkState[] swigValues = { NetworkStateUnknown, NotReachable, ReachableViaWiFi, ReachableViaWWAN };
}
