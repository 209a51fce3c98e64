/*
 * Calls the settings presenter makes on its screen to show a loading state, messages and the
 * device's details; SmartDeviceSettingFragment implements it.
 */
package com.tuya.smart.android.demo.setting;

public interface SmartDeviceSettingView {
    void showLoading(boolean isShow);

    void showToast(String message);

    /**
     * The value is a whole percentage, which the fragment shows with a percent sign.
     */
    void updateBattery(int battery);

    void updateFirmware(String firmware);

    void updateMacAddress(String macAddress);

    void updateModelName(String modelName);

    void updateShowName(String dev_show_name);

    void updateWifiStrength(String wifiStrength);
}
