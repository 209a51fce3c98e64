/*
 * Lists what the setup-completion presenter can show: loading, success or failure, firmware
 * progress text, short messages and a no-connection dialog.
 */
package com.galtaza.demo2.fragments.setup.activated;

import com.galtaza.demo2.models.SetupFailInfo;

public interface DeviceActivatedView {
    void showNoConnectionDialog();
    void showLoading(boolean show);
    void showSuccessResult();
    void showFailedResult(SetupFailInfo setupFailInfo);
    void showToast(String message);
    void showSnackBar(String message);
    void showUpdateFirmwareStatus(String status);
}
