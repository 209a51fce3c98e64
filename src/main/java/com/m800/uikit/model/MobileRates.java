/*
 * An immutable pair of call and SMS rate strings, set once in the constructor and read back
 * unchanged.
 */
package com.m800.uikit.model;

public class MobileRates {
    private String callRate;
    private String smsRate;

    public MobileRates(String callRate, String smsRate) {
        this.callRate = callRate;
        this.smsRate = smsRate;
    }

    public String getCallRate() {
        return callRate;
    }

    public String getSmsRate() {
        return smsRate;
    }
}
