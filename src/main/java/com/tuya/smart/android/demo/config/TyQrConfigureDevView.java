/*
 * Screen callbacks the QR pairing presenter drives: page switching, progress as a percent plus
 * animation time in milliseconds, device and bind tips, the device title and the QR phrase.
 */
package com.tuya.smart.android.demo.config;

public interface TyQrConfigureDevView {
    void setAddDeviceName(String tileName);

    void setConnectProgress(float process, int time);

    void showDeviceFindTip(String devId);

    void showBindDeviceSuccessTip();

    void showBindDeviceSuccessFinalTip();

    void showConfigSuccessTip();

    void hideSubPage();

    void hideMainPage();

    void onQrCodeSuccess(String qrCodePhrase);

    void showConnectPage();

    void showFailurePage();

    void showSubPage();

    void showSuccessPage();

    void showMainPage();

    void showNetWorkFailurePage();
}
