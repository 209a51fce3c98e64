/*
 * Holds a default country code and phone number together with the list of country codes. It finds
 * an entry by call code or by ISO code with a linear scan that returns the first match in array
 * order, or null if none matches.
 */
package com.m800.verification;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class PhoneNumberInfo {
    private List allCountryCodes;
    private M800CountryCode defaultCountryCode;
    private String defaultPhoneNumber;

    public PhoneNumberInfo(M800CountryCode defaultCountryCode, String defaultPhoneNumber, M800CountryCode[] allCountryCodes) {
        // Arrays.asList wraps the given array without copying, so later writes to the caller's
        // array show up here.
        this.allCountryCodes = Arrays.asList(allCountryCodes);
        this.defaultPhoneNumber = defaultPhoneNumber;
        this.defaultCountryCode = defaultCountryCode;
    }

    public List<M800CountryCode> getAllCountryCodes() {
        return Collections.unmodifiableList(allCountryCodes);
    }

    public M800CountryCode getCountryCodeWithCallCode(int callCode) {
        for (Object o : allCountryCodes) {
            M800CountryCode countryCode = (M800CountryCode) o;
            if (callCode == countryCode.getCallCode()) {
                return countryCode;
            }
        }
        return null;
    }

    public M800CountryCode getCountryCodeWithCountryIso(String countryIso) {
        for (Object o : allCountryCodes) {
            M800CountryCode countryCode = (M800CountryCode) o;
            // countryIso is the receiver of equals, so a null argument throws
            // NullPointerException.
            if (countryIso.equals(countryCode.getCountryCode())) {
                return countryCode;
            }
        }
        return null;
    }

    public M800CountryCode getDefaultCountryCode() {
        return defaultCountryCode;
    }

    public String getDefaultPhoneNumber() {
        return defaultPhoneNumber;
    }
}
