/*
 * Posts a DownloadDeviceLogsReturnEvent that carries the encrypted log file path, which signals
 * that the device log download has finished.
 */
package com.galtaza.demo2.fragments.log.download;

import com.android.appkit.presenter.EventPostingPresenter;
import com.galtaza.demo2.events.DownloadDeviceLogsReturnEvent;

public class DownloadDeviceLogPresenter extends EventPostingPresenter {

    public void downloadDeviceLogCompleted(String encryptedFilePath) {
        post(new DownloadDeviceLogsReturnEvent(encryptedFilePath));
    }
}
