package com.m800.verification;

/**
 * A generated device code: the QR code shown to an already verified device, and the same code as
 * text to type in.
 */
public class MultiDeviceCode {
    private final String qrCode;
    private final String verificationCode;

    public MultiDeviceCode(String qrCode, String verificationCode) {
        this.qrCode = qrCode;
        this.verificationCode = verificationCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getVerificationCode() {
        return verificationCode;
    }
}
