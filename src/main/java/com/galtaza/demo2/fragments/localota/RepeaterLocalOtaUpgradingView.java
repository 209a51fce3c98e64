/*
 * Callbacks the upgrading presenter and the upload flow use to drive the screen: status,
 * animations, dialogs, and upgrade start, progress, completion and failure.
 */
package com.galtaza.demo2.fragments.localota;

public interface RepeaterLocalOtaUpgradingView {

    void showToast(String text);

    void dismissSetupDialog();

    void showLoading(boolean show);

    void showNetworkWarningDialog();

    void showSetupDialog();

    void startConnectingAnimation();

    void stopConnectingAnimation();

    void onFirmwareUpgradingDone();

    void onFirmwareUpgradingFailed(int errorType);

    void onFirmwareUpgradingProgress(int percentage);

    void onFirmwareUpgradingStarted(int progress);
}
