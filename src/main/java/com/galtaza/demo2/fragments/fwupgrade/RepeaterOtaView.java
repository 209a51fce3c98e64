/*
 * Callbacks the presenter uses to report whether new firmware exists, which partitions to offer,
 * and how the download ended.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import java.util.List;

public interface RepeaterOtaView {
    void onNoNewOtaFirmware();

    void onNewOtaFirmware(List<OtaFirmware> partitionDatas);

    void onFirmwareDownloadingDone(List<LocalFirmware> packageFilePaths);

    void onFirmwareDownloadingFailed();

}
