/*
 * Connects the activity's view to a device-code interactor and an SMS interactor. It keeps at most
 * one session of each kind: start calls are ignored while a session exists, and cancel calls
 * cancel the session and set it to null so that a later start creates a new one. Both interactors
 * report to one InteractorCallback, which forwards each event to the presenter's matching handler;
 * the handlers turn events into view calls and switch whether the user may leave. attachView must
 * run before any start call or callback, because the view is used without null checks.
 */
package com.m800.signup.second;

import com.m800.sdk.M800Error;
import com.m800.signup.second.interactor.DeviceCodeSignUpNewDeviceInteractor;
import com.m800.signup.second.interactor.SignUpNewDeviceSession;
import com.m800.signup.second.interactor.SmsSignUpNewDeviceInteractor;
import com.m800.verification.M800CountryCode;
import com.m800.verification.M800VerificationType;
import com.m800.verification.MultiDeviceCode;

class DeviceValidationPresenter {
    private DeviceValidationView view;
    private DeviceCodeSignUpNewDeviceInteractor deviceCodeInteractor;
    private SmsSignUpNewDeviceInteractor smsInteractor;
    /**
     * A single instance is shared by both interactors, so device-code and SMS events reach the
     * same handlers.
     */
    private InteractorCallback callback = new InteractorCallback();
    /**
     * Non-null while a device-code session is live; null before the first start and after a
     * cancel.
     */
    private SignUpNewDeviceSession deviceCodeSession;
    private SignUpNewDeviceSession smsSession;

    DeviceValidationPresenter(DeviceCodeSignUpNewDeviceInteractor deviceCodeInteractor,
                              SmsSignUpNewDeviceInteractor smsInteractor) {
        this.deviceCodeInteractor = deviceCodeInteractor;
        this.smsInteractor = smsInteractor;
    }

    public void attachView(DeviceValidationView view) {
        this.view = view;
    }

    public void onGeneratedDeviceCode(MultiDeviceCode code) {
        view.showLoadingDeviceCode(false);
        // One generated code feeds both the QR image and the text shown on the device-code step.
        view.showQRCodeImage(code.getQrCode());
        view.showVerificationCode(code.getVerificationCode());
    }

    public void onValidated() {
        // Once sign-up begins, Back is blocked until onSignUpError allows leaving again.
        view.setAllowLeaving(false);
        view.showSigningUp();
    }

    public void onVerifiedSmsCode() {
        view.setAllowLeaving(false);
        view.showSigningUp();
    }

    public void onVerificationError(M800VerificationType type, int code, String errorMessage) {
        // For each failing flow, this stops its progress, shows the error and drops its session so
        // a later start creates a new one. Other types only allow leaving again.
        switch (type) {
            case MULTI_DEVICE:
                view.showLoadingDeviceCode(false);
                view.showDeviceCodeVerificationError(errorMessage);
                cancelDeviceCodeSession();
                break;

            case SMS:
                view.showVerifyingSms(false);
                view.showSmsVerificationError(errorMessage);
                cancelSmsSession();
                break;

            default:
        }
        view.setAllowLeaving(true);
    }

    public void onSignedUp() {
        view.gotoMainPage();
    }

    public void onSignUpError(M800Error m800Error) {
        // Both sessions are dropped, so a later start call will create a new one.
        cancelSmsSession();
        cancelDeviceCodeSession();
        view.setAllowLeaving(true);
        view.showSignUpError(m800Error.getCode(), m800Error.getMessage());
    }

    public boolean onDeviceCodeExpired() {
        // Asks the view and always returns true to the interactor.
        view.showAskToContinueValidateConfirmMessage();
        return true;
    }

    public void onWaitSmsInput(int expectedCodeLength) {
        view.showSmsInput(expectedCodeLength);
    }

    void cancelDeviceCodeSession() {
        if (deviceCodeSession != null) {
            deviceCodeSession.cancel();
            deviceCodeSession = null;
        }
    }

    void cancelSmsSession() {
        if (smsSession != null) {
            smsSession.cancel();
            smsSession = null;
        }
    }

    void startDeviceCodeSignUp() {
        // Called from onResume, from back navigation and from the broadcast receiver; a call made
        // while a session exists changes nothing.
        if (deviceCodeSession == null) {
            view.showLoadingDeviceCode(true);
            view.setAllowLeaving(true);
            deviceCodeSession = deviceCodeInteractor.execute(callback);
        }
    }

    void startSmsSignUp(String phoneNumber, M800CountryCode country) {
        // A second confirm while an SMS session is live is ignored.
        if (smsSession == null) {
            view.setAllowLeaving(true);
            view.showVerifyingSms(true);
            smsSession = smsInteractor.execute(phoneNumber, country, callback);
        }
    }

    /**
     * Implements both interactor callback interfaces and only forwards each event to the presenter
     * method of the same name.
     */
    private class InteractorCallback implements
            DeviceCodeSignUpNewDeviceInteractor.Callback,
            SmsSignUpNewDeviceInteractor.Callback {
        @Override
        public void onGeneratedDeviceCode(MultiDeviceCode multiDeviceCode) {
            DeviceValidationPresenter.this.onGeneratedDeviceCode(multiDeviceCode);
        }

        @Override
        public void onValidated() {
            DeviceValidationPresenter.this.onValidated();
        }

        @Override
        public void onVerifiedSmsCode() {
            DeviceValidationPresenter.this.onVerifiedSmsCode();
        }

        @Override
        public void onVerificationError(M800VerificationType type, int code, String errorMessage) {
            DeviceValidationPresenter.this.onVerificationError(type, code, errorMessage);
        }

        @Override
        public void onSignedUp() {
            DeviceValidationPresenter.this.onSignedUp();
        }

        @Override
        public void onSignUpError(M800Error m800Error) {
            DeviceValidationPresenter.this.onSignUpError(m800Error);
        }

        @Override
        public boolean onDeviceCodeExpired() {
            return DeviceValidationPresenter.this.onDeviceCodeExpired();
        }

        @Override
        public void onWaitSmsInput(int expectedCodeLength) {
            DeviceValidationPresenter.this.onWaitSmsInput(expectedCodeLength);
        }
    }

    /**
     * Implemented by DeviceValidationActivity; every method is called on it by the presenter.
     */
    interface DeviceValidationView {
        void gotoMainPage();

        void showDeviceCodeVerificationError(String errorMessage);

        void showLoadingDeviceCode(boolean loading);

        void showQRCodeImage(String qrCode);

        void showSignUpError(int code, String errorMessage);

        void showSigningUp();

        void showSmsInput(int expectedCodeLength);

        void showAskToContinueValidateConfirmMessage();

        void showSmsVerificationError(String errorMessage);

        void showVerificationCode(String verificationCode);

        void showVerifyingSms(boolean verifying);

        void setAllowLeaving(boolean allow);
    }
}
