/*
 * Callbacks DeviceLogPresenter makes to show progress and deliver results; a null list means no
 * log files.
 */
package com.galtaza.demo2.fragments.log.download;

import java.util.List;

public interface DeviceLogView {
    void showDownloadingLogDialog();
    void dismissDownloadingLogDialog();
    void onDownloadDeviceLogFailed(String message);
    void onDownloadDeviceLogCompleted(List<String> logFiles);
}
