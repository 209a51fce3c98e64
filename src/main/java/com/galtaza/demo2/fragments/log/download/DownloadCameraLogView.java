/*
 * Calls DownloadCameraLogPresenter makes on its screen, covering loading state, messages, setup
 * results, the connecting animations, and handing the downloaded log file to email.
 */
package com.galtaza.demo2.fragments.log.download;

import com.galtaza.demo2.models.SetupFailInfo;

public interface DownloadCameraLogView {

    void showLoading(boolean isLoading);

    void showToast(String message);

    void showSnackBar(String message);

    void showFailedResult(SetupFailInfo setupFailInfo);

    void showSuccessResult();

    void showNoConnectionDialog();

    void showSetupDialog();

    void showUpdateFirmwareStatus(String updateFirmwareStatus);

    void startConnectingAnimation();

    void stopConnectingAnimation();

    void dismissSetupDialog();

    /**
     * Receives the path passed to onDownloadCameraLogSuccess.
     */
    void sendCameraLogViaEmail(String fileName);

}
