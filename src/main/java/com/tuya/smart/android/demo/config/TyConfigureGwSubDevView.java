/*
 * Screen operations the gateway sub-device presenter calls: page switches, stage tips, the added
 * device's name, and setConnectProgress, which takes a progress from 0 to 100 and a duration.
 */
package com.tuya.smart.android.demo.config;

public interface TyConfigureGwSubDevView {
    void hideMainPage();

    void hideSubPage();

    void setAddDeviceName(String deviceName);

    void setConnectProgress(float precent, int time);

    void showBindDeviceSuccessFinalTip();

    void showBindDeviceSuccessTip();

    void showConfigSuccessTip();

    void showConnectPage();

    void showDeviceFindTip(String devId);

    void showFailurePage();

    void showMainPage();

    void showNetWorkFailurePage();

    void showSubPage();

    void showSuccessPage();
}
