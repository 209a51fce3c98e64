package com.m800.verification.internal;

public class VerificationConstants
{
    /**
     * Inclusive bounds on phoneNumber length, checked by PhoneVerification.
     */
    public static final int MIN_PHONE_NUMBER_LENGTH = 5;
    public static final int MAX_PHONE_NUMBER_LENGTH = 15;

    public static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    public static final int READ_TIMEOUT_MS = 30 * 1000;

    public static final int SERVICE_TIMEOUT_MS = 30 * 1000;

    public static final int SHORT_TIMEOUT_MS = 5 * 1000;
    public static final int LONG_TIMEOUT_MS = 20 * 60 * 1000;
    public static final int VERIFICATION_TIMEOUT_MS = 5 * 60 * 1000;
    public static final int POLL_INTERVAL_MS = 5 * 1000;

    public static final String VERIFICATION_COUNTRIES_FILE = "verification_countries_en.json";
    public static final String COUNTRIES_FILE = "countries_en.json";
    /**
     * Extra result-request attempts after the first, so 2 means up to three calls.
     */
    public static final int MAX_RETRY_COUNT = 2;
}
