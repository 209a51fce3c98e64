/*
 * Contract the verify-account presenter drives: it supplies the username, password, access token,
 * foreground state and notification intent, and receives loading, snackbar, login and change-email
 * outcomes.
 */
package com.galtaza.demo2.activities.verifyacc;

import android.content.Intent;

public interface VerifyAccountView {
    void directToLoginActivity();
    void directToMainActivity();

    void showRegisterAppFail();
    void showSnackBar(String message);
    void showLoading(boolean show);
    void showLoginFailedDialog(String errorDescription);
    void onLoginDone();
    String getUserName();
    String getPassword();
    boolean isForeground();
    Intent createNotiIntent();
    String getAccessToken();
    void onChangeEmailDone();
    void onChangeEmailFailed(String message);

}
