package com.galtaza.demo2.fragments.fwupgrade;

import com.galtaza.demo2.models.SetupFailInfo;

/**
 * Implemented by the upgrading fragment and driven by its presenter and the upgrade-manager
 * callbacks.
 */
public interface LocalOtaUpgradingView {
    void showSetupDialog();

    void showLoading(boolean isShow);

    void showToast(String message);

    void dismissSetupDialog();

    void showNetworkWarningDialog();

    void showFailedResult(SetupFailInfo failInfo);

    /**
     * Start the connecting animation
     */
    void startConnectingAnimation();

    /**
     * Stop the connecting animation
     */
    void stopConnectingAnimation();

    /**
     * Update progress bar with percentage
     *
     * @param percent firmware upgrading percentage
     */
    void updateFirmwareUpgradingProgress(int percent);


}
