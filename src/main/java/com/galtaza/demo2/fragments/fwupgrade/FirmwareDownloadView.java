/*
 * Callbacks from the download presenter: forced-firmware check results and download start,
 * progress, completion and failure.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import java.util.List;

public interface FirmwareDownloadView {
    void onFirmwareDownloadingProgress(int percent);
    void onFirmwareDownloadingDone(List<LocalFirmware> localFirmwares);
    void onFirmwareDownloadingStarted();
    void onFirmwareDownloadingFailed();
    void onNoNewForceFirmware();
    void onNewForceFirmware(List<OtaFirmware> otaFirmwares);
}
