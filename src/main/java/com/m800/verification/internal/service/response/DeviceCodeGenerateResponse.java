package com.m800.verification.internal.service.response;

/**
 * A new device code, as QR code and as text. Read with Gson: the field names are the JSON keys.
 */
public class DeviceCodeGenerateResponse {
    public String qrCode;
    public String verificationCode;
}
