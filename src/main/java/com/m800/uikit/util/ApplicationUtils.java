package com.m800.uikit.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the application the UI kit runs in.
 */
public class ApplicationUtils {

    private ApplicationUtils() {
    }

    /**
     * The label of the application, as the launcher shows it.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(info).toString();
    }
}
