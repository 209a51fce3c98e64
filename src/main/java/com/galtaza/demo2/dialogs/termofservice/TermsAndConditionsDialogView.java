/*
 * Callbacks the terms-and-conditions presenter uses to drive its screen after user actions and
 * results.
 */
package com.galtaza.demo2.dialogs.termofservice;

public interface TermsAndConditionsDialogView {
    void showLoading(boolean show);

    void onAcceptTncSuccess();

    void directToLoginActivity();

    void showToast(String message);
}
