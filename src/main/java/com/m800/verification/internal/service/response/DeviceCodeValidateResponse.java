package com.m800.verification.internal.service.response;

/**
 * Whether a device code was accepted for the given number. Read with Gson: the field names are the JSON keys.
 */
public class DeviceCodeValidateResponse {
    public boolean success;
}
