package com.galtaza.demo2.push.permission.manufacture;

import android.content.ComponentName;
import android.content.Intent;

import com.galtaza.demo2.R;

/**
 * Huawei devices: the auto-start setting is opened in the system manager.
 */
public class HuaweiManufacture extends DeviceManufacture {

    /**
     * Also used by the factory to pick this class.
     */
    protected static String HUAWEI_PREFIX = "huawei";
    protected static String EMUI_PREFIX = "emui";

    @Override
    String getBrandPrefix() {
        return HUAWEI_PREFIX;
    }

    @Override
    String getRomPrefix() {
        return EMUI_PREFIX;
    }

    public String getAutoStartActivityName() {
        return "com.huawei.systemmanager.optimize.bootstart.BootStartActivity";
    }

    public String getAutoStartPackage() {
        return "com.huawei.systemmanager";
    }

    @Override
    public Intent getRequestPermissionIntent() {
        // Same component the dialog's OK button opens through getAutoStartPackage and
        // getAutoStartActivityName.
        return new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"));
    }

    /**
     * Huawei devices are checked by manufacturer name only, not by ROM name
     *
     * @return true if device need to request permission and vice-versa
     */
    @Override
    public boolean mustDisplayRequestAdditionalPermission() {
        // EMUI_PREFIX is not consulted here; the brand prefix is not lowercased, so it must stay
        // lower case.
        return getManufacturerName().contains(getBrandPrefix());
    }

    @Override
    public int getDialogContentResId() {
        return R.string.request_additional_permission_content_huawei;
    }

    @Override
    public int getDialogTitleResId() {
        return R.string.request_additional_permission_title;
    }
}
