/*
 * Maps the engine's integer status codes to named constants and back. Each constant takes a native
 * value when one is given, or else one more than the constant before it, through the shared static
 * counter swigNext. swigToEnum turns a code from the native side back into its constant, and
 * swigValue and toString give a constant's code and name.
 */
package com.m800.msme.jni;

/**
 * Status codes of the engine and of ended calls. The base values and the M5T engine range are native; the\nothers count up from the constant before them.
 */
public final class MSMEStatusCode {
  public final static MSMEStatusCode MSMEOK = new MSMEStatusCode("MSMEOK", MSMEJNI.MSMEStatusCode_MSMEOK_get());
  public final static MSMEStatusCode MSMEEngineCodeBase = new MSMEStatusCode("MSMEEngineCodeBase", MSMEJNI.MSMEStatusCode_MSMEEngineCodeBase_get());
  /**
   * Takes the counter left by MSMEEngineCodeBase. If that base were 100, this would be 101,
   * MSMEEngineFailToRegister 102, MSMEEngineFailToConfigurate 103 and MSMEEngineCodeLast 104.
   */
  public final static MSMEStatusCode MSMEEngineNotReady = new MSMEStatusCode("MSMEEngineNotReady");
  public final static MSMEStatusCode MSMEEngineFailToRegister = new MSMEStatusCode("MSMEEngineFailToRegister");
  public final static MSMEStatusCode MSMEEngineFailToConfigurate = new MSMEStatusCode("MSMEEngineFailToConfigurate");
  public final static MSMEStatusCode MSMEEngineCodeLast = new MSMEStatusCode("MSMEEngineCodeLast");
  public final static MSMEStatusCode MSMECallCodeBase = new MSMEStatusCode("MSMECallCodeBase", MSMEJNI.MSMEStatusCode_MSMECallCodeBase_get());
  /**
   * Numbered from MSMECallCodeBase: with a base of C, this is C+1, MSMECallEndedCauseBusy is C+7,
   * MSMECallEndedCauseError is C+20 and MSMECallCodeLast is C+21. Inserting or reordering a
   * constant in this run shifts every later code and breaks agreement with the native values.
   */
  public final static MSMEStatusCode MSMECallEndedCauseRecipientNotValid = new MSMEStatusCode("MSMECallEndedCauseRecipientNotValid");
  public final static MSMEStatusCode MSMECallEndedCauseEngineNotInitialized = new MSMEStatusCode("MSMECallEndedCauseEngineNotInitialized");
  public final static MSMEStatusCode MSMECallEndedCauseEngineNotReady = new MSMEStatusCode("MSMECallEndedCauseEngineNotReady");
  public final static MSMEStatusCode MSMECallEndedCauseEngineNotRegistered = new MSMEStatusCode("MSMECallEndedCauseEngineNotRegistered");
  public final static MSMEStatusCode MSMECallEndedCauseConfigurationNotSupport = new MSMEStatusCode("MSMECallEndedCauseConfigurationNotSupport");
  public final static MSMEStatusCode MSMECallEndedCauseFailedToRegister = new MSMEStatusCode("MSMECallEndedCauseFailedToRegister");
  public final static MSMEStatusCode MSMECallEndedCauseBusy = new MSMEStatusCode("MSMECallEndedCauseBusy");
  public final static MSMEStatusCode MSMECallEndedCauseMissed = new MSMEStatusCode("MSMECallEndedCauseMissed");
  public final static MSMEStatusCode MSMECallEndedCauseNoNetwork = new MSMEStatusCode("MSMECallEndedCauseNoNetwork");
  public final static MSMEStatusCode MSMECallEndedCausePoorNetwork = new MSMEStatusCode("MSMECallEndedCausePoorNetwork");
  public final static MSMEStatusCode MSMECallEndedCauseNetworkChangedToCellular = new MSMEStatusCode("MSMECallEndedCauseNetworkChangedToCellular");
  public final static MSMEStatusCode MSMECallEndedCauseNetworkChangedToWiFi = new MSMEStatusCode("MSMECallEndedCauseNetworkChangedToWiFi");
  public final static MSMEStatusCode MSMECallEndedCauseNetworkChangedToUnknown = new MSMEStatusCode("MSMECallEndedCauseNetworkChangedToUnknown");
  public final static MSMEStatusCode MSMECallEndedCauseTimeout = new MSMEStatusCode("MSMECallEndedCauseTimeout");
  public final static MSMEStatusCode MSMECallEndedCauseNotAnswered = new MSMEStatusCode("MSMECallEndedCauseNotAnswered");
  public final static MSMEStatusCode MSMECallEndedCauseCancelled = new MSMEStatusCode("MSMECallEndedCauseCancelled");
  public final static MSMEStatusCode MSMECallEndedCauseDenied = new MSMEStatusCode("MSMECallEndedCauseDenied");
  public final static MSMEStatusCode MSMECallEndedCauseHungup = new MSMEStatusCode("MSMECallEndedCauseHungup");
  public final static MSMEStatusCode MSMECallEndedCauseNetworkChanged = new MSMEStatusCode("MSMECallEndedCauseNetworkChanged");
  public final static MSMEStatusCode MSMECallEndedCauseError = new MSMEStatusCode("MSMECallEndedCauseError");
  public final static MSMEStatusCode MSMECallCodeLast = new MSMEStatusCode("MSMECallCodeLast");
  /**
   * Its value comes from the native side, so it does not follow on from MSMECallCodeLast. The
   * constant after it also reads its own native value.
   */
  public final static MSMEStatusCode MSME_M5T_ENGINE_BASE = new MSMEStatusCode("MSME_M5T_ENGINE_BASE", MSMEJNI.MSMEStatusCode_MSME_M5T_ENGINE_BASE_get());
  public final static MSMEStatusCode MSME_M5T_ENGINE_LAST = new MSMEStatusCode("MSME_M5T_ENGINE_LAST", MSMEJNI.MSMEStatusCode_MSME_M5T_ENGINE_LAST_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the array slot equal to the code first, which hits only when a constant's value matches
   * its position. Otherwise it scans all constants in array order and returns the first match, and
   * it throws IllegalArgumentException when none has the code.
   */
  public static MSMEStatusCode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MSMEStatusCode.class + " with value " + swigValue);
  }

  private MSMEStatusCode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MSMEStatusCode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Restarts the counter just past the native value, so the constants declared after this one
    // continue from it.
    swigNext = swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Static fields are initialized in declaration order. The constants above run their constructors
   * while this counter still holds its default of zero, and this initializer then sets it to zero
   * again once they are built.
   */
  private static int swigNext = 0;
  /**
   * Must stay below the constants, because declared above them it would be filled with nulls. Its
   * order decides which match the scan in swigToEnum finds first.
   */
  private static MSMEStatusCode[] swigValues = { MSMEOK, MSMEEngineCodeBase, MSMEEngineNotReady, MSMEEngineFailToRegister, MSMEEngineFailToConfigurate, MSMEEngineCodeLast, MSMECallCodeBase, MSMECallEndedCauseRecipientNotValid, MSMECallEndedCauseEngineNotInitialized, MSMECallEndedCauseEngineNotReady, MSMECallEndedCauseEngineNotRegistered, MSMECallEndedCauseConfigurationNotSupport, MSMECallEndedCauseFailedToRegister, MSMECallEndedCauseBusy, MSMECallEndedCauseMissed, MSMECallEndedCauseNoNetwork, MSMECallEndedCausePoorNetwork, MSMECallEndedCauseNetworkChangedToCellular, MSMECallEndedCauseNetworkChangedToWiFi, MSMECallEndedCauseNetworkChangedToUnknown, MSMECallEndedCauseTimeout, MSMECallEndedCauseNotAnswered, MSMECallEndedCauseCancelled, MSMECallEndedCauseDenied, MSMECallEndedCauseHungup, MSMECallEndedCauseNetworkChanged, MSMECallEndedCauseError, MSMECallCodeLast, MSME_M5T_ENGINE_BASE, MSME_M5T_ENGINE_LAST };
}
