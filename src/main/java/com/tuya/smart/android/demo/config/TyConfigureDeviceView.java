/*
 * Screen operations the configure presenter calls: page switches, status tips, the device name and
 * a progress bar that takes a percentage and a duration (1000 or 800 from the presenter).
 */
package com.tuya.smart.android.demo.config;

public interface TyConfigureDeviceView {
    void showSuccessPage();
    void showBindDeviceSuccessTip();
    void showBindDeviceSuccessFinalTip();
    void showFailurePage();
    void showNetWorkFailurePage();
    void showConfigSuccessTip();
    void showDeviceFindTip(String deviceMac);
    void showSubPage();
    void hideSubPage();
    void showMainPage();
    void hideMainPage();
    void showConnectPage();
    void setConnectProgress(float progress, int duration);
    void setAddDeviceName(String deviceName);
}
