package com.galtaza.demo2.fragments.setup.welcome;

/**
 * Callbacks the welcome presenter uses to drive the screen, from network checks and dialogs to
 * starting the camera connection task.
 */
public interface SetupWelcomeView {
    void checkConnectToValidNetworkBeforeSetup();
    void startConnectingToCameraTask(String ssid);
    void showCheckingWifiDialog();
    void dismissCheckingWifiDialog();
    void showLoading(boolean visible);
}
