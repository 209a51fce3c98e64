package com.m800.verification;

/**
 * The ways a phone number or a new device is verified. mode is the method name sent to the
 * verification server.
 */
public enum M800VerificationType {
    SMS("sms"),
    IVR("ivr"),
    MO("mo"),
    MT("mt"),
    MULTI_DEVICE("multi_device");

    public final String mode;

    M800VerificationType(String mode) {
        this.mode = mode;
    }
}
