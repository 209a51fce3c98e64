/*
 * Holds what a client sends to ask for rates: two etags and four country codes, each a plain
 * String with a getter and a setter and no checks. The class adds no logic. Jackson reads and
 * writes it through these accessors under the type name in its annotation, and the keep annotation
 * stops shrinking from removing those members.
 */
package com.elvavo.management.messages.rate;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.MUMSRequest;

import proguard.annotation.KeepClassMembers;

@JsonTypeName("GetRatesRequest")
@KeepClassMembers
public class MUMSGetRatesRequest extends MUMSRequest {

    /**
     * Etags are stored exactly as given, null included. Unlike the setters of the rates response,
     * nothing here turns null or the text "null" into an empty string.
     */
    private String chargingRateEtag;
    private String exchangeRateEtag;
    private String fromCurrencyCountryCode;
    private String homeCountryCode;
    private String originCountryCode;
    /**
     * Set independently of originCountryCode, and nothing in this class links or compares the two
     * values.
     */
    private String prevOriginCountryCode;

    public String getChargingRateEtag() {
        return chargingRateEtag;
    }

    public String getExchangeRateEtag() {
        return exchangeRateEtag;
    }

    public String getFromCurrencyCountryCode() {
        return fromCurrencyCountryCode;
    }

    public String getHomeCountryCode() {
        return homeCountryCode;
    }

    public String getOriginCountryCode() {
        return originCountryCode;
    }

    public String getPrevOriginCountryCode() {
        return prevOriginCountryCode;
    }

    public void setChargingRateEtag(String chargingRateEtag) {
        this.chargingRateEtag = chargingRateEtag;
    }

    public void setExchangeRateEtag(String exchangeRateEtag) {
        this.exchangeRateEtag = exchangeRateEtag;
    }

    public void setFromCurrencyCountryCode(String fromCurrencyCountryCode) {
        this.fromCurrencyCountryCode = fromCurrencyCountryCode;
    }

    public void setHomeCountryCode(String homeCountryCode) {
        this.homeCountryCode = homeCountryCode;
    }

    public void setOriginCountryCode(String originCountryCode) {
        this.originCountryCode = originCountryCode;
    }

    public void setPrevOriginCountryCode(String prevOriginCountryCode) {
        this.prevOriginCountryCode = prevOriginCountryCode;
    }
}
