package com.m800.verification;

/**
 * Verifies the user's phone number (SMS, IVR, MO or MT call) or a new device (multi-device code).
 * Results reach the callbacks added with {@link #addCallback}.
 */
public interface M800VerificationManager {
    void setConfiguration(M800VerificationConfiguration configuration);

    boolean isConfigured();

    void addCallback(M800VerificationManagerCallback callback);

    void removeCallback(M800VerificationManagerCallback callback);

    void loadPhoneNumberInfo();

    PhoneNumberInfo getPhoneNumberInfo();

    void startSmsVerification(M800CountryCode countryCode, String phoneNumberLocal);

    void startIvrVerification(M800CountryCode countryCode, String phoneNumberLocal);

    void startMoVerification(M800CountryCode countryCode, String phoneNumberLocal);

    void startMtVerification(M800CountryCode countryCode, String phoneNumberLocal);

    void verifySmsCode(String code);

    void verifyIvrCode(String code);

    void requestResendCode();

    boolean isPhoneVerificationInProgress();

    M800VerificationType getCurrentVerificationType();

    void abortPhoneVerification();

    void startMultiDeviceCodeVerification();

    void abortMultiDeviceVerification();

    void validateDeviceCode(String deviceCode, String phoneNumberLocal, String countryCode);
}
