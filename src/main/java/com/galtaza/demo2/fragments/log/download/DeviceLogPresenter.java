/*
 * Drives fetching a device's logs over the event bus. requestDeviceLog posts a request event, and
 * its reply handler collects the file names the server says to expect, then posts a check event.
 * The check handler keeps posting delayed checks until every expected file appears among the
 * downloadable URLs, or until 60 seconds have passed since the request reply. When the files are
 * ready, the URLs go to DownloadDeviceLogService in a start intent, and the service's completion
 * event becomes a view callback with one file path. device, deviceId, downloadFileNames and
 * requestStartTime carry state between these steps, so requestDeviceLog has to run first.
 */
package com.galtaza.demo2.fragments.log.download;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.CheckDeviceLogEvent;
import com.galtaza.demo2.events.CheckDeviceLogReturnEvent;
import com.galtaza.demo2.events.DeviceDoRequestLogEvent;
import com.galtaza.demo2.events.DeviceDoRequestLogReturnEvent;
import com.galtaza.demo2.events.DownloadDeviceLogsReturnEvent;
import com.galtaza.demo2.models.responses.CheckDeviceLogResponse;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.RequestDeviceLogResponse;
import com.galtaza.demo2.utils.AppLogUtils;
import com.utils.DeviceCap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class DeviceLogPresenter extends EventListeningPresenter<DeviceLogView> {
    /**
     * Last device passed to requestDeviceLog; the request reply handler reads only its firmware
     * version.
     */
    private Device device;
    private String deviceId;
    /**
     * File names the server reported in the request reply. It is cleared before each refill; when
     * it stays empty, the check handler judges readiness by the newest log's timestamp instead.
     */
    private List downloadFileNames;
    /**
     * Wall-clock milliseconds when the request reply arrived; polling gives up 60 seconds after
     * this.
     */
    private long requestStartTime;
    /**
     * When false, the next check or download reply skips the view. cancelSendDialogLog clears it,
     * requestDeviceLog sets it, and both reply handlers set it back to true on exit.
     */
    private boolean isDialogActive;

    /**
     * The cast requires an ArrayList; the check handler always builds its URL list as one.
     */
    private void startDownloadService(List list) {
        Intent intent = new Intent(AppApplication.getAppContext(), DownloadDeviceLogService.class);
        intent.setAction("DownloadDeviceLogService_action_start_download");
        intent.putExtra("DownloadDeviceLogService_extra_device_id", deviceId);
        intent.putStringArrayListExtra("DownloadDeviceLogService_extra_download_urls", (ArrayList<String>) list);
        AppApplication.getAppContext().startService(intent);
    }

    public DeviceLogPresenter() {
        this.isDialogActive = true;
        this.downloadFileNames = new ArrayList<>();
    }

    public void cancelSendDialogLog(){
        this.isDialogActive = false;
    }

    /**
     * Catch-all subscriber with an empty body.
     */
    @Subscribe
    public void onEvent(Object object) {
    }

    /**
     * A null device only logs and returns, leaving earlier fields unchanged. Otherwise, when
     * DeviceCap.doesSupportDownloadLog returns true, the view is finished at once with a null
     * list; any other answer shows the dialog and posts the request.
     */
    public void requestDeviceLog(Device device) {
        if (device == null) {
            Log.d("Vera", "Request device log failed, device is null");
            return;
        }
        this.device = device;
        deviceId = device.getDeviceId();
        String uuid = device.getDeviceId();
        Log.d("Vera", "Request log for device: " + uuid);
        if (DeviceCap.doesSupportDownloadLog(uuid)) {
            Log.d("Vera", "Don't support download doorbell log in feedback screen");
            if (view != null) {
                view.onDownloadDeviceLogCompleted(null);
            }
        } else {
            // Re-arms the gate so that a cancel from an earlier run does not hide this run's
            // replies.
            this.isDialogActive = true;
            if (view != null) {
                view.showDownloadingLogDialog();
            }
            post(new DeviceDoRequestLogEvent(uuid));
        }
    }

    @Subscribe
    public void onEvent(DeviceDoRequestLogReturnEvent event) {
        // The polling window starts here even on error, and even when no view is attached.
        requestStartTime = new Date().getTime();
        if (view != null) {
            if (event.getError() != null) {
                Log.d("Vera", "Request device log failed: " + event.getError().getMessage());
                view.dismissDownloadingLogDialog();
                view.onDownloadDeviceLogFailed(AndroidApplication.getStringResource(R.string.send_device_log_fail));
            } else {
                // NA goes to the capability check when the device or its firmware is unknown.
                String fwVersion = "NA";
                if(device != null && device.getFirmware() != null) {
                    fwVersion = device.getFirmware().getVersion();
                }
                if (DeviceCap.doesSupportDownloadLogFromServer(deviceId, fwVersion)) {
                    RequestDeviceLogResponse response = event.getRequestDeviceLogResponse();
                    this.downloadFileNames.clear();
                    // The comma-separated list wins over the single name. Example: "a.log,,b.log"
                    // yields a.log and b.log because empty pieces are skipped, while "a.log" with
                    // no comma is added whole.
                    if (!TextUtils.isEmpty(response.getFileNames())) {
                        String deviceLogString = response.getFileNames();
                        if (deviceLogString.contains(",")) {
                            String[] files = TextUtils.split(deviceLogString, ",");
                            if (files != null && files.length > 0) {
                                for (String fileName : files) {
                                    if (!TextUtils.isEmpty(fileName)) {
                                        this.downloadFileNames.add(fileName);
                                    }
                                }
                            }
                        } else {
                            this.downloadFileNames.add(deviceLogString);
                        }
                    } else if (!TextUtils.isEmpty(response.getFileName())) {
                        String deviceLogName = response.getFileName();
                        this.downloadFileNames.add(deviceLogName);
                    }
                    // Starts polling; the reply is handled by the CheckDeviceLogReturnEvent
                    // subscriber.
                    post(new CheckDeviceLogEvent(deviceId));
                } else {
                    Log.d("Vera", "Device does not support download log from server");
                    view.dismissDownloadingLogDialog();
                    view.onDownloadDeviceLogCompleted(null);
                }
            }
        }
    }

    @Subscribe
    public void onEvent(CheckDeviceLogReturnEvent event) {
        // A null or empty result list leaves the flag false, so the request falls through to the
        // retry or timeout branch.
        if (this.isDialogActive && view != null) {
            boolean isUploadedAllLogFiles = false;
            long currentTime = new Date().getTime();
            List<CheckDeviceLogResponse> results = event.getMResponse();
            List logDownloadUrls = new ArrayList();
            List logFileNames = new ArrayList<>();
            if (results != null && results.size() > 0) {
                if (this.downloadFileNames.size() > 0) {
                    // Keeps only the URLs AppLogUtils.shouldDownloadLogUrl accepts, each paired
                    // with the file name derived from it.
                    Iterator resultIterator = results.iterator();
                    while (resultIterator.hasNext()) {
                        String logUrl = ((CheckDeviceLogResponse) resultIterator.next()).getUrl();
                        String fileName = AppLogUtils.getFileNameFromLogUrl(logUrl);
                        if (AppLogUtils.shouldDownloadLogUrl(logUrl)) {
                            logDownloadUrls.add(logUrl);
                            logFileNames.add(fileName);
                        }
                    }
                    // Ready only if every expected name is among the accepted names. Example:
                    // expected a and b with accepted a and c breaks at b, and the flag stays
                    // false.
                    Iterator expectedFileNameIterator = this.downloadFileNames.iterator();
                    while (true) {
                        if (!expectedFileNameIterator.hasNext()) {
                            isUploadedAllLogFiles = true;
                            break;
                        }
                        String logFileName = (String) expectedFileNameIterator.next();
                        if (!logFileNames.contains(logFileName)) {
                            Log.d("Vera", "Device log file not uploaded: " + logFileName);
                            break;
                        }
                    }
                } else {
                    Log.d("Vera", "Could not get log file name from server, only check the latest log");
                    // Only the last entry of the results is examined.
                    int lastIndex = results.size() - 1;
                    CheckDeviceLogResponse result = results.get(lastIndex);
                    String logUrl = result.getUrl();
                    try {
                        String fileTime = AppLogUtils.getTimeFromLogUrl(logUrl);
                        // The log URL only carries the time of day; today's date is prepended
                        long logTime = new SimpleDateFormat("ddMMyyHHmm").parse((new SimpleDateFormat("ddMMyy")).format(new Date()) + fileTime).getTime();
                        // A time of day later than now belongs to the previous day.
                        if (logTime > currentTime) {
                            logTime -= 24L * 60L * 60L * 1000L;
                        }
                        // Age in seconds; under 120 counts as fresh. Example: a log stamped 10:05
                        // checked at 10:06:30 is 90 seconds old, so only its URL is downloaded.
                        long compareLogTime = (currentTime - logTime) / 1000L;
                        if (compareLogTime < 120L) {
                            isUploadedAllLogFiles = true;
                            logDownloadUrls.add(logUrl);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
            Log.d("Vera", "Check device log response, all log files uploaded? " + isUploadedAllLogFiles);
            if (isUploadedAllLogFiles) {
                startDownloadService(logDownloadUrls);
            } else if ((currentTime - requestStartTime) / 1000L < 60L) {
                postDelay(new CheckDeviceLogEvent(deviceId), 3000L);
            } else {
                view.dismissDownloadingLogDialog();
                view.onDownloadDeviceLogFailed(AndroidApplication.getStringResource(R.string.send_device_log_fail));
            }
        }
        // Runs even when the reply was skipped, so a cancel suppresses only one reply.
        this.isDialogActive = true;
    }

    @Subscribe
    public void onEvent(DownloadDeviceLogsReturnEvent event) {
        // An empty path from the service is reported as failure; otherwise the single path is
        // wrapped in a list.
        if (this.isDialogActive && view != null) {
            String logFilePath = event.getFilePath();
            Log.d("Vera", "Download device logs done, log file: " + logFilePath);
            view.dismissDownloadingLogDialog();
            if (!TextUtils.isEmpty(logFilePath)) {
                List<String> logFilePaths = new ArrayList<>();
                logFilePaths.add(logFilePath);
                view.onDownloadDeviceLogCompleted(logFilePaths);
            } else {
                view.onDownloadDeviceLogFailed(AndroidApplication.getStringResource(R.string.send_device_log_fail));
            }
        }
        this.isDialogActive = true;
    }
}
