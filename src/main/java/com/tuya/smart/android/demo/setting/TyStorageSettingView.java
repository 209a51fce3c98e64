/*
 * View contract the storage settings presenter drives: toasts, loading indicators, enabling
 * controls during commands, and showing SD card, recording and mode values.
 */
package com.tuya.smart.android.demo.setting;

public interface TyStorageSettingView {
    void showToast(String message);
    void loadCameraSettings(boolean isViewReady);
    void setLocalRecordingEnabled(boolean enable);
    void setRecordingModeEnabled(boolean enable);
    void updateSdcardInfo(TySdcardInfo sdcardInfo);
    void updateLocalRecording(boolean isChecked);
    void updateRecordingMode(String recordingMode);
    void showLoading(boolean isShow);
    void showRefreshLoading(boolean isShow);
    void showSnackBar(String message);
    void onGetCamInfoFailed();
}
