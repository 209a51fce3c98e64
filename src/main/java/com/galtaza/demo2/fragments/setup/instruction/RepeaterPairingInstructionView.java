/*
 * Screen operations the presenter may call; RepeaterPairingInstructionFragment implements them.
 */
package com.galtaza.demo2.fragments.setup.instruction;

public interface RepeaterPairingInstructionView {
    void showLoading(boolean isShow);
    void showWifiListDialog();
    void startConnectingToCameraTask(String ssid);
    void showDeviceLimitReached(int deviceLimit);
}
