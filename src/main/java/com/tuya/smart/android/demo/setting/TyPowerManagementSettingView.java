/*
 * Callbacks the presenter uses to drive the power settings screen: which rows show and are
 * enabled, the values they display, loading indicators and messages. The fragment implements it.
 */
package com.tuya.smart.android.demo.setting;

public interface TyPowerManagementSettingView {

    void onGetCamInfoFailed();
    void showRefreshLoading(boolean show);
    void loadCameraSettings(boolean isUpdateZoneName);
    void updateLowPowerAlarmThreshold(int lowBatteryAlarmThreshold);
    void updateBatteryRemaining(int batteryRemaining);
    void setBatteryRemainingVisible(boolean isVisible);
    void updatePowerSource(int powerSource);
    void setPowerSourceVisible(boolean isVisible);
    void setLowPowerAlarmThresholdVisible(boolean isVisible);
    void setLowPowerAlarmThresholdEnabled(boolean isEnabled);
    void showToast(String message);
    void showLoading(boolean show);
    void showSnackBar(String message);
}
