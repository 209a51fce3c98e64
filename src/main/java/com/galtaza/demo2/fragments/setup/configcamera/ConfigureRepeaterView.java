/*
 * Lists the screen operations for the repeater configuration step. ConfigureRepeaterFragment
 * implements them, and the presenter calls only showNetworkWarningDialog.
 */
package com.galtaza.demo2.fragments.setup.configcamera;

import com.galtaza.demo2.models.SetupFailInfo;

public interface ConfigureRepeaterView {
    void dismissSetupDialog();
    void showFailedResult(SetupFailInfo setupFailInfo);
    void showLoading(boolean isLoading);
    void showNetworkWarningDialog();
    void showSetupDialog();
    void showSnackBar(String msgStr);
    void showToast(String msgStr);
    void startConnectingAnimation();
    void stopConnectingAnimation();
    void onSetupDeviceDone();
    void updateSetupProgress(int progress);
}
