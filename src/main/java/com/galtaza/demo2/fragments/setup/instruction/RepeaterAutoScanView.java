/*
 * View operations the auto-scan fragment implements for its presenter.
 */
package com.galtaza.demo2.fragments.setup.instruction;

public interface RepeaterAutoScanView {

    void startConnectingToCameraTask(String ssid);

    void showLoading(boolean isLoading);

    void showWifiListDialog();
}
