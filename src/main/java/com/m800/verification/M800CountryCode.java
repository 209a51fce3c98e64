package com.m800.verification;

/**
 * A supported country, read with Gson from the countries asset: its name, ISO country code (e.g.
 * "HK") and international calling code (e.g. 852).
 */
public class M800CountryCode {
    private String name;
    private String countryCode;
    private int callCode;

    public M800CountryCode(String name, String countryCode, int callCode) {
        this.name = name;
        this.countryCode = countryCode;
        this.callCode = callCode;
    }

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getCallCode() {
        return callCode;
    }

    @Override
    public String toString() {
        return name + " (" + countryCode + ") +" + callCode;
    }
}
