/*
 * Drives the repeater setup-failure screen. It turns retry and instruction choices into show
 * events, looks up the Wi-Fi vendor of the network the camera used, and sends setup-failure
 * feedback to the server. The feedback path starts in requestDeviceLog, which reads the selected
 * BuData device from the app cache and either sends feedback at once or asks the device to upload
 * its logs. The answers come back as bus events in a fixed order. First the request result fills
 * logFileNames, then CheckDeviceLog results are polled every 3 seconds for up to a minute, then
 * the matched URLs go to DownloadDeviceLogService, and finally the downloaded file is attached to
 * the feedback. Request errors, timeouts and empty downloads fall back to feedback without device
 * logs.
 */
package com.galtaza.demo2.fragments.setup.fail;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.CheckDeviceLogEvent;
import com.galtaza.demo2.events.CheckDeviceLogReturnEvent;
import com.galtaza.demo2.events.DeviceDoRequestLogEvent;
import com.galtaza.demo2.events.DeviceDoRequestLogReturnEvent;
import com.galtaza.demo2.events.DownloadDeviceLogsReturnEvent;
import com.galtaza.demo2.events.GetWiFiVendorEvent;
import com.galtaza.demo2.events.GetWiFiVendorReturnEvent;
import com.galtaza.demo2.events.SendUserFeedbackEvent;
import com.galtaza.demo2.events.show.ShowConfigureBuEvent;
import com.galtaza.demo2.events.show.ShowLocalOtaDownloadingEvent;
import com.galtaza.demo2.events.show.ShowPuModeInstructionFlowEvent;
import com.galtaza.demo2.events.show.ShowRepeaterPairingInstructionFlowEvent;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.fragments.feedback.FeedbackInfo;
import com.galtaza.demo2.fragments.fwupgrade.OtaFirmware;
import com.galtaza.demo2.fragments.log.download.DownloadDeviceLogService;
import com.galtaza.demo2.fragments.setup.detail.BuData;
import com.galtaza.demo2.fragments.setup.detail.BuDataEntry;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.models.responses.CheckDeviceLogResponse;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.RequestDeviceLogResponse;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.AppLogUtils;
import com.galtaza.demo2.utils.SetupFailUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.utils.DeviceCap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterSetupFailedPresenter extends EventListeningPresenter<RepeaterSetupFailedView> {

    /**
     * Time at which the device answered the log request, set in the DeviceDoRequestLogReturnEvent
     * handler. The check handler keeps polling only while less than 60 seconds have passed since
     * this time.
     */
    private long lastRequestTime;
    private String deviceId;
    /**
     * Log file names the device reported in its request response. The check handler treats the
     * logs as complete only when each of these names is among the downloadable URLs.
     */
    private List logFileNames = new ArrayList<>();
    private SetupFailInfo setupFailInfo;
    private Device device;
    /**
     * Extra log paths attached to every feedback this presenter sends. Replaced on each
     * requestDeviceLog call.
     */
    private List extraLogs = new ArrayList<>();
    /**
     * When false, the next check or download result is ignored and the flag is reset to true.
     * Ignoring a check result also ends the polling, because no new check is posted.
     */
    private boolean sendDialogLogEnabled = true;
    private BuDataEntry buDataEntry;
    /**
     * Holds the vendor and BSSID as "name (bssid)". Null until the vendor lookup answers.
     */
    String wifiVendor;

    /**
     * Sends feedback without downloaded device logs. It uses the device from the last
     * requestDeviceLog, which is null when that cache lookup failed.
     */
    private void sendSetupFailLog(SetupFailInfo setupFailInfo) {
        String setupErrorCode = SetupFailUtils.getFullSetupErrorCode(setupFailInfo, null);
        FeedbackInfo feedbackInfo = AppLogUtils.sendSetupRepeaterAppAndCameraLog(device, setupErrorCode, null, extraLogs);
        sendFeedbackToServer(feedbackInfo);
    }

    /**
     * Reads the cached force-OTA firmware list and passes it on only when it has at least one
     * entry and a view is attached.
     */
    public void checkFirmwareDownloading(SetupFailInfo setupFailInfo) {
        // Notify the view if a force OTA firmware is cached
        List<OtaFirmware> forcefirmwareList = AppApplication.getSimpleCache().getAsObjectList("device_force_ota_firmware_server_key", OtaFirmware.class);
        if (forcefirmwareList != null && forcefirmwareList.size() > 0 && view != null) {
            view.onHasForceOtaFirmware(forcefirmwareList);
        }
    }

    /**
     * Hands the device id and URLs to DownloadDeviceLogService. The ArrayList cast requires
     * callers to pass an ArrayList, as the check handler does.
     */
    private void downloadDeviceLogs(List devicelogUrls) {
        // Initial data
        Intent deviceLogDownloadService = new Intent(AppApplication.getAppContext(), DownloadDeviceLogService.class);
        deviceLogDownloadService.setAction("DownloadDeviceLogService_action_start_download");
        deviceLogDownloadService.putExtra("DownloadDeviceLogService_extra_device_id", deviceId);
        deviceLogDownloadService.putStringArrayListExtra("DownloadDeviceLogService_extra_download_urls", (ArrayList) devicelogUrls);

        // Start service
        AppApplication.getAppContext().startService(deviceLogDownloadService);
    }

    /**
     * Tracks the vendor with the brand derived from the saved camera UUID and the saved firmware
     * version, labelled as a setup failure.
     */
    private void trackWifiVendor(String wifiVendor, String bssid) {
        SetupCameraPreferences cameraPrefs = new SetupCameraPreferences();
        String brand = DeviceCap.getModelFromUdid(cameraPrefs.getCameraUUID());
        String firmware = cameraPrefs.getFirmwareVersion();
        TrackUtils.trackWifiVendorInfo("Setup Fail", wifiVendor, bssid, brand, firmware);
    }

    public void directToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }

    public String getWifiVendor() {
        return wifiVendor;
    }

    public void goToConfigureBabyUnit(int routerConfigMode) {
        Log.d("Lucy", "Retry to configure BU");
        ShowConfigureBuEvent configureBuEvent = new ShowConfigureBuEvent(routerConfigMode);
        post(configureBuEvent);
    }

    public void goToLocalOtaDownloading() {
        ShowLocalOtaDownloadingEvent showOtaDownloadingEvent = new ShowLocalOtaDownloadingEvent();
        post(showOtaDownloadingEvent);
    }

    /**
     * Only posts the lookup request; the answer arrives in the GetWiFiVendorReturnEvent handler,
     * which fills wifiVendor.
     */
    public void loadWifiVendor() {
        SetupCameraPreferences cameraPrefs = new SetupCameraPreferences();
        // Get wifi vendor by bssid
        String bssid = cameraPrefs.getNetworkBssid();
        post(new GetWiFiVendorEvent(bssid));
    }

    /**
     * Catch-all subscriber with an empty body; posted events with no more specific handler here
     * are simply ignored.
     */
    @Subscribe
    public void onEvent(Object event) {

    }

    @Subscribe
    public void onEvent(GetWiFiVendorReturnEvent event) {
        SetupCameraPreferences cameraPrefs = new SetupCameraPreferences();

        // Get wifi vendor by bssid
        String vendorName = "Unknown";
        // A null vendor name is tracked and stored as "Unknown".
        if (event.getVendorName() != null) {
            vendorName = event.getVendorName();
        }

        String bssid = cameraPrefs.getNetworkBssid();
        trackWifiVendor(vendorName, bssid);
        // Example: vendor "Unknown" gives "Unknown (<bssid>)". The BSSID is read from preferences
        // again here rather than taken from the request.
        wifiVendor = String.format("%s (%s)", vendorName, bssid);
    }

    public void requestDeviceLog(SetupFailInfo setupFailInfo, List<String> extraLogs) {
        // Stored for the later event handlers, which build the feedback from them. The device is
        // cleared so that a failed lookup below cannot reuse an earlier device.
        this.extraLogs = extraLogs;
        this.setupFailInfo = setupFailInfo;
        this.device = null;

        Object cached = AppApplication.getSimpleCache().getAsObject("selected_bu_caching_key");
        boolean hasError = false;
        // Only a cached BuData lets the log request go ahead. Anything else, including nothing
        // cached, sends feedback without device logs at once.
        if (cached instanceof BuData) {
            hasError = false;
            this.buDataEntry = (BuDataEntry) cached;
        } else {
            hasError = true;
            Log.d("Lucy", "Request device log failed, deviceId is null");
        }

        if (hasError) {
            sendSetupFailLog(setupFailInfo);
            return;
        }

        // The device id set here is used by every later log request and check in this flow.
        this.device = ((BuData) this.buDataEntry).getDevice();
        this.deviceId = buDataEntry.getDeviceId();

        Log.d("Lucy", "Request log for device: " + this.deviceId);

        // When this capability check returns true, no log request is made and feedback goes out
        // without device logs.
        if (DeviceCap.doesSupportDownloadLog(this.deviceId)) {
            // Doorbell - always send setup fail
            Log.d("Lucy", "Don't support download doorbell log in feedback screen");
            sendSetupFailLog(setupFailInfo);
        } else {
            // Clears any earlier cancel so that results of this new request are handled. The
            // dialog stays up until a later handler dismisses it.
            sendDialogLogEnabled = true;
            view.showDownloadingLogDialog();

            DeviceDoRequestLogEvent requestLogEvent = new DeviceDoRequestLogEvent(deviceId);
            post(requestLogEvent);
        }
    }

    /**
     * Retry setup
     *
     * @param routerConfigMode
     */
    public void retrySetup(int routerConfigMode, SetupFailInfo SetupFailInfo) {
        // A sub error code beginning with 7 or 8 retries the configure step. For example, "712"
        // goes to configure and "512" goes back. A null info or an empty code also goes back.
        if (SetupFailInfo != null && !TextUtils.isEmpty(SetupFailInfo.getSubErrorCode())) {
            String subErrCode = SetupFailInfo.getSubErrorCode();
            // If subErrCode start with 7,8 -> BU error
            if (subErrCode.startsWith(String.valueOf(7)) ||
                    subErrCode.startsWith(String.valueOf(8))) {
                goToConfigureBabyUnit(routerConfigMode);
            } else {
                if (view != null) {
                    view.onBackPressed();
                }
            }
        } else {
            if (view != null) {
                view.onBackPressed();
            }
        }

    }

    public void sendFeedbackToServer(FeedbackInfo feedbackInfo) {
        SendUserFeedbackEvent sendInfoToServer = new SendUserFeedbackEvent(feedbackInfo);
        post(sendInfoToServer);
    }

    public void showPuModeInstructionFlow(int configurationMode) {
        ShowPuModeInstructionFlowEvent showInstruction = new ShowPuModeInstructionFlowEvent(configurationMode);
        post(showInstruction);
    }

    public void showRepeaterPairingInstructionFlow(int configurationMode) {
        ShowRepeaterPairingInstructionFlowEvent showInstruction = new ShowRepeaterPairingInstructionFlowEvent(configurationMode);
        post(showInstruction);
    }

    @Subscribe
    public void onEvent(DeviceDoRequestLogReturnEvent event) {
        // Recorded before the view check, so the 60-second polling window starts when the device
        // answered.
        this.lastRequestTime = new Date().getTime();

        if (view != null) {
            boolean hasError = false;

            // On a request error the dialog closes and feedback goes out without device logs; no
            // check is posted.
            if (event.getError() != null) {
                hasError = true;
                Log.d("Lucy", "Request device log failed: " + event.getError().getMessage());
            }

            if (hasError) {
                view.dismissDownloadingLogDialog();

                // Send setup fail feedback without device logs
                sendSetupFailLog(setupFailInfo);
            } else {
                RequestDeviceLogResponse response = event.getRequestDeviceLogResponse();
                // Cleared so that names from an earlier request are not expected again.
                logFileNames.clear();

                // Log file names come either as a comma separated list or as a single name
                if (!TextUtils.isEmpty(response.getFileNames())) {
                    String logFiles = response.getFileNames();
                    // Example: "a.log,,b.log" yields a.log and b.log, with the empty piece
                    // dropped. A value without commas is added as one name.
                    if (logFiles.contains(",")) {
                        String[] logFileArrays = TextUtils.split(logFiles, ",");
                        if (logFileArrays != null && logFileArrays.length > 0) {
                            for (String phrase : logFileArrays) {
                                if (!TextUtils.isEmpty(phrase)) {
                                    logFileNames.add(phrase);
                                }
                            }
                        }
                    } else {
                        logFileNames.add(logFiles);
                    }

                } else if (!TextUtils.isEmpty(response.getFileName())) {
                    // The single-name field is used only when the list field is empty. If both are
                    // empty, the list stays empty and the check handler falls back to the newest
                    // log's time.
                    String phrase = response.getFileName();
                    logFileNames.add(phrase);
                }

                // Starts the check loop. Each CheckDeviceLogReturnEvent then either starts the
                // download, posts this event again after 3 seconds, or gives up.
                CheckDeviceLogEvent checkDeviceLogEvent = new CheckDeviceLogEvent(deviceId);
                post(checkDeviceLogEvent);
            }
        }
    }

    @Subscribe
    public void onEvent(CheckDeviceLogReturnEvent event) {
        // Results are ignored after cancelSendDialogLog or when no view is attached. In both cases
        // no new check is posted, so polling stops.
        if (sendDialogLogEnabled && view != null) {
            List<CheckDeviceLogResponse> responses = event.getMResponse();

            long currentTime = new Date().getTime();
            boolean isCompletedLogs = false;
            List<String> devicelogUrls = new ArrayList<>();
            // This local list of downloadable names shadows the field; the field holds the names
            // the device said it would upload.
            List<String> logFileNames = new ArrayList<>();
            // A null or empty response list leaves isCompletedLogs false, so it is retried like
            // missing files until the window ends.
            if (responses != null && responses.size() > 0) {

                if (this.logFileNames.size() > 0) {

                    for (CheckDeviceLogResponse response : responses) {
                        String logUrl = response.getUrl();
                        String logFileName = AppLogUtils.getFileNameFromLogUrl(logUrl);

                        // Only URLs accepted by AppLogUtils are downloaded and counted toward
                        // completion.
                        boolean shouldDownloadUrl = AppLogUtils.shouldDownloadLogUrl(logUrl);
                        if (shouldDownloadUrl) {
                            devicelogUrls.add(logUrl);
                            logFileNames.add(logFileName);
                        }
                    }

                    // Example: if a.log and b.log are expected but only a.log is downloadable, the
                    // result is incomplete. The break stops at the first missing name.
                    isCompletedLogs = true;
                    for (Object log : this.logFileNames) {
                        if (!logFileNames.contains(log)) {
                            Log.d("Lucy", "Device log file not uploaded: " + log);

                            // If not all files are uploaded, check log again later
                            isCompletedLogs = false;
                            break;
                        }
                    }
                } else {
                    // Log file names are not available, only check the latest log
                    Log.d("Lucy", "Could not get log file name from server, only check the latest log");
                    // Without expected names, only the last response is checked. It counts as
                    // complete when its time is less than 120 seconds old.
                    int lastPostition = responses.size() - 1;

                    String logUrl;
                    try {
                        CheckDeviceLogResponse response = responses.get(lastPostition);
                        logUrl = response.getUrl();

                        // The URL time is appended to today's ddMMyy and parsed as ddMMyyHHmm, so
                        // it must be an HHmm string. The parsed time falls at the start of that
                        // minute.
                        String timeLogStr = AppLogUtils.getTimeFromLogUrl(logUrl);
                        String currentDateStr = new SimpleDateFormat("ddMMyy").format(new Date());

                        SimpleDateFormat fullDateFormat = new SimpleDateFormat("ddMMyyHHmm");
                        Date fullDateLog = fullDateFormat.parse(currentDateStr + timeLogStr);

                        // Example: at 00:00:30, a log time of 2359 parses as 23:59 today, giving
                        // -86310 seconds; adding one day gives 90, which is recent.
                        long diffInSeconds = (currentTime - fullDateLog.getTime()) / 1000;
                        // A time of day later than now belongs to the previous day.
                        if (diffInSeconds < 0) {
                            diffInSeconds += 24L * 60L * 60L;
                        }

                        // Get latest log uploaded in recent 2 minutes
                        if (diffInSeconds < 120) {
                            isCompletedLogs = true;
                            devicelogUrls.add(logUrl);
                        } else {
                            isCompletedLogs = false;
                        }
                    } catch (Exception e) {
                        // Any failure here, such as a parse error, counts as incomplete and is
                        // retried within the window.
                        isCompletedLogs = false;
                        e.printStackTrace();
                    }
                }
            }

            Log.d("Lucy", "Check device log response, all log files uploaded? " + isCompletedLogs);
            if (isCompletedLogs) {
                // Start downloading all devicelog files
                downloadDeviceLogs(devicelogUrls);
            } else {
                // Example: a result 45 seconds after the request answered is checked again in 3
                // seconds. A result at 60 seconds or later gives up, so about 20 checks fit in the
                // window.
                long delaySeconds = (currentTime - lastRequestTime) / 1000;
                if (delaySeconds < 60) {
                    // Check log after 3 seconds
                    CheckDeviceLogEvent requestSuccessEvent = new CheckDeviceLogEvent(deviceId);
                    postDelay(requestSuccessEvent, 3000);
                } else {
                    // Check device log over a minute, not available at the time

                    view.dismissDownloadingLogDialog();
                    sendSetupFailLog(setupFailInfo);
                }
            }
        }

        // Reset after every result, so one cancel suppresses only one result.
        sendDialogLogEnabled = true;
    }

    @Subscribe
    public void onEvent(DownloadDeviceLogsReturnEvent event) {
        // Download log files of devices completely

        if (sendDialogLogEnabled && view != null) {
            // An empty path means no file was produced, and feedback then goes out without device
            // logs.
            String logZipFile = event.getFilePath();
            Log.d("Lucy", "Download device logs done, log file: " + logZipFile);

            // Close dialog when done
            view.dismissDownloadingLogDialog();

            // Send feedback with the downloaded device logs
            if (!TextUtils.isEmpty(logZipFile)) {
                List<String> logs = new ArrayList<>();
                logs.add(logZipFile);
                String setupErrorCode = SetupFailUtils.getFullSetupErrorCode(setupFailInfo, null);

                // The device is read from the cache again here instead of from the field. A
                // non-BuData entry leaves it null.
                Object cached = AppApplication.getSimpleCache().getAsObject("selected_bu_caching_key");
                Device device = null;
                if (cached instanceof BuData) {
                    device = ((BuData) cached).getDevice();
                }
                FeedbackInfo feedbackInfo = AppLogUtils.sendSetupRepeaterAppAndCameraLog(device, setupErrorCode, logs, extraLogs);
                sendFeedbackToServer(feedbackInfo);
            } else {
                sendSetupFailLog(setupFailInfo);
            }
        }

        // Reset as in the check handler, so one cancel suppresses only one result.
        sendDialogLogEnabled = true;
    }

    /**
     * After this call the next check or download result is ignored, and no feedback is sent from
     * it.
     */
    public void cancelSendDialogLog() {
        sendDialogLogEnabled = false;
    }
}
