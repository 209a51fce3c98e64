/*
 * Decides whether a feature is available on a given firmware from the minimum version stored in
 * its config.
 */
package com.galtaza.demo2.database;

import com.galtaza.demo2.database.configure.BaseConfig;
import com.galtaza.demo2.utils.CameraUtils;

public class DatabaseUtils {

    public static boolean doesSupportFeature(BaseConfig baseFeatureConfig, String currentFirmwareVersion) {
        if (baseFeatureConfig == null) {
            return false;
        }

        return doesVersionSupport(baseFeatureConfig.getMin_ver(), currentFirmwareVersion);
    }

    /**
     * Checked in order: null gives false, none gives false, any gives true, and otherwise the
     * current firmware must be at least the stored version. The markers match case-insensitively
     * before any comparison, so NONE or Any never reach CameraUtils.
     */
    public static boolean doesVersionSupport(String supportAtLeastVersion, String currentFirmwareVersion) {
        if (supportAtLeastVersion == null) return false;

        if (supportAtLeastVersion.equalsIgnoreCase(DatabaseConstants.DB_VALUE_SUPPORT_NONE)) {
            return false;
        }

        if (supportAtLeastVersion.equalsIgnoreCase(DatabaseConstants.DB_VALUE_SUPPORT_ALL)) {
            return true;
        }

        return CameraUtils.isFwVerGreaterThanOrEqual(currentFirmwareVersion, supportAtLeastVersion);
    }
}
