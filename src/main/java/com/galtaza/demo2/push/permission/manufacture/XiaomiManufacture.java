/*
 * Brand subclass whose detection relies on a property value instead of the build display string.
 * The device qualifies only when the manufacturer contains the brand prefix and that value is
 * non-empty. It also supplies the auto-start component and the brand's dialog strings.
 */
package com.galtaza.demo2.push.permission.manufacture;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import ch.qos.logback.core.util.OptionHelper;

import com.galtaza.demo2.R;

public class XiaomiManufacture extends DeviceManufacture {

    public static final String PERMISSION_MANAGER_PACKAGE_NAME = "com.miui.securitycenter";
    public static final String PERMISSION_MANAGER_ACTIVITY_NAME_MIUI7 = "com.miui.permcenter.permissions.AppPermissionsEditorActivity";
    public static final String PERMISSION_MANAGER_ACTIVITY_NAME_MIUI8 = "com.miui.permcenter.permissions.PermissionsEditorActivity";
    public static final String PERMISSION_MANAGER_EXTRA_PKG_NAME = "extra_pkgname";
    public static final String ACTION_OPEN_PERMISSION_MANAGER = "miui.intent.action.APP_PERM_EDITOR";

    /**
     * Also read by DeviceManufactureFactory to choose this subclass.
     */
    protected static String XIAOMI_PREFIX = "xiaomi";
    protected static String MIUI_PREFIX = "miui";

    @Override
    String getBrandPrefix() {
        return XIAOMI_PREFIX;
    }

    @Override
    String getRomPrefix() {
        return MIUI_PREFIX;
    }

    /**
     * The method to get miui version name
     *
     * @return the miui version name
     */
    @Override
    String getDisplayVersion() {
        // Reads the value through logback's OptionHelper.getSystemProperty; the check in
        // mustDisplayRequestAdditionalPermission treats a null or empty result as not qualifying.
        return OptionHelper.getSystemProperty("ro.miui.ui.version.name");
    }

    @Override
    public String getAutoStartActivityName() {
        return "com.miui.permcenter.autostart.AutoStartManagementActivity";
    }

    @Override
    public String getAutoStartPackage() {
        return "com.miui.securitycenter";
    }

    @Override
    public Intent getRequestPermissionIntent() {
        // Same component as getAutoStartPackage and getAutoStartActivityName, without launch
        // flags.
        return new Intent().setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
    }

    @Override
    public boolean mustDisplayRequestAdditionalPermission() {
        // Overrides the base check: getRomPrefix is not consulted here, and the display version
        // only has to be non-null and non-empty.
        return getManufacturerName().contains(getBrandPrefix().toLowerCase()) && ! TextUtils.isEmpty(getDisplayVersion());
    }

    @Override
    public int getDialogContentResId() {
        return R.string.request_additional_permission_content_xiaomi;
    }

    @Override
    public int getDialogTitleResId() {
        return R.string.request_additional_permission_title;
    }
}
