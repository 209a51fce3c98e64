/*
 * Callbacks that ForgotPasswordPresenter uses to drive the reset screen's loading, results and
 * button state.
 */
package com.galtaza.demo2.activities.forgotpass;

public interface ForgotPasswordView {
    void showLoading(boolean isLoading);

    void showResetPasswordSuccess(String msg);

    void showResetPasswordFail(String msg);

    void onRequireVerificationCode();

    void setEnableResetPassButton(boolean isEnable);
}
