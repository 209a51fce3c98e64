/*
 * Runs the device-code sign-up as a session object that starts its work as soon as it is built.
 * The session registers a verification listener, starts multi-device code verification and
 * forwards code events to the caller's Callback. On verification success it detaches the listener,
 * reports validation, then signs up through the SDK management API using the verified code and a
 * phone-number identity. The sign-up result arrives on a second listener. A verification error
 * also detaches the listener, and cancel detaches it and aborts verification.
 */
package com.m800.signup.second.interactor;

import android.os.Bundle;

import com.m800.sdk.IM800Management;
import com.m800.sdk.M800Error;
import com.m800.sdk.M800SDK;
import com.m800.sdk.M800UserIdentity;
import com.m800.sdk.M800ValidationToken;
import com.m800.verification.M800VerificationManager;
import com.m800.verification.M800VerificationManagerCallback;
import com.m800.verification.M800VerificationType;
import com.m800.verification.MultiDeviceCode;

public class DeviceCodeSignUpNewDeviceInteractorImpl implements DeviceCodeSignUpNewDeviceInteractor {
    private M800VerificationManager verificationManager;


    public DeviceCodeSignUpNewDeviceInteractorImpl(M800VerificationManager verificationManager) {
        this.verificationManager = verificationManager;
    }

    @Override
    public SignUpNewDeviceSession execute(Callback callback) {
        // Each call builds a new session, so verification starts at once; the caller keeps the
        // returned session if it may need to cancel.
        return new DeviceCodeSignUpSession(verificationManager, callback);
    }

    private static class DeviceCodeSignUpSession implements SignUpNewDeviceSession {
        private M800VerificationManager verificationManager;
        private Callback callback;

        /**
         * One instance per session, so the same object can be both added to and later removed from
         * the verification manager.
         */
        private DeviceCodeVerificationCallback verificationCallback = new DeviceCodeVerificationCallback();
        private String deviceCode;
        private M800UserIdentity userIdentity;

        DeviceCodeSignUpSession(M800VerificationManager verificationManager, Callback callback) {
            this.verificationManager = verificationManager;
            this.callback = callback;

            // The listener is added before verification starts so that no early code-generated or
            // error event is missed.
            verificationManager.addCallback(verificationCallback);
            verificationManager.startMultiDeviceCodeVerification();
        }

        private class DeviceCodeVerificationCallback extends M800VerificationManagerCallback {
            @Override
            public void onDeviceCodeGenerated(MultiDeviceCode multiDeviceCode) {
                callback.onGeneratedDeviceCode(multiDeviceCode);
            }

            @Override
            public boolean onDeviceCodeExpired(MultiDeviceCode multiDeviceCode) {
                // The caller's boolean answer is handed back to the verification manager
                // unchanged.
                return callback.onDeviceCodeExpired();
            }

            @Override
            public void onSuccess(MultiDeviceCode multiDeviceCode, String deviceCode, String countryCode, String phoneNumber) {
                // Detaching first means no further verification events reach this session after
                // success, including while the sign-up that follows is running.
                verificationManager.removeCallback(verificationCallback);
                callback.onValidated();
                signUp(deviceCode, new M800UserIdentity(phoneNumber, countryCode, M800UserIdentity.Type.PhoneNumber));
            }

            @Override
            public void onError(M800VerificationType verificationType, int errorCode, String errorMessage) {
                verificationManager.removeCallback(verificationCallback);
                callback.onVerificationError(verificationType, errorCode, errorMessage);
            }
        }

        private void signUp(String deviceCode, M800UserIdentity identity) {
            this.deviceCode = deviceCode;
            this.userIdentity = identity;
            IM800Management m800Management = M800SDK.getInstance().getManagement();
            // The verified device code becomes the validation token, marked as coming from the
            // verification SDK, and the language is fixed to English.
            m800Management.signup(userIdentity,
                    new M800ValidationToken(this.deviceCode, null, M800ValidationToken.ValidationSource.M800VerificationSDK),
                    IM800Management.M800Language.M800LanguageEnglish,
                    new DeviceCodeSignUpCallback());
        }

        @Override
        public void cancel() {
            verificationManager.removeCallback(verificationCallback);
            // Only verification is aborted here; this does nothing to a sign-up request already
            // sent to management.
            verificationManager.abortMultiDeviceVerification();
        }

        private class DeviceCodeSignUpCallback implements IM800Management.M800ManagementCallback {
            @Override
            public void complete(boolean isSuccess, M800Error error, Bundle bundle) {
                if (isSuccess) {
                    callback.onSignedUp();
                }
                else {
                    callback.onSignUpError(error);
                }
            }
        }
    }
}
