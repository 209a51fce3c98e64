/*
 * Callbacks that SplashPresenter drives on the splash screen: auto-login finished or needing
 * two-factor auth, navigation to another activity, the loading indicator, and dialogs for account,
 * token, network and verification-email outcomes.
 */
package com.galtaza.demo2.activities.splash;

public interface SplashView {
    void onAutoLoginDone();
    void onTwoFactorAuthRequired();
    void showSnackBar(String msg);
    void directToIntroductionActivity();
    void directToMainActivity();
    void directToLoginActivity();
    void showLoading(boolean loading);
    void showAccountNotActivatedDialog(String message);
    void showAccountNotExistDialog(String message);
    void showRefreshTokenFailedDialog(String message);
    void showResendVerificationFailed(String message);
    void showNoNetworkDialog();
    void showResendVerificationSuccess();
}
