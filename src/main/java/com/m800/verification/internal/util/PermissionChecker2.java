/*
 * Checks whether the app or its caller holds a given Android permission and logs the raw result at
 * debug level.
 */
package com.m800.verification.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker2 implements com.m800.verification.internal.VerificationTask.PermissionChecker2 {

    private static final String TAG = "g";
    private Context context;
    private Logger2 logger;

    public PermissionChecker2(Context context, Logger2 logger) {
        this.logger = logger;
        this.context = context;
    }

    @Override
    public boolean hasPermission(String permission){
        int result = this.context.checkCallingOrSelfPermission(permission);
        this.logger.logDebug(TAG, "checkPermissionGranted " + permission + " " +result);
        // Only an exact PERMISSION_GRANTED counts; a denied result or any other value gives false.
        return result == PackageManager.PERMISSION_GRANTED;
    }

}
