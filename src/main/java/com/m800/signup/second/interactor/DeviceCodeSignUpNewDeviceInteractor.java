/*
 * Defines a sign-up flow for a new device that uses a multi-device code. execute starts the flow
 * and returns a session that can be cancelled, and Callback receives code generation, expiry,
 * validation and sign-up results.
 */
package com.m800.signup.second.interactor;

import com.m800.sdk.M800Error;
import com.m800.verification.M800VerificationType;
import com.m800.verification.MultiDeviceCode;

public interface DeviceCodeSignUpNewDeviceInteractor {
    SignUpNewDeviceSession execute(Callback callback);

    interface Callback {
        void onGeneratedDeviceCode(MultiDeviceCode multiDeviceCode);
        boolean onDeviceCodeExpired();

        void onVerificationError(M800VerificationType verificationType, int errorCode, String errorMessage);
        void onValidated();

        void onSignedUp();

        void onSignUpError(M800Error error);
    }
}
