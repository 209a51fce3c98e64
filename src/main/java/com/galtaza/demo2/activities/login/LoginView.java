/*
 * Declares the callbacks a login screen implements so a presenter can drive it. They cover loading
 * state, dialogs for failed, unverified, missing or kicked-out accounts, token and network errors,
 * Facebook and WeChat sign-in results, and the steps that finish a login. The interface holds no
 * state and sets no order on calls.
 */
package com.galtaza.demo2.activities.login;

import com.facebook.login.LoginResult;

public interface LoginView {

    void showLoading(boolean isShow);

    void showResendVerificationSuccess();

    void showResendVerificationFailed(String message);

    void showAccountNotActivatedDialog(String email);

    void showRegisterFail();

    void showResetPasswordFail(String message);

    void cachedCredentialInfo(int countryIndex, int countryCode);

    void showSnackBar(String message);

    void doCleanUpOnLoginFailed();

    void showAccountNotExistDialog(String email);

    void showNoNetworkDialog();

    void showUseTokenLoginFailed();

    void onLoginDone();

    void onTyLoginDone();

    void proceedLoginStep(String username);

    void showLoginFailedDialog(String msg);

    void setEnableLoginButton(boolean enable);

    void handleFacebookSignInResult(LoginResult result);

    void handleWeChatSignInResult(String authCode);

    void showAppKickOutDialog(String title, String message, boolean shouldRelogin);

    void showExpiredTokenDialog();

    void onTwoFactorAuthRequired();

    void directToMainActivity();
}
