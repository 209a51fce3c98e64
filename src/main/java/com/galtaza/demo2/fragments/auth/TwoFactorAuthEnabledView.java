/*
 * Operations the enabled-status screen exposes to its presenter: toasts and loading state.
 */
package com.galtaza.demo2.fragments.auth;

public interface TwoFactorAuthEnabledView {
    void showToast(String msg);
    void showLoading(boolean loading);
}
