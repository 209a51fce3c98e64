package com.galtaza.demo2.push.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galtaza.demo2.push.permission.manufacture.DeviceManufacture;
import com.galtaza.demo2.push.permission.manufacture.DeviceManufactureFactory;

/**
 * Tracks the special permissions needed on specific devices
 */
public class DeviceSpecificTracker {

    private static DeviceManufacture manufacture;

    private static DeviceSpecificTracker instance;

    private DeviceSpecificTracker(Context context) {
        // The handler is picked once from Build.MANUFACTURER and kept for the rest of the process.
        manufacture = DeviceManufactureFactory.getDeviceManufacture(context, Build.MANUFACTURER);
    }

    /**
     * Built once; only the first caller's context is used, reduced to its application context, and
     * later arguments are ignored.
     */
    public static DeviceSpecificTracker getInstance(Context applicationContext) {
        if (instance == null) {
            synchronized (DeviceSpecificTracker.class) {
                if (instance == null) {
                    instance = new DeviceSpecificTracker(applicationContext.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Get dialog to request permission for custom usage
     *
     * @param context the context to build the dialog with
     * @return {@link Dialog}
     */
    public Dialog getRequestPermissionDialog(Context context) {
        // Returns null on devices the factory does not recognise, so callers must check before
        // showing it.
        return manufacture.buildPermissionDialog(context);
    }

    /**
     * Get intent for request permission
     *
     * @return {@link Intent}
     */
    public Intent getRequestPermissionIntent() {
        // Also null on devices the factory does not recognise.
        return manufacture.getRequestPermissionIntent();
    }

    public boolean isXiaomiDevice() {
        return manufacture.isXiaomiDevice();
    }

    /**
     * Check if the device need to request permission in device specific permission center
     *
     * @return true if device need to request permission and vice-versa
     */
    public boolean mustRequestMorePermission() {
        return manufacture.mustDisplayRequestAdditionalPermission();
    }

    /**
     * @return always false
     */
    public boolean isUseMiPush() {
        return false;
    }
}
