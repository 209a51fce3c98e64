/*
 * Supplies the brand-specific values that DeviceManufacture combines: the prefix matched against
 * the lowercased manufacturer, the package and activity of the auto-start screen, and the string
 * resources for the permission dialog.
 */
package com.galtaza.demo2.push.permission.manufacture;

import android.content.ComponentName;
import android.content.Intent;

import com.galtaza.demo2.R;

public class AsusManufacture extends DeviceManufacture {

    /**
     * Also read by DeviceManufactureFactory to pick this subclass, so changing it changes
     * detection as well.
     */
    protected static String ASUS_PREFIX = "asus";

    @Override
    String getBrandPrefix() {
        return ASUS_PREFIX;
    }

    @Override
    String getRomPrefix() {
        return "";
    }

    @Override
    public String getAutoStartActivityName() {
        return "com.asus.mobilemanager.MainActivity";
    }

    @Override
    public String getAutoStartPackage() {
        return "com.asus.mobilemanager";
    }

    @Override
    public Intent getRequestPermissionIntent() {
        // Targets the same component as getAutoStartPackage and getAutoStartActivityName, but
        // without the launch flags that the dialog's OK button adds.
        return new Intent().setComponent(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"));
    }

    /**
     * Asus version of content dialog
     *
     * @return string res id
     */
    @Override
    public int getDialogContentResId() {
        return R.string.request_additional_permission_content_asus;
    }

    @Override
    public int getDialogTitleResId() {
        return R.string.request_additional_permission_title;
    }
}
