/*
 * Declares the screen callbacks the presenter drives: loading and progress display, setup success
 * and failure results, camera-info results, and dialogs, toasts and snack bars.
 */
package com.galtaza.demo2.fragments.setup.configcamera;

import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.models.responses.Device;

public interface ConfigureCameraView {
    void showLoading(boolean loading);

    void startConnectingAnimation();

    void showTrialSucceed(String subscribeUrl, String message);

    /**
     * Receives the elapsed share of the timeout as a percentage, or 100 once the device is online
     * or pairing succeeds.
     */
    void updateSetupProgress(int progress);

    /**
     * Receives -1 when the value is absent or unparsable.
     */
    void updateBlockPuUpgrade(int blockPuUpgrade);

    void onGetCamInfoFailed();

    void dismissSetupDialog();

    void showSetupDialog();

    void onSetupDeviceDone();

    void onSetupDeviceOnline();

    void showNewFirmwareDialog(Device device);

    void stopConnectingAnimation();

    void showFailedResult(SetupFailInfo failInfo);

    void showSnackBar(String message);

    void showToast(String message);

    void showStartFirmwareUpgrade();

    void showUpdateFirmwareStatus(String message);

    void showNoConnectionDialog();

    void showNetworkWarningDialog();
}
