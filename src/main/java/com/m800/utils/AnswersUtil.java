/*
 * Holds name constants for sign-up and phone-verification events and their methods, plus a
 * logEvent entry point taking an outcome and error details.
 */
package com.m800.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AnswersUtil {

    public static final String EVENT_SIGN_UP = "SignUp";
    public static final String EVENT_PHONE_VERIFICATION = "PhoneVerification";
    public static final String METHOD_SIGN_UP_SOURCE_NETWORK_ID = "SourceNetworkId";
    public static final String METHOD_SIGN_UP_PHONE_NUMBER = "PhoneNumber";

    /**
     * The body is empty, so a call records nothing and returns at once.
     */
    public static void logEvent(@NonNull String eventName, @NonNull String methodName, boolean success, int errorCode, @Nullable String errorMessage) {
    }
}
