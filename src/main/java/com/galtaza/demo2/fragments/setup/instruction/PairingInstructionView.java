/*
 * Calls the pairing presenter makes on its screen between the continue press and the start of the
 * camera connection.
 */
package com.galtaza.demo2.fragments.setup.instruction;

public interface PairingInstructionView {
    void setContinueButtonEnabled(boolean enable);
    void showDeviceLimitReached(int maxDev);
    void showLoading(boolean isShown);
    void showWifiListDialog();
    void startConnectingToCameraTask(String ssid);
}
