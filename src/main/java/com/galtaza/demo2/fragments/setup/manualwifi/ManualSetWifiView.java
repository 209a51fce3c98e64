/*
 * Operations the presenter's view offers for scanning and setup dialogs.
 */
package com.galtaza.demo2.fragments.setup.manualwifi;

public interface ManualSetWifiView {
    void startScanWifi();

    void showSetupDialog();

    void dismissSetupDialog();
}
