/*
 * Callbacks the presenter uses to drive the setup screen: loading and progress, the BU now being
 * configured, timeout dialogs or a failure result, completion, and a network warning.
 */
package com.galtaza.demo2.fragments.setup.configcamera;

import com.galtaza.demo2.fragments.setup.detail.BuDataEntry;
import com.galtaza.demo2.models.SetupFailInfo;

public interface ConfigureBuView {
    void showLoading(boolean show);
    void showToast(String msg);
    void showSnackBar(String msg);
    void dismissSetupDialog();
    void showSetupDialog();
    /**
     * Receives the percentage of the current stage's time window, recomputed on every attempt.
     */
    void updateSetupProgress(int progress);
    void startConnectingAnimation();
    void stopConnectingAnimation();
    void onStartConfigureBu(BuDataEntry buDataEntry);
    void showConnectToRepeaterFailedDialog(String repeaterName);

    void showCameraNotConnectedToPuDialog(String msg);

    void showNoConnectionDialog();

    void showFailedResult(SetupFailInfo setupFailInfo);

    void onSetupDeviceDone();

    void showNetworkWarningDialog();

}
