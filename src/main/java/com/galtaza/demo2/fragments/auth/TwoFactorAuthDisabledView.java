/*
 * Operations the screen exposes to its presenter: toasts and loading state.
 */
package com.galtaza.demo2.fragments.auth;

public interface TwoFactorAuthDisabledView {
    void showToast(String msg);
    void showLoading(boolean loading);
}
