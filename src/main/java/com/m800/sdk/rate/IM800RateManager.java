/*
 * Declares the rate table API. Listeners added through addRateTableListener are handed the manager
 * itself in onRateTableUpdated. Queries list or filter per-country rates by ChargingRateType and
 * locale, or price a phone number's call or SMS.
 */
package com.m800.sdk.rate;

import android.content.Context;
import java.util.List;

/**
 * Call and SMS rates per country.
 */
public interface IM800RateManager {
    enum ChargingRateType {
        OFFNET_CALL,
        SMS
    }

    /**
     * Receives the manager as an argument, so a listener can read the new rates without keeping
     * its own reference to it.
     */
    interface IM800RateTableListener {
        void onRateTableUpdated(IM800RateManager rateManager);
    }

    boolean addRateTableListener(IM800RateTableListener rateTableListener);

    boolean removeRateTableListener(IM800RateTableListener rateTableListener);

    /**
     * Downloads the rate table again.
     */
    void update(Context context);

    boolean needUpdate();

    boolean isDataUpdating();

    List<IM800CountryRateInfo> getRateInfoItems(ChargingRateType type, String locale);

    List<IM800CountryRateInfo> filterRateInfoItems(String nameQuery, ChargingRateType type, String locale);

    float[] getRateValues(String phoneNumber, ChargingRateType type);

    float getCostForCall(String phoneNumber, long callDurationInSeconds);

    float getCostForSMS(String phoneNumber, String message);

    int requiredNumberOfSMSForString(String phoneNumber, String message);
}
