/*
 * Holds a single shared toast: storing a new one cancels the previous one, and cancelToast cancels
 * and clears it.
 */
package com.galtaza.demo2.utils;

import android.widget.Toast;

public class ToastManager {
    private static Toast currentToast;

    public static void setToast(Toast toast) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = toast;
    }

    public static void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = null;
    }

    /**
     * Shows the toast, ignoring any exception thrown while showing it.
     */
    public static void showToastSafety(Toast toast) {
        try {
            ToastManager.setToast(toast);
            // Any exception from setting or showing the toast is swallowed without a trace.
            currentToast.show();
        }catch (Exception e){
        }
    }
}
