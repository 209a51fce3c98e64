package com.m800.signup.second.interactor;

import com.m800.sdk.M800Error;
import com.m800.verification.M800CountryCode;
import com.m800.verification.M800VerificationType;

public interface SmsSignUpNewDeviceInteractor {
    /**
     * Method to trigger this interactor to sign up new device via sms
     * @param callback
     */
    SignUpNewDeviceSession execute(String phoneNumber, M800CountryCode countryCode, Callback callback);

    /**
     * Callback for this interactor.
     */
    interface Callback {
        /**
         * waitTime is passed through unchanged from the verification manager.
         */
        void onWaitSmsInput(int waitTime);
        /**
         * Called before sign-up starts; onSignedUp or onSignUpError follows it.
         */
        void onVerifiedSmsCode();

        void onVerificationError(M800VerificationType verificationType, int errorCode, String errorMessage);

        void onSignedUp();

        void onSignUpError(M800Error error);
    }

}
