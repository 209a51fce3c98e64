/*
 * Callbacks the screen offers: toggling a loading indicator and showing a message.
 */
package com.galtaza.demo2.activities.auth;

public interface EnterVerificationCodeView {
    void showLoading(final boolean isShow);
    void showSnackBar(String message);
}
