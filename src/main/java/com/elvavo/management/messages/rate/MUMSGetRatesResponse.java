/*
 * Carries the rates a server returns: a collection of charging rates and a collection of exchange
 * rates, each paired with an etag string. An etag that passes through its setter is never null,
 * because null, empty and the literal text "null" in any letter case are stored as an empty
 * string. The collections are stored by reference with no check.
 */
package com.elvavo.management.messages.rate;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.MUMSResponse;

import java.util.Collection;

import proguard.annotation.KeepClassMembers;

@JsonTypeName("GetRatesResponse")
@KeepClassMembers
public class MUMSGetRatesResponse extends MUMSResponse {

    private String chargingRateEtag;
    private Collection<MUMSChargingRates> chargingRates;
    private String exchangeRateEtag;
    private Collection<MUMSExchangeRates> exchangeRates;

    public String getChargingRateEtag() {
        return chargingRateEtag;
    }

    public Collection<MUMSChargingRates> getChargingRates() {
        return chargingRates;
    }

    public String getExchangeRateEtag() {
        return exchangeRateEtag;
    }

    public Collection<MUMSExchangeRates> getExchangeRates() {
        return exchangeRates;
    }

    public void setChargingRateEtag(String chargingRateEtag) {
        // Example: "abc" is kept, while null, "" and "NULL" all become "". The isEmpty check runs
        // first, so equalsIgnoreCase is never called on null.
        if (!TextUtils.isEmpty(chargingRateEtag) && !chargingRateEtag.equalsIgnoreCase("null")) {
            this.chargingRateEtag = chargingRateEtag;
        } else {
            this.chargingRateEtag = "";
        }
    }

    /**
     * Kept by reference, so the caller and this response share one collection.
     */
    public void setChargingRates(Collection<MUMSChargingRates> chargingRates) {
        this.chargingRates = chargingRates;
    }

    public void setExchangeRateEtag(String exchangeRateEtag) {
        // Same rule as the charging etag, so equal input gives equal stored values for both etags.
        if (!TextUtils.isEmpty(exchangeRateEtag) && !exchangeRateEtag.equalsIgnoreCase("null")) {
            this.exchangeRateEtag = exchangeRateEtag;
        } else {
            this.exchangeRateEtag = "";
        }
    }

    public void setExchangeRates(Collection<MUMSExchangeRates> exchangeRates) {
        this.exchangeRates = exchangeRates;
    }
}
