/*
 * Fallback for unrecognised manufacturers that offers no permission flow: it never asks for the
 * extra permission and returns null for both the intent and the dialog.
 */
package com.galtaza.demo2.push.permission.manufacture;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

public class UndefineManufacture extends DeviceManufacture {
    @Override
    String getBrandPrefix() {
        return "";
    }

    @Override
    String getRomPrefix() {
        return "";
    }

    @Override
    public String getAutoStartActivityName() {
        return "";
    }

    @Override
    public String getAutoStartPackage() {
        return "";
    }

    @Override
    public Intent getRequestPermissionIntent() {
        return null;
    }

    @Override
    public int getDialogContentResId() {
        return 0;
    }

    @Override
    public int getDialogTitleResId() {
        return 0;
    }

    @Override
    public AlertDialog buildPermissionDialog(Context context) {
        // Callers showing this dialog must check for null, since DeviceSpecificTracker passes the
        // result straight through.
        return null;
    }

    @Override
    public boolean mustDisplayRequestAdditionalPermission() {
        return false;
    }
}
