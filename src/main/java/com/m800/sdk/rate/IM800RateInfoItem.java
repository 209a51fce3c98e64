/*
 * Read-only accessors for one rate entry, typed by the manager's ChargingRateType.
 */
package com.m800.sdk.rate;

/**
 * One rate of a country.
 */
public interface IM800RateInfoItem {
    String getTitle();

    String[] getMessages();

    IM800RateManager.ChargingRateType getType();

    float getRate();

    float getConnectionFee();

    boolean isBlocked();
}
