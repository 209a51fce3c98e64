/*
 * Callbacks a presenter drives during firmware work: check results for the device and base
 * station, warnings before each upgrade stage, status text to show or dismiss, progress, and the
 * final success or failure.
 */
package com.galtaza.demo2.fragments.fwupgrade;

public interface TyFwUpgradeView {

    void dismissFirmwareUpgradeStatus();

    void onCheckBaseStationFirmwareUpgradeDone(boolean hasNewFw, String newVersion);

    void onCheckFirmwareUpgradeDone(boolean hasNewFw, String newVersion);

    void onFirmwareUpgradeFailed(String failureReason);

    void onFirmwareUpgradeSuccess();

    void showBaseStationUpgradeWarning();

    void showDeviceUpgradeWarning();

    void showUpdateFirmwareStatus(String message);

    void updateFirmwareUpgradingProgress(int progress);
}
