/*
 * Defines the light screen callbacks; initBrightView receives the width of the brightness range,
 * not the device maximum.
 */
package com.galtaza.demo2.fragments.deviceinner.light;

public interface LightInnerView {
    void showLoading(boolean show);
    void showToast(String message);
    void updateSwitchStatus(boolean isOpen);
    void updateBrightLevel(int brightLevel);
    void initBrightView(int max);
}
