/*
 * Calls the presenter's view provides: setup dialog control and starting the Wi-Fi scan.
 */
package com.galtaza.demo2.fragments.setup.configwifi;

public interface ConfigureWifiView {
    void showSetupDialog();
    void dismissSetupDialog();
    void startScanWifi();
}
