/*
 * Builds a map from each given phone number to its formatted per-minute call rate and per-message
 * SMS rate, read from the SDK rate manager.
 */
package com.m800.uikit.interactor;

import androidx.collection.ArrayMap;

import com.m800.sdk.rate.IM800RateManager;
import com.m800.uikit.model.MobileRates;
import com.m800.uikit.model.NativeContact;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.StringUtils;

import java.util.List;
import java.util.Map;

public class LoadPhoneNumberRatesInteractor extends M800UIKitInteractor<Void, List<NativeContact.PhoneNumber>, Void, Map<String, MobileRates>> {

    private IM800RateManager rateManager;

    /**
     * Every rate is formatted in this fixed currency.
     */
    private static String currency = "USD";

    public LoadPhoneNumberRatesInteractor(ModuleManager moduleManager) {
        super(moduleManager);
        rateManager = moduleManager.getM800SdkModule().getRateManager();
    }

    @Override
    protected Map<String, MobileRates> onExecute(List<NativeContact.PhoneNumber> phoneNumbers) throws Exception {

        Map<String, MobileRates> rates = new ArrayMap<>();

        for (NativeContact.PhoneNumber n : phoneNumbers) {

            // These stay empty when the SDK returns no usable rate, meaning an array whose length
            // is not three or a negative fee.
            String callRate = "";
            String smsRate = "";

            float[] callRateValues = rateManager.getRateValues(n.getPhoneNumber(), IM800RateManager.ChargingRateType.OFFNET_CALL);
            float[] smsRateValues = rateManager.getRateValues(n.getPhoneNumber(), IM800RateManager.ChargingRateType.SMS);

            if (callRateValues.length == 3) {
                float fee = callRateValues[0];
                if (fee >= 0) {
                    // The fee is divided by the third value and scaled to a minute; for example, a
                    // fee of 0.5 with a third value of 30 gives 0.5 / 30 * 60 = 1.0.
                    float chargingRateValue = fee / callRateValues[2] * 60.0f; // prepare for minute rate
                    callRate = StringUtils.formatPhoneNumberRates(currency, chargingRateValue);
                }
            }

            if (smsRateValues.length == 3) {
                float fee = smsRateValues[0];
                if (fee >= 0) {
                    // Same division without scaling, so a fee of 0.2 over 1 gives 0.2 per message.
                    float chargingRateValue = fee / smsRateValues[2] * 1; // prepare for sms rate
                    smsRate = StringUtils.formatPhoneNumberRates(currency, chargingRateValue);
                }
            }

            // A number that repeats overwrites the earlier entry.
            rates.put(n.getPhoneNumber(), new MobileRates(callRate, smsRate));
        }

        return rates;
    }
}
