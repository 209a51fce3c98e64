/*
 * Contract the QR-code screen offers: a toast message and a loading indicator toggle.
 */
package com.galtaza.demo2.fragments.auth;

public interface TwoFactorAuthQrCodeView {
    void showToast(String message);
    void showLoading(boolean show);
}
