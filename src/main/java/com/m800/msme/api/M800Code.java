/*
 * Maps each native engine status code to a Java-side constant that wraps its MSMEStatusCode, so a
 * raw integer can be read with getRawCode or turned back into a constant with fromValue. The
 * constants are listed in engine, call and M5T groups, each opened and closed by a Base and a Last
 * constant.
 */
package com.m800.msme.api;

import com.m800.msme.jni.MSMEStatusCode;

public enum  M800Code {
    M800OK(MSMEStatusCode.MSMEOK),
    M800EngineCodeBase(MSMEStatusCode.MSMEEngineCodeBase),
    M800EngineNotReady(MSMEStatusCode.MSMEEngineNotReady),
    M800EngineFailToRegister(MSMEStatusCode.MSMEEngineFailToRegister),
    M800EngineFailToConfigurate(MSMEStatusCode.MSMEEngineFailToConfigurate),
    M800EngineCodeLast(MSMEStatusCode.MSMEEngineCodeLast),
    M800CallCodeBase(MSMEStatusCode.MSMECallCodeBase),
    M800CallEndedCauseRecipientNotValid(MSMEStatusCode.MSMECallEndedCauseRecipientNotValid),
    M800CallEndedCauseEngineNotInitialized(MSMEStatusCode.MSMECallEndedCauseEngineNotInitialized),
    M800CallEndedCauseEngineNotReady(MSMEStatusCode.MSMECallEndedCauseEngineNotReady),
    M800CallEndedCauseEngineNotRegistered(MSMEStatusCode.MSMECallEndedCauseEngineNotRegistered),
    M800CallEndedCauseConfigurationNotSupport(MSMEStatusCode.MSMECallEndedCauseConfigurationNotSupport),
    M800CallEndedCauseFailedToRegister(MSMEStatusCode.MSMECallEndedCauseFailedToRegister),
    M800CallEndedCauseBusy(MSMEStatusCode.MSMECallEndedCauseBusy),
    M800CallEndedCauseMissed(MSMEStatusCode.MSMECallEndedCauseMissed),
    M800CallEndedCauseNoNetwork(MSMEStatusCode.MSMECallEndedCauseNoNetwork),
    M800CallEndedCausePoorNetwork(MSMEStatusCode.MSMECallEndedCausePoorNetwork),
    M800CallEndedCauseNetworkChangedToCellular(MSMEStatusCode.MSMECallEndedCauseNetworkChangedToCellular),
    M800CallEndedCauseNetworkChangedToWiFi(MSMEStatusCode.MSMECallEndedCauseNetworkChangedToWiFi),
    M800CallEndedCauseNetworkChangedToUnknown(MSMEStatusCode.MSMECallEndedCauseNetworkChangedToUnknown),
    M800CallEndedCauseTimeout(MSMEStatusCode.MSMECallEndedCauseTimeout),
    M800CallEndedCauseNotAnswered(MSMEStatusCode.MSMECallEndedCauseNotAnswered),
    M800CallEndedCauseCancelled(MSMEStatusCode.MSMECallEndedCauseCancelled),
    M800CallEndedCauseDenied(MSMEStatusCode.MSMECallEndedCauseDenied),
    M800CallEndedCauseHungup(MSMEStatusCode.MSMECallEndedCauseHungup),
    M800CallEndedCauseNetworkChanged(MSMEStatusCode.MSMECallEndedCauseNetworkChanged),
    M800CallEndedCauseError(MSMEStatusCode.MSMECallEndedCauseError),
    M800CallCodeLast(MSMEStatusCode.MSMECallCodeLast),
    
    M800_M5T_ENGINE_BASE(MSMEStatusCode.MSME_M5T_ENGINE_BASE),
    M800_M5T_ENGINE_LAST(MSMEStatusCode.MSME_M5T_ENGINE_LAST)
    ;

    /**
     * The wrapped native code; each constant's raw value is always read from it and never stored
     * separately.
     */
    private final MSMEStatusCode statusCode;
    M800Code(MSMEStatusCode statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose wrapped code has
     * this raw value, so if two constants ever share a value the earlier one wins. A value with no
     * match falls back to M800CallCodeLast rather than null or an exception, so callers never get
     * null back.
     */
    public static M800Code fromValue(int value) {
        for (M800Code M800Code: values()) {
            if (M800Code.statusCode.swigValue() == value) {
                return M800Code;
            }
        }

        return M800CallCodeLast;
    }

    /**
     * Returns the same integer fromValue matches on, so fromValue(c.getRawCode()) gives c back
     * unless an earlier constant shares its value.
     */
    public int getRawCode() {
        return this.statusCode.swigValue();
    }
}
