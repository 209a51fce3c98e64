/*
 * Contract the install-app screen offers: a loading indicator toggle and a toast message.
 */
package com.galtaza.demo2.fragments.auth;

public interface TwoFactorAuthInstallAppView {
    void showLoading(boolean show);
    void showToast(String message);
}
