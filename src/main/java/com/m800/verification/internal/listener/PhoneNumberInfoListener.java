package com.m800.verification.internal.listener;

import com.m800.verification.PhoneNumberInfo;

/**
 * Result of loading the supported countries and the device's own number.
 */
public interface PhoneNumberInfoListener {
    void onLoadPhoneNumberInfoSuccess(PhoneNumberInfo phoneNumberInfo);

    void onLoadPhoneNumberInfoFailed(int errorCode, String errorMessage);
}
