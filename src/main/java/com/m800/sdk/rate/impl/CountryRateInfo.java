/*
 * Value object for one destination country under one charging type: its code, a display name and
 * the rate items for it. RateManagerImpl builds these by grouping rate results by country code.
 */
package com.m800.sdk.rate.impl;

import com.m800.sdk.rate.IM800CountryRateInfo;
import com.m800.sdk.rate.IM800RateInfoItem;
import com.m800.sdk.rate.IM800RateManager;

public class CountryRateInfo implements IM800CountryRateInfo {
    private String countryCode;
    /**
     * Null when the locale's country map has no entry for the code.
     */
    private String countryName;
    private RateInfoItem[] rateInfoItems;
    private IM800RateManager.ChargingRateType type;

    public CountryRateInfo(String countryCode, String countryName, RateInfoItem[] rateInfoItems, IM800RateManager.ChargingRateType type) {
        this.countryCode = countryCode;
        this.rateInfoItems = rateInfoItems;
        this.type = type;
        this.countryName = countryName;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getCountryName() {
        return countryName;
    }

    @Override
    public IM800RateInfoItem[] getRateInfoItems() {
        // Returns the stored array itself, so changes a caller makes to it show up in this object.
        return rateInfoItems;
    }

    @Override
    public IM800RateManager.ChargingRateType getType() {
        return type;
    }
}
