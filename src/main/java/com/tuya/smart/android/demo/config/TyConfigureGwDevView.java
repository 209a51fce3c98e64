package com.tuya.smart.android.demo.config;

public interface TyConfigureGwDevView {

    /**
     * hide sub page, eg: config device page
     */
    void hideSubPage();

    /**
     * show main page, eg: dashboard
     */
    void showMainPage();

    /**
     * hide main page, eg: dashboard
     */
    void hideMainPage();

    /**
     * show sub page, eg: config device page
     */
    void showSubPage();

    /**
     * show connect page, this mean to begin setup device
     */
    void showConnectPage();

    /**
     * show setting up device tip, contain device name
     * @param devName name of device which is will be paired | setup
     */
    void showDeviceFindTip(String devName);

    /**
     * show binding device tip
     */
    void showBindDeviceSuccessTip();

    /**
     * show config device success tip
     */
    void showConfigSuccessTip();

    /**
     * show binding device success tip
     */
    void showBindDeviceSuccessFinalTip();

    /**
     * Shown after the success message, once the tips and name are set.
     */
    void showSuccessPage();

    /**
     * Shown when activation fails before any bind success was reported.
     */
    void showFailurePage();

    /**
     * The presenter passes progress from 0 to 100, with duration 1000 for each tick and 800 for
     * the final step.
     */
    void setConnectProgress(float progress, int duration);

    /**
     * Set add device (setup device) name
     * @param name name of device
     */
    void setAddDeviceName(String name);

    /**
     * show device pairing error page, indicate that cannot access internet
     */
    void showNetWorkFailurePage();
}
