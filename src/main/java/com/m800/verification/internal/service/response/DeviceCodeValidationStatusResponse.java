package com.m800.verification.internal.service.response;

/**
 * The validation of a device code, once another device has validated it: the token and the
 * identity (country code and number) it was validated for. Read with Gson: the field names are the
 * JSON keys.
 */
public class DeviceCodeValidationStatusResponse {
    public String verificationToken;
    public Identity identity;

    public static class Identity {
        public String countryCode;
        public String identifier;
    }
}
