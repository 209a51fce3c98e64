/*
 * Contract for showing a short message, given either as text or as a string resource id.
 */
package com.m800.uikit.util.toaster;

import androidx.annotation.StringRes;

public interface Toaster {
    void showToast(String message);

    void showToast(@StringRes int resId);
}
