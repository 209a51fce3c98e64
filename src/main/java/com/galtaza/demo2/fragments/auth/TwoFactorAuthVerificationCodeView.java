/*
 * Callbacks the presenter uses to drive the verification screen's loading, button and result
 * states.
 */
package com.galtaza.demo2.fragments.auth;

public interface TwoFactorAuthVerificationCodeView {
    void setContinueButtonEnabled(boolean enabled);
    void showLoading(boolean show);
    void showToast(String msg);
    void onVerifyCodeFailed(String msg);
    void onVerifyCodeSuccess();
}
