/*
 * Gives every method of the five listener interfaces an empty body, so a subclass overrides only
 * the callbacks it needs. One instance can be passed wherever any of those listeners is expected.
 */
package com.m800.verification;

import com.m800.verification.internal.listener.CodeVerificationListener;
import com.m800.verification.internal.listener.DeviceCodeListener;
import com.m800.verification.internal.listener.DeviceCodeListener2;
import com.m800.verification.internal.listener.NewDeviceListener;
import com.m800.verification.internal.listener.VerificationListener;

/**
 * Implements all verification callback methods with empty bodies, so that
 * a subclass only overrides the callbacks it needs.
 */
public abstract class M800VerificationManagerCallback
        implements CodeVerificationListener,
        DeviceCodeListener2,
        DeviceCodeListener,
        VerificationListener,
        NewDeviceListener {
    @Override
    public void onLoadPhoneNumberInfoSuccess(PhoneNumberInfo info) {}

    @Override
    public void onLoadPhoneNumberInfoFailed(int errorCode, String errorMsg) {}

    @Override
    public void onCodeCheckedIncorrect(String code) {}

    @Override
    public void onDeviceCodeGenerated(MultiDeviceCode mdc) {}

    /**
     * This onSuccess and the four-argument onSuccess further down are separate overloads with
     * different parameters; overriding one does not affect the other.
     */
    @Override
    public void onSuccess(final M800VerificationType type, final String phoneNumber) {}

    @Override
    public void onError(final M800VerificationType type, final int code, final String description) {}

    @Override
    public void onWaitingToReceiveCode(int phoneNumberRequestId) {}

    /**
     * The only callback here that returns a result; by default it returns false, and a subclass
     * that wants a different answer must override it.
     */
    @Override
    public boolean onDeviceCodeExpired(MultiDeviceCode mdc) {
        return false;
    }

    @Override
    public void onNewDeviceValidated() {}

    @Override
    public void onSuccess(MultiDeviceCode mdc, String multiDeviceNumber, String accountRegionName, String allowSmsEnable) {}

    @Override
    public void onNewDeviceValidationFailure(int requestId, String errorMsg) {}
}
