/*
 * Callbacks the presenter uses to drive the bulb dashboard's controls, spinner and toasts.
 */
package com.tuya.smart.android.demo.dashboard;

public interface SmartBulbDashboardView {
    void setBulbBrightnessEnabled(boolean enabled);

    void setBulbStatusEnabled(boolean enabled);

    void showLoading(boolean show);

    void showToast(String message);

    void updateBulbBrightness(int brightness);

    void updateBulbStatus(boolean bulbOn);
}
