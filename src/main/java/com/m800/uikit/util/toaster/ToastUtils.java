/*
 * Shows short toasts through the given Context and keeps only the latest one. Each call cancels
 * the previous toast before showing a new one, so rapid calls replace each other instead of
 * queueing.
 */
package com.m800.uikit.util.toaster;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtils implements Toaster {

    private Context context;
    /**
     * The toast shown most recently; it is null until the first call and is cancelled by the next
     * one.
     */
    private Toast toast;

    public ToastUtils(Context context) {
        this.context = context;
    }

    @Override
    public void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void showToast(@StringRes int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.show();
    }
}
