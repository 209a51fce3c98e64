/*
 * Holds at most one loading dialog in a static field. showLoading first closes any earlier dialog,
 * so calls never stack dialogs. hideLoading can be called when nothing is showing.
 */
package com.tuya.smart.android.demo.base.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal loading dialog at a time.
 */
public class ProgressUtil {
    private static ProgressDialog sProgressDialog;

    public static void showLoading(Context context, int messageResId) {
        hideLoading();
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setMessage(context.getString(messageResId));
        // The user cannot close the dialog with back; only hideLoading closes it.
        sProgressDialog.setCancelable(false);
        sProgressDialog.show();
    }

    public static void hideLoading() {
        if (sProgressDialog != null) {
            // The dialog's window may already be gone with its activity.
            try {
                if (sProgressDialog.isShowing()) {
                    sProgressDialog.dismiss();
                }
            } catch (IllegalArgumentException ignore) {
            }
            // The field is cleared even after a failed dismiss, so the next showLoading starts
            // fresh.
            sProgressDialog = null;
        }
    }
}
