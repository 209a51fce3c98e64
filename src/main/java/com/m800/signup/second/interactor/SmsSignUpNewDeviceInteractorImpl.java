/*
 * Signs up a new device by SMS verification of a given phone number. Building a session stores the
 * inputs, registers a verification listener and starts SMS verification. Wait-time events go to
 * the caller as they arrive. An SMS success or error detaches the listener and reports to the
 * caller, and on success the session goes on to sign up through the SDK management API with the
 * returned token. The session's cancel detaches the listener and aborts phone verification.
 */
package com.m800.signup.second.interactor;

import android.os.Bundle;
import android.util.Log;

import com.m800.sdk.IM800Management;
import com.m800.sdk.M800Error;
import com.m800.sdk.M800SDK;
import com.m800.sdk.M800UserIdentity;
import com.m800.sdk.M800ValidationToken;
import com.m800.verification.M800CountryCode;
import com.m800.verification.M800VerificationManager;
import com.m800.verification.M800VerificationManagerCallback;
import com.m800.verification.M800VerificationType;

public class SmsSignUpNewDeviceInteractorImpl implements SmsSignUpNewDeviceInteractor {
    private static final String TAG = SmsSignUpNewDeviceInteractorImpl.class.getSimpleName();

    private M800VerificationManager verificationManager;

    public SmsSignUpNewDeviceInteractorImpl(M800VerificationManager verificationManager) {
        this.verificationManager = verificationManager;
    }

    @Override
    public SignUpNewDeviceSession execute(String phoneNumber, M800CountryCode countryCode, Callback callback) {
        // Builds a new session for each call, and verification starts inside its constructor.
        return new SmsSignUpSession(verificationManager, phoneNumber, countryCode, callback);
    }

    private static class SmsSignUpSession implements SignUpNewDeviceSession {
        private M800VerificationManager verificationManager;
        private Callback callback;

        private SmsVerificationCallback verificationCallback = new SmsVerificationCallback();
        private String phoneNumber;
        private M800CountryCode countryCode;

        SmsSignUpSession(M800VerificationManager verificationManager, String phoneNumber, M800CountryCode countryCode, Callback callback) {
            // The fields are set before the listener is registered, so events fired once
            // verification starts already find callback, phone number and country code in place.
            initialize(verificationManager, phoneNumber, countryCode, callback);
            verificationManager.addCallback(verificationCallback);
            verificationManager.startSmsVerification(countryCode, phoneNumber);

        }

        private void initialize(M800VerificationManager verificationManager, String phoneNumber, M800CountryCode countryCode, Callback callback) {
            this.verificationManager = verificationManager;
            this.callback = callback;
            this.phoneNumber = phoneNumber;
            this.countryCode = countryCode;
        }

        private void signUpWithToken(String token) {
            // The identity takes its country-code string from the stored M800CountryCode, so
            // countryCode must not be null by the time verification succeeds.
            M800UserIdentity identity = new M800UserIdentity(phoneNumber, countryCode.getCountryCode(), M800UserIdentity.Type.PhoneNumber);
            IM800Management m800Management = M800SDK.getInstance().getManagement();
            // A null token is passed on as a null validation token rather than being wrapped; the
            // language is fixed to English.
            m800Management.signup(identity,
                    token == null ? null : new M800ValidationToken(token, null, M800ValidationToken.ValidationSource.M800VerificationSDK),
                    IM800Management.M800Language.M800LanguageEnglish,
                    new SmsSignUpCallback());
        }

        @Override
        public void cancel() {
            verificationManager.removeCallback(verificationCallback);
            // Aborts phone verification, not the multi-device verification used by the device-code
            // flow; detaching first stops late events from reaching the caller.
            verificationManager.abortPhoneVerification();
        }

        private class SmsSignUpCallback implements IM800Management.M800ManagementCallback {
            /**
             * Expects error to be non-null whenever isSuccess is false, because its code and
             * message are logged before it is passed on.
             */
            public void complete(boolean isSuccess, M800Error error, Bundle info) {
                Log.d(TAG, "M800SDK sign up complete, isSuccess = " + isSuccess);
                if (isSuccess) {
                    callback.onSignedUp();
                } else {
                    Log.d(TAG, "Sign up error, code = " + error.getCode() + " msg = " + error.getMessage());
                    callback.onSignUpError(error);
                }
            }
        }

        private class SmsVerificationCallback extends M800VerificationManagerCallback {

            @Override
            public void onSuccess(M800VerificationType verificationType, String token) {
                // Success events of other verification types are ignored and leave the listener
                // registered, so only an SMS result moves the flow on to sign-up.
                if (verificationType == M800VerificationType.SMS) {
                    verificationManager.removeCallback(verificationCallback);
                    callback.onVerifiedSmsCode();
                    signUpWithToken(token);
                }
            }

            @Override
            public void onError(M800VerificationType verificationType, int errorCode, String errorMessage) {
                // Only SMS errors end the flow; errors of any other type are dropped without
                // detaching the listener.
                if (verificationType == M800VerificationType.SMS) {
                    verificationManager.removeCallback(verificationCallback);
                    callback.onVerificationError(verificationType, errorCode, errorMessage);
                }
            }

            @Override
            public void onWaitingToReceiveCode(int waitTime) {
                // Not filtered by verification type: every wait event is passed to the caller with
                // its waitTime unchanged.
                callback.onWaitSmsInput(waitTime);
            }

        }
    }

}
