/*
 * Contract the downloading fragment fulfils for its presenter: status and progress text, the
 * connecting animation, the network warning dialog, and starting the download.
 */
package com.galtaza.demo2.fragments.localota;

public interface LocalOtaDownloadingView {
    void showNetworkWarningDialog();

    void startConnectingAnimation();

    void stopConnectingAnimation();

    void showUpdateFirmwareStatus(String status);

    void updateSetupProgress(int progresss);

    void startDownloadingFirmware();

    void showToast(String message);

    void showSnackBar(String message);

    void showLoading(boolean isLoading);
}
