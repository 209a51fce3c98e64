/*
 * Defines what the contact sensor presenter can tell its screen: loading state, messages, open
 * state and battery level.
 */
package com.galtaza.demo2.fragments.deviceinner.contact;

public interface ContactSensorInnerView {
    void showLoading(boolean show);
    void showToast(String message);
    void updateSwitchStatus(boolean isOpen);
    void updateBattery(int battery);
}
