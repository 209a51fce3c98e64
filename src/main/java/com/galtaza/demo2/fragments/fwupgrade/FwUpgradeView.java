/*
 * Callbacks the firmware upgrade presenter drives: status text and progress, results of camera and
 * PU version checks, and the end of a flow as success, failure or PU download done.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import com.galtaza.demo2.models.responses.Device;

public interface FwUpgradeView {
    void showUpdateFirmwareStatus(String statusMsg);

    void showStartFirmwareUpgrade();

    void dismissFirmwareUpgradeStatus();

    void updateFirmwareUpgradingProgress(int progress);

    void updateFirmwareUpgradeView(boolean otaFwDownloadStarted, String newVer);

    void updatePuFirmwareUpgradeView(boolean puOtaFwDownloadStarted, String newVer);

    void onCheckFirmwareUpgradeDone(boolean foundNew, String ver);

    void onCheckPuFirmwareUpgradeDone(boolean foundNew, String ver);

    void onFirmwareUpgradeFailed(String message);

    void onFirmwareUpgradeSuccess(Device device);

    void onDownloadPuFirmwareDone();
}
