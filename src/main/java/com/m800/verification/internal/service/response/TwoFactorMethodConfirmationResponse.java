package com.m800.verification.internal.service.response;

/**
 * Whether the code the user typed was accepted. Read with Gson: the field names are the JSON keys.
 */
public class TwoFactorMethodConfirmationResponse {
    public boolean result;
}
