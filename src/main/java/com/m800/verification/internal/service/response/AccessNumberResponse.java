package com.m800.verification.internal.service.response;

/**
 * The number to call for an MO verification. Read with Gson: the field names are the JSON keys.
 */
public class AccessNumberResponse {
    public String accessNumber;
}
