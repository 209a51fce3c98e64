/*
 * Runs a forced firmware upgrade for one device, either camera firmware or PU firmware, and
 * reports each step to a FwUpgradeView. Starting a flow sets the mode, pauses the live stream for
 * camera flows, and posts an event that sends a check command over the CommandSession. A failed
 * send or a non-zero reply is retried every 5000 ms until 90000 ms pass. A zero reply starts
 * polling, which posts a device load event every 5000 ms and judges each returned Device by its
 * versions and cloud OTA status until success, PU download done, or the overall timeout. The mode
 * field doubles as the cancel flag: stopFirmwareUpgrade sets it to OFF, and the command callbacks,
 * the retry step and the load handlers exit when they see it.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.DeviceDoCheckFirmwareEvent;
import com.galtaza.demo2.events.DeviceDoCheckFirmwareReturnEvent;
import com.galtaza.demo2.events.DeviceDoCheckPuFirmwareEvent;
import com.galtaza.demo2.events.DeviceDoCheckPuFirmwareReturnEvent;
import com.galtaza.demo2.events.DeviceDoForceDownloadFirmwareReturnEvent;
import com.galtaza.demo2.events.DeviceDoForceUpgradeFirmwareReturnEvent;
import com.galtaza.demo2.events.DeviceFirmwareVersionStickyEvent;
import com.galtaza.demo2.events.DeviceSettingDoForceFirmwareUpgradeEvent;
import com.galtaza.demo2.events.DeviceStartForceFirmwareUpgradeEvent;
import com.galtaza.demo2.events.DeviceUpgradeDoLoadEvent;
import com.galtaza.demo2.events.DeviceUpgradeDoLoadReturnEvent;
import com.galtaza.demo2.events.ShareDeviceDoLoadEvent;
import com.galtaza.demo2.events.ShareDeviceDoLoadReturnEvent;
import com.galtaza.demo2.events.error.DeviceUpgradeDoLoadEventError;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.Firmware;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.p2p.P2pServiceHelper;
import com.utils.DeviceCap;

import org.greenrobot.eventbus.Subscribe;

/**
 * This presenter handles firmware upgrade flow, start flow, stop flow, check new ota version, check pu ota version
 */
public class FwUpgradePresenter extends EventListeningPresenter<FwUpgradeView> {
    private static final String TAG = "FwUpgradePresenter";
    /**
     * Upgrade modes. OFF also means no flow is running, so callbacks that find it drop their work.
     */
    public static final int FW_UPGRADE_MODE_OFF = 0;
    public static final int FW_UPGRADE_MODE_CAMERA_FIRMWARE = 1;
    public static final int FW_UPGRADE_MODE_PU_FIRMWARE = 2;
    /**
     * Where the flow was started from. SETUP selects the generic failure text and the
     * "Force_OTA_Setup" tracking label; anything else tracks as device settings.
     */
    public static final int FW_UPGRADE_CONTEXT_SETTING = 0;
    public static final int FW_UPGRADE_CONTEXT_SETUP = 1;
    /**
     * Overall polling limit, measured from startTime: 15 * 60000 = 900000 ms for AP devices and
     * 300000 ms otherwise.
     */
    private long timeoutMillis;
    private boolean doorbellCamera;
    private Device device;
    /**
     * Start of the current force-command retry window, or -1 when none is open;
     * forceUpgradeDirectly fails the flow once more than 90000 ms have passed since it.
     */
    private long directUpgradeStartTime = -1;
    /**
     * Start of status polling, or -1 before polling; drives both the timeout check and the
     * progress percentage.
     */
    private long startTime = -1;
    private int firmwareUpgradeMode = FW_UPGRADE_MODE_OFF;
    private String deviceId;
    /**
     * Target versions the polled device is compared against, set through the setters or by the
     * check handlers when a strictly newer version is found.
     */
    private String otaVersion;
    private String puOtaVersion;
    /**
     * Installed camera version at the moment the camera flow started, passed to tracking with the
     * target version.
     */
    private String startVersion;
    private int upgradeContext = FW_UPGRADE_CONTEXT_SETTING;
    /**
     * partCount counts how many times the polled status changed into 4 (downloading) and is shown
     * in status texts; lastStatus holds the previous polled status so that change can be detected.
     */
    private int partCount = 0;
    private int lastStatus = 0;
    /**
     * Must be set through setCommandSession before a flow starts; while it is null,
     * sendForceUpgradeCommand only logs and schedules no retry.
     */
    private CommandSession commandSession;
    /**
     * Main-looper handler created in initState; command callbacks post through it so view calls
     * and state changes happen on the UI thread.
     */
    private Handler mainHandler;


    /**
     * With a null device, deviceId stays null, the doorbell flag stays false, and the null id is
     * still passed to DeviceCap.isApDevice to pick the timeout.
     */
    public FwUpgradePresenter(Device device) {
        this.device = device;

        if (device != null) {
            deviceId = device.getDeviceId();

            doorbellCamera = DeviceCap.isDoorBellCamera(deviceId);
        }

        // Use longer timeout for AP devices
        timeoutMillis = DeviceCap.isApDevice(deviceId) ? 15 * 60000 : 5 * 60000;

        // Resets both start times and creates mainHandler, which the command callbacks need.
        initState();
    }

    /**
     * Builds the force command for the current mode and sends it. The reply is handled on the main
     * thread by handleCommandResponse, and a send failure calls forceUpgradeDirectly with a 5000
     * ms delay, so both paths share one retry window.
     */
    private void sendForceUpgradeCommand() {
        if (commandSession != null) {
            String commandName;
            String commandParams = null;

            // Any mode other than PU, OFF included, falls through to the camera command, which
            // gets "&force=1" only when DeviceCap accepts the installed version.
            if (firmwareUpgradeMode == FW_UPGRADE_MODE_PU_FIRMWARE) {
                commandName = "check_pu_fw_upgrade";
            } else {
                // Default
                String firmwareVersion = getCurrentFirmwareVersion(device);
                if (DeviceCap.supportNewFwUpgradeCommand(deviceId, firmwareVersion)) {
                    commandParams = "&force=1";
                }

                commandName = "check_fw_upgrade";
            }

            CommandRequest commandRequest = new CommandRequest();
            commandRequest.setCommand(commandName);
            commandRequest.setCommandParams(commandParams);
            commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandResponse(final String prefix, final String res) {
                    Log.d(TAG, "On force FW upgrade done, res: " + res);
                    // Check if upgrade flow is cancelled
                    if (firmwareUpgradeMode != FW_UPGRADE_MODE_OFF) {
                        // The mode is checked on the callback's thread, so a flow stopped before
                        // the reply arrives is dropped. The view check inside the runnable drops
                        // the result if the view has detached by the time it runs.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view == null) {
                                    return;
                                }
                                handleCommandResponse(prefix, res);
                            }
                        });
                    } else {
                        Log.d(TAG, "Force firmware upgrade cancelled, exit");
                    }

                }

                @Override
                public void onCommandFailed() {
                    Log.d(TAG, "On force FW upgrade failed");
                    // Check if upgrade flow is cancelled
                    if (firmwareUpgradeMode != FW_UPGRADE_MODE_OFF) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view == null) {
                                    return;
                                }
                                // Same 5000 ms as a non-zero reply, so a failed send and a
                                // rejected request retry the same way within the 90000 ms window.
                                long retryReqAfter = 5000;
                                Log.d(TAG, "Force fw upgrade failed, retry after: " + retryReqAfter);
                                // Try again
                                forceUpgradeDirectly(retryReqAfter);
                            }
                        });
                    } else {
                        Log.d(TAG, "Force firmware upgrade cancelled, exit");
                    }

                }
            });
            // Returns without waiting; the result comes back later through the handler above.
            commandSession.sendCommandRequest(commandRequest);
        } else {
            Log.d(TAG, "Send force FW Upgrade command, command session is null");
        }
    }

    /**
     * Stop live stream before the firmware upgrade
     */
    private void stopLiveStreamForUpgrade() {
        // Stop live stream
        boolean updateSuccess = P2pServiceHelper.updateP2pDeviceStatus(AppApplication.getAppContext(),
                deviceId, 0);

        // Status 0 is sent here to pause the device's P2P stream and 1 in restartLiveStream to
        // resume it. A failure is only logged and the upgrade goes on.
        if (!updateSuccess) {
            Log.d(TAG, "Prepare for FW upgrade, stop live stream failed: " + deviceId);
        }
    }

    /**
     * Update firmware upgrading progress
     */
    private void updateUpgradingProgress(int progress) {
        if (view != null) {
            view.updateFirmwareUpgradingProgress(progress);
        }
    }

    /**
     * Get server status of firmware update
     *
     * @return continue to poll status or not
     * Note: OTA status
     * "-2": "System have no space to save firmware file. "
     * "-1": "upgrade failed. "
     * " 1": "already upgraded. "
     * " 2": "firmware downloaded. "
     * " 3": "now device is upgrading firmware."
     * " 4": "now downloading firmware."
     * " 5": "download failed. "
     */
    private boolean pollFirmwareStatus(Device device) {
        // One polling step. The first call records startTime and shows the started state; later
        // calls fail the flow once more than timeoutMillis has passed. Otherwise it updates
        // progress, schedules the next load and returns true so the caller can refresh the status
        // text.
        int cloudOtaStatus = getOtaStatus(device);
        String currentFirmwareVersion = getCurrentFirmwareVersion(device);
        String otaFirmwareVersion = getOtaFirmwareVersion(device);
        String newVersion = getNewVersion();
        long currentMillis = CalendarUtils.getCurrentTime().getTimeInMillis();

        // resetUpgradeState normally sets startTime already, so this branch runs only when polling
        // begins without it.
        if (startTime <= -1) { // First time, set start time
            startTime = currentMillis;
            showUpgradeStarted();
            // Timeout
        } else if ((currentMillis - startTime) > timeoutMillis) {
            // Example: a non-AP device with startTime 0 polled at 300001 ms exceeds 300000, so the
            // flow fails with a reason derived from the last cloud status and the target versions.
            Log.d(TAG, "Firmware upgrade timeout, status: " + cloudOtaStatus);
            view.dismissFirmwareUpgradeStatus();
            int upgradeFailedStatus = cloudOtaStatus;
            String failureReason = getFailureReason(upgradeFailedStatus, otaFirmwareVersion, newVersion);
            onUpgradeFailed(getTimeoutMessage(), (currentMillis - startTime), failureReason);
            return false;
        }

        // Update UI progress
        updateUpgradingProgress(getUpgradeProgress());

        // Check later
        getDeviceDelayed(deviceId, 5000);
        // The next load result lands in onEvent(DeviceUpgradeDoLoadReturnEvent), which calls back
        // here and closes the polling loop.
        return true;
    }

    /**
     * Ends a flow on failure. Only camera-mode failures are tracked, and the third argument is the
     * reason string sent to tracking.
     */
    private void onUpgradeFailed(String reason, long timeSpend, String upgradeFailedStatus) {
        Log.d(TAG, "Firmware upgrade failed");
        if (firmwareUpgradeMode == FW_UPGRADE_MODE_CAMERA_FIRMWARE) {
            String deviceModel = DeviceCap.getModelFromUdid(deviceId);
            String bundleValue = (upgradeContext == FW_UPGRADE_CONTEXT_SETUP ?
                    "Force_OTA_Setup" :
                    "Force_OTA_Device_Settings");

            TrackUtils.trackFirmwareOtaRemote(bundleValue, deviceModel, startVersion, otaVersion, timeSpend, false,
                    upgradeFailedStatus);
        }

        // Must come after the mode check above, because it sets the mode to OFF and restarts the
        // live stream for camera flows.
        stopFirmwareUpgrade();

        if (view != null) {
            // Show message
            view.onFirmwareUpgradeFailed(reason);
        }

        // Cleared so a later flow starts its polling clock fresh.
        startTime = -1;
    }

    private void showUpgradeStarted() {
        Log.d(TAG, "Firmware upgrade started");
        if (view != null) {
            view.showStartFirmwareUpgrade();
        }
    }

    /**
     * Upgrade firmware successfully
     */
    private void onUpgradeSuccess(Device device) {
        Log.d(TAG, "Firmware upgrade successfully");
        // Read before stopFirmwareUpgrade, because with the mode set to OFF
        // getCurrentFirmwareVersion returns null.
        String newVersion = getCurrentFirmwareVersion(device);
        // Upgrade DONE
        stopFirmwareUpgrade();

        // startTime still holds the polling start here and is cleared only at the end, so this is
        // the full polling duration.
        long timeSpend = CalendarUtils.getCurrentTime().getTimeInMillis() - startTime;
        String deviceModel = DeviceCap.getModelFromUdid(device.getDeviceId());
        String bundleValue = (upgradeContext == FW_UPGRADE_CONTEXT_SETUP ?
                "Force_OTA_Setup" :
                "Force_OTA_Device_Settings");
        // Success is tracked in every mode with no failure reason, unlike failures, which are
        // tracked only for camera flows.
        TrackUtils.trackFirmwareOtaRemote(bundleValue, deviceModel, startVersion, otaVersion, timeSpend, true, null);

        if (view != null) {
            // Sets the bar to 100 because the time-based getUpgradeProgress is usually below that
            // when success arrives.
            updateUpgradingProgress(100);

            view.onFirmwareUpgradeSuccess(device);

            view.updateFirmwareUpgradeView(false, newVersion);
        }

        startTime = -1;
    }

    /**
     * Schedules another force command after delayMillis by posting
     * DeviceSettingDoForceFirmwareUpgradeEvent, which leads back to sendForceUpgradeCommand. It
     * does nothing when the view is null or the mode is OFF. Example: the first call at t=0 opens
     * the window and shows the retrying text, even on the initial start; retries every 5000 ms go
     * on until a call after t=90000 fails the flow with "force_upgrade_cmd_failed".
     */
    private void forceUpgradeDirectly(long delayMillis) {
        long currentMillis = CalendarUtils.getCurrentTime().getTimeInMillis();
        if (view != null) {
            if (firmwareUpgradeMode != FW_UPGRADE_MODE_OFF) {
                if (directUpgradeStartTime <= -1) { // First time, set start time
                    directUpgradeStartTime = currentMillis;
                    // Show "retrying" message
                    showRetryingStatus();
                } else if ((currentMillis - directUpgradeStartTime) > 90000) {
                    Log.d(TAG, "Force fw upgrade directly timeout");
                    view.dismissFirmwareUpgradeStatus();
                    onUpgradeFailed(getTimeoutMessage(),
                            (currentMillis - directUpgradeStartTime),
                            "force_upgrade_cmd_failed");
                    return;
                }
                Log.d(TAG, "Force fw upgrade directly: " + deviceId);
                // The delay is 0 on the first start and 5000 on retries.
                postDelay(new DeviceSettingDoForceFirmwareUpgradeEvent(), delayMillis); // Check later
            } else {
                Log.d(TAG, "Firmware upgrade cancelled, exit");
            }
        }
    }

    /**
     * Target version the cloud reports for the current mode; null in OFF mode or when the device
     * or its OTA record is missing.
     */
    private String getOtaFirmwareVersion(Device device) {
        String otaFirmwareVersion = null;
        if (firmwareUpgradeMode == FW_UPGRADE_MODE_CAMERA_FIRMWARE) {
            if (device != null && device.getOtaFirmware() != null) {
                otaFirmwareVersion = device.getOtaFirmware().getVersion();
            }
        } else if (firmwareUpgradeMode == FW_UPGRADE_MODE_PU_FIRMWARE) {
            if (device != null && device.getPuOtaFirmware() != null) {
                otaFirmwareVersion = device.getPuOtaFirmware().getVersion();
            }
        }
        return otaFirmwareVersion;
    }

    /**
     * Installed version for the current mode, read from the given device; null in OFF mode or when
     * the record is missing.
     */
    private String getCurrentFirmwareVersion(Device _device) {
        String firmwareVersion = null;
        if (firmwareUpgradeMode == FW_UPGRADE_MODE_CAMERA_FIRMWARE) {
            if (_device != null && _device.getFirmware() != null) {
                firmwareVersion = _device.getFirmware().getVersion();
            }
        } else if (firmwareUpgradeMode == FW_UPGRADE_MODE_PU_FIRMWARE) {
            if (_device != null && _device.getPuFirmware() != null) {
                firmwareVersion = _device.getPuFirmware().getVersion();
            }
        }
        return firmwareVersion;
    }

    /**
     * Maps a cloud OTA status to a tracking reason. With no OTA version reported, the reason is
     * "not_start" whatever the status. Statuses 1 and 0 depend on whether the OTA version equals
     * the expected version, ignoring case. Example: status 0 with OTA "1.2" and expected "1.2"
     * gives "dev_offline", and with expected "1.3" or null it gives "not_start".
     */
    private String getFailureReason(int upgradeFailedStatus, String otaFirmwareVersion, String newVersion) {
        String status;
        if (TextUtils.isEmpty(otaFirmwareVersion)) {
            status = "not_start";
        } else {
            switch (upgradeFailedStatus) {
                case 1: // Already upgraded
                    status = otaFirmwareVersion.equalsIgnoreCase(newVersion) ?
                            "upgraded_dev_offline" : "upgraded_not_start";
                    break;
                case -2: // No space for firmware file
                    status = "insufficient_storage_space";
                    break;
                case -1: // Upgrade failed
                    status = "upgrade_failed";
                    break;
                // 0 is also what getOtaStatus returns when no OTA record exists, but that case is
                // already caught by the empty-version check above.
                case 0:
                    status = otaFirmwareVersion.equalsIgnoreCase(newVersion) ?
                            "dev_offline" : "not_start";
                    break;
                case 2: // Firmware downloaded
                    status = "downloaded";
                    break;
                case 3: // Firmware upgrading
                    status = "firmware_is_upgrading";
                    break;
                case 4: // Firmware downloading
                    status = "firmware_is_downloading";
                    break;
                case 5: // Download failed
                    status = "download_failed";
                    break;
                // Any status not listed, such as an unknown code, is reported as "others".
                default:
                    status = "others";
                    break;
            }
        }
        return status;
    }

    /**
     * The message getters return the PU text in PU mode and the camera text in every other mode,
     * OFF included.
     */
    private String getRetryingMessage() {
        return firmwareUpgradeMode == FW_UPGRADE_MODE_PU_FIRMWARE ?
                AndroidApplication.getStringResource(R.string.pu_fw_upgrade_request_retrying) :
                AndroidApplication.getStringResource(R.string.force_firmware_upgrade_request_retrying);
    }

    /**
     * In the setup context the generic failure text is used regardless of mode.
     */
    private String getTimeoutMessage() {
        if (upgradeContext == FW_UPGRADE_CONTEXT_SETUP) {
            return AndroidApplication.getStringResource(R.string.firmware_upgrade_failed);
        }

        return firmwareUpgradeMode == FW_UPGRADE_MODE_PU_FIRMWARE ?
                AndroidApplication.getStringResource(R.string.check_pu_fw_upgrade_request_timeout) :
                AndroidApplication.getStringResource(R.string.force_firmware_upgrade_request_timeout);
    }

    private String getDownloadingMessage() {
        return firmwareUpgradeMode == FW_UPGRADE_MODE_PU_FIRMWARE ?
                AndroidApplication.getStringResource(R.string.pu_fw_downloading_message) :
                AndroidApplication.getStringResource(R.string.force_firmware_upgrade_in_progress_message);
    }

    /**
     * Expected target for the current mode; null in OFF mode or before it is set, and a null
     * target prevents the success check in the load handler from passing.
     */
    private String getNewVersion() {
        String version = null;
        switch (firmwareUpgradeMode) {
            case FW_UPGRADE_MODE_CAMERA_FIRMWARE:
                version = otaVersion;
                break;
            case FW_UPGRADE_MODE_PU_FIRMWARE:
                version = puOtaVersion;
                break;
        }

        return version;
    }

    /**
     * Cloud OTA status for the current mode; 0 when the device, its OTA record or the mode is
     * missing.
     */
    private int getOtaStatus(Device device) {
        // Firmware status
        int otaStatus = 0;

        if (firmwareUpgradeMode == FW_UPGRADE_MODE_CAMERA_FIRMWARE) {
            if (device != null && device.getOtaFirmware() != null) {
                otaStatus = device.getOtaFirmware().getStatus();
            }
        } else if (firmwareUpgradeMode == FW_UPGRADE_MODE_PU_FIRMWARE) {
            if (device != null && device.getPuOtaFirmware() != null) {
                otaStatus = device.getPuOtaFirmware().getStatus();
            }
        }

        return otaStatus;
    }

    /**
     * Percent of the timeout elapsed since startTime, not progress reported by the device.
     * Example: 150000 ms into a 300000 ms window gives 150000 * 100 / 300000 = 50. The arithmetic
     * is done in long, and pollFirmwareStatus keeps it at or below 100 because it checks the
     * timeout first.
     */
    private int getUpgradeProgress() {
        return (int)
                (((CalendarUtils.getCurrentTime().getTimeInMillis() - startTime) * 100) / timeoutMillis);
    }

    /**
     * Parses the status from a reply that starts with the prefix, skipping prefix.length() + 2
     * characters, so a 4-character prefix puts the value at index 6. Status 0 means the request
     * was accepted and starts polling. Any other result retries, including a missing, mismatched
     * or unparsable reply, all of which leave the status at -1.
     */
    private void handleCommandResponse(String prefix, String res) {
        // Parse result
        int upgradeStatus = -1;
        if (!TextUtils.isEmpty(res) && res.startsWith(prefix)) {
            try {
                // A reply shorter than prefix.length() + 2 throws here; the catch below leaves the
                // status at -1, which leads to a retry.
                String upgradeStatusStr = res.substring(prefix.length() + 2);
                if (!TextUtils.isEmpty(upgradeStatusStr)) {
                    // Parse PU fw upgrade result
                    if (firmwareUpgradeMode == FW_UPGRADE_MODE_PU_FIRMWARE) {
                        // Params are separated by '&', the first one is the status
                        String[] splitParams = upgradeStatusStr.split("&");
                        // PU replies may carry more fields after '&', and only the first is used,
                        // so "0&x" parses to 0.
                        if (!TextUtils.isEmpty(splitParams[0])) {
                            try {
                                upgradeStatus = Integer.parseInt(splitParams[0]);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Default, support one param only
                        // Ex: dev\_fwup=0
                        try {
                            upgradeStatus = Integer.parseInt(upgradeStatusStr);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        if (upgradeStatus == 0) {
            // resetUpgradeState restarts the polling clock, so the overall timeout counts from
            // acceptance, and clears the part counters.
            Log.d(TAG, "Force fw upgrade successfully, start polling fw status");
            // Force upgrade request SUCCESS
            resetUpgradeState();
            // Show "downloading" message directly
            showUpdateStatus(getDownloadingMessage());
            // The first status load runs 5000 ms later.
            getDevice(deviceId);
        } else {
            // A rejected request retries on the same 5000 ms schedule and within the same 90000 ms
            // window as a failed send.
            long retryReqAfter = 5000;
            Log.d(TAG, "Force fw upgrade failed, status: " + upgradeStatus + ", retry req after: " +
                    retryReqAfter);

            forceUpgradeDirectly(retryReqAfter);
        }
    }

    /**
     * Sets startTime to now so pollFirmwareStatus skips its first-time branch, clears partCount
     * and lastStatus, and shows the started state.
     */
    private void resetUpgradeState() {
        startTime = CalendarUtils.getCurrentTime().getTimeInMillis();
        partCount = 0;
        lastStatus = 0;
        showUpgradeStarted();
    }

    /**
     * Called from the constructor and setDeviceId; both times go back to -1 so the next flow opens
     * a fresh retry window and polling clock.
     */
    private void initState() {
        directUpgradeStartTime = -1;
        startTime = -1;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void showUpdateStatus(String status) {
        if (view != null) {
            view.showUpdateFirmwareStatus(status);
        }
    }

    private void showRetryingStatus() {
        if (view != null) {
            view.showUpdateFirmwareStatus(getRetryingMessage());
        }
    }

    /**
     * For PU flows, status 2 ends the flow here without waiting for the installed version to
     * change, and no tracking call is made.
     */
    private void onPuDownloadDone() {
        Log.d(TAG, "PU firmware download done");
        stopFirmwareUpgrade();
        if (view != null) {
            view.onDownloadPuFirmwareDone();
        }

        startTime = -1;
    }

    /**
     * Handle event
     */
    @Subscribe
    public void onEvent(Object event) {
    }

    /**
     * A failed load keeps polling alive by scheduling another load after 5000 ms while a flow
     * runs. This path skips pollFirmwareStatus, so neither the timeout nor the progress is checked
     * here.
     */
    @Subscribe
    public void onEvent(DeviceUpgradeDoLoadEventError event) {
        if (firmwareUpgradeMode != FW_UPGRADE_MODE_OFF) {
            Log.d(TAG, "DeviceUpgradeDoLoadEventError, device Id: " + deviceId);
            getDevice(deviceId);
        } else {
            Log.d(TAG, "DeviceUpgradeDoLoadEventError, firmware upgrade cancelled, exit");
        }
    }

    /**
     * Main polling step. Success needs the installed, OTA and expected versions all non-empty and
     * equal ignoring case, and the device online. Otherwise the cloud OTA status picks the branch.
     * Example: "2.1", "2.1" and "2.1" on an online device succeed; the same versions on an offline
     * device go to the status switch and keep polling.
     */
    @Subscribe
    public void onEvent(DeviceUpgradeDoLoadReturnEvent event) {
        // Check if upgrade flow is cancelled
        if (view != null && firmwareUpgradeMode != FW_UPGRADE_MODE_OFF) {
            // Replaces the held device, so later reads and setDeviceFirmwareVersion act on the
            // loaded copy. A null device makes every getter return null or 0.
            device = event.getDevice();

            // Fw status
            int otaStatus = getOtaStatus(device);

            String currentFirmwareVersion = getCurrentFirmwareVersion(device);
            String otaFirmwareVersion = getOtaFirmwareVersion(device);
            String newVersion = getNewVersion();
            if (device != null) {
                Log.d(TAG, "Force FW upgrading, mode: " + getFirmwareUpgradeModeName() + ", check device online? " + device .isOnline()+ ", " +
                        "currentVer: " + currentFirmwareVersion + ", otaFwVer: " +
                        otaFirmwareVersion + ", newVer: " + newVersion);
            } else {
                Log.d(TAG, "Force FW upgrading, mode: " + getFirmwareUpgradeModeName() + ", check device online, " +
                        "no device found on server");
            }

            // device.isOnline() is reached only after the version checks pass, and those need a
            // non-null device.
            if (!TextUtils.isEmpty(currentFirmwareVersion) && !TextUtils.isEmpty(otaFirmwareVersion) &&
                    !TextUtils.isEmpty(newVersion) && currentFirmwareVersion.equalsIgnoreCase(otaFirmwareVersion) &&
                    currentFirmwareVersion.equalsIgnoreCase(newVersion) && device.isOnline()) {
                view.dismissFirmwareUpgradeStatus();
                onUpgradeSuccess(device);
            } else {
                switch (otaStatus) {
                    // Upgrading on camera
                    case 3: {
                        // Status 3, installing on the camera. The status text is refreshed only
                        // when pollFirmwareStatus returns true, meaning the flow has not timed out
                        // and the next load is scheduled.
                        lastStatus = otaStatus;
                        Log.d(TAG, "Upgrading firmware part: " + partCount);
                        if (pollFirmwareStatus(device)) {
                            String cameraModelName = CameraUtils.getCameraModelNameByBrand();
                            // Change status
                            showUpdateStatus(AndroidApplication.getStringResource(R.string
                                    .firmware_upgrading, cameraModelName, partCount, cameraModelName));
                        }
                        break;
                    }
                    case 4: { // Downloading firmware
                        // Counts changes into status 4, not polls, so statuses 4, 4, 3, 4 give
                        // partCount 2.
                        if (lastStatus != 4) {
                            lastStatus = 4;
                            partCount++;
                        }
                        Log.d(TAG, "Downloading firmware part: " + partCount);
                        if (pollFirmwareStatus(device)) {
                            String cameraModelName = CameraUtils.getCameraModelNameByBrand();
                            if (firmwareUpgradeMode == FW_UPGRADE_MODE_PU_FIRMWARE) {
                                showUpdateStatus(AndroidApplication.getStringResource(R.string.pu_fw_downloading_message));
                            } else {
                                // Change status
                                showUpdateStatus(AndroidApplication.getStringResource(R.string
                                        .firmware_downloading, partCount, cameraModelName));
                            }
                        }
                        break;
                    }
                    case 2: { // Firmware downloaded
                        // Status 2 ends a PU flow as download done; a camera flow keeps polling
                        // until its installed version matches the target.
                        if (firmwareUpgradeMode == FW_UPGRADE_MODE_PU_FIRMWARE) {
                            Log.d(TAG, "FW upgrade mode: " + getFirmwareUpgradeModeName() + ", download PU firmware done");
                            view.dismissFirmwareUpgradeStatus();
                            onPuDownloadDone();
                        } else {
                            // Camera - Keep polling
                            lastStatus = otaStatus;
                            pollFirmwareStatus(device);
                        }

                        break;
                    }
                    // Any other status, including the failure codes -1, -2 and 5, keeps polling
                    // until success or timeout; a failure is classified only when the timeout
                    // fires.
                    default: {
                        Log.d(TAG, "Polling firmware status result: " + otaStatus);
                        lastStatus = otaStatus;
                        pollFirmwareStatus(device);
                        break;
                    }
                }
            }
        } else {
            Log.d(TAG, "DeviceUpgradeDoLoadReturnEvent, firmware upgrade cancelled, exit");
        }
    }

    /**
     * Feeds a shared-device load result into the same polling handler, so both load paths drive
     * one flow.
     */
    @Subscribe
    public void onEvent(ShareDeviceDoLoadReturnEvent event) {
        // Convert to DeviceUpgradeDoLoadReturnEvent
        post(new DeviceUpgradeDoLoadReturnEvent(event.getDevice()));
    }

    /**
     * Schedules a load 5000 ms later without reading the event.
     */
    @Subscribe
    public void onEvent(DeviceDoForceUpgradeFirmwareReturnEvent event) {
        getDevice(deviceId);
    }

    /**
     * The downloading text is shown only when the event carries no error, but the polling clock is
     * reset and a load is scheduled either way.
     */
    @Subscribe
    public void onEvent(DeviceDoForceDownloadFirmwareReturnEvent event) {
        if (event.getError() == null) {
            showUpdateStatus(getDownloadingMessage());
        }

        resetUpgradeState();
        getDevice(deviceId);
    }

    /**
     * Entry point for starting the camera flow from the bus.
     */
    @Subscribe
    public void onEvent(DeviceStartForceFirmwareUpgradeEvent event) {
        startFirmwareUpgrade();
    }

    /**
     * forceUpgradeDirectly posts this event, so the first attempt and every retry arrive here to
     * send a new command.
     */
    @Subscribe
    public void onEvent(DeviceSettingDoForceFirmwareUpgradeEvent event) {
        sendForceUpgradeCommand();
    }

    @Subscribe
    public void onEvent(DeviceDoCheckFirmwareReturnEvent event) {
        // Requires device to be set. Versions are compared as numbers with their dots dropped, and
        // only a strictly greater server version counts as new; with no installed version nothing
        // is reported as new.
        String currentVersion = null;
        if (device.getFirmware() != null) {
            currentVersion = device.getFirmware().getVersion();
        }

        // When a newer version is found, otaVersion becomes the target the polling compares
        // against. Otherwise the view receives the installed version, which may be null.
        if (currentVersion != null && event.getResponse() != null && event.getResponse().getVersion() != null &&
                CameraUtils.isFwVerGreaterThan(event.getResponse().getVersion(), currentVersion)) {
            // New ota version
            otaVersion = event.getResponse().getVersion();
            Log.d(TAG, "Found new firmware on OTA server, current ver: " + currentVersion + ", ota ver : " +
                    otaVersion);

            if (view != null) {
                view.onCheckFirmwareUpgradeDone(true, otaVersion);
            }
        } else {
            Log.d(TAG, "No new firmware on OTA server");
            if (view != null) {
                view.onCheckFirmwareUpgradeDone(false, currentVersion);
            }
        }
    }

    /**
     * PU counterpart of the handler above: it reads the installed PU version and sets puOtaVersion
     * when the server reports a strictly newer one.
     */
    @Subscribe
    public void onEvent(DeviceDoCheckPuFirmwareReturnEvent event) {
        String currentVersion = null;
        if (device.getPuFirmware() != null) {
            currentVersion = device.getPuFirmware().getVersion();
        }

        if (currentVersion != null && event.getResponse() != null && event.getResponse().getVersion() != null &&
                CameraUtils.isFwVerGreaterThan(event.getResponse().getVersion(), currentVersion)) {
            // New ota version
            puOtaVersion = event.getResponse().getVersion();
            Log.d(TAG, "Found new PU firmware on OTA server, current PU ver: " + currentVersion + ", ota ver: " + puOtaVersion);

            if (view != null) {
                view.onCheckPuFirmwareUpgradeDone(true, puOtaVersion);
            }
        } else {
            Log.d(TAG, "No new PU firmware on OTA server");
            if (view != null) {
                view.onCheckPuFirmwareUpgradeDone(false, currentVersion);
            }
        }
    }

    /**
     * Results come back as DeviceDoCheckFirmwareReturnEvent or DeviceDoCheckPuFirmwareReturnEvent
     * and are handled above.
     */
    public void checkFirmware(String deviceId) {
        post(new DeviceDoCheckFirmwareEvent(deviceId));
    }

    public void checkPuFirmwareOta(String deviceId) {
        post(new DeviceDoCheckPuFirmwareEvent(deviceId));
    }

    /**
     * Every polling round is spaced by this fixed 5000 ms delay.
     */
    public void getDevice(String deviceId) {
        getDeviceDelayed(deviceId, 5000);
    }

    public void getDeviceDelayed(String deviceId, long delayMillis) {
        postDelay(new DeviceUpgradeDoLoadEvent(deviceId), delayMillis);
    }

    public int getFirmwareUpgradeMode() {
        return firmwareUpgradeMode;
    }

    /**
     * Label for log lines; returns null for a mode value outside the three constants.
     */
    public String getFirmwareUpgradeModeName() {
        String _firmwareUpgradeMode = null;
        switch (firmwareUpgradeMode) {
            case FW_UPGRADE_MODE_CAMERA_FIRMWARE:
                _firmwareUpgradeMode = "Camera Firmware";
                break;
            case FW_UPGRADE_MODE_PU_FIRMWARE:
                _firmwareUpgradeMode = "PU Firmware";
                break;
            case FW_UPGRADE_MODE_OFF:
                _firmwareUpgradeMode = "Disabled";
                break;
        }

        return _firmwareUpgradeMode;
    }

    /**
     * The result arrives as ShareDeviceDoLoadReturnEvent and is forwarded into the polling
     * handler.
     */
    public void loadShareDeviceWithDelay(String deviceId, long delayMillis) {
        postDelay(new ShareDeviceDoLoadEvent(deviceId), delayMillis);
    }

    /**
     * This method starts the FW upgrade flow which sends force fw upgrade command. If successfully, we start polling
     * status to check FW upgrade status
     */
    public void startFirmwareUpgrade() {
        // The mode is set first because getCurrentFirmwareVersion reads by mode, so startVersion
        // holds the installed camera version.
        firmwareUpgradeMode = FW_UPGRADE_MODE_CAMERA_FIRMWARE;
        startVersion = getCurrentFirmwareVersion(device);
        Log.d(TAG, "Start firmware upgrade flow, mode: " + firmwareUpgradeMode);

        if (firmwareUpgradeMode == FW_UPGRADE_MODE_CAMERA_FIRMWARE) {
            stopLiveStreamForUpgrade();
        }

        // Delay 0 sends the first command at once and opens the 90000 ms retry window.
        forceUpgradeDirectly(0);
    }

    /**
     * Unlike the camera flow, this one leaves the live stream running and does not record
     * startVersion.
     */
    public void startPuFirmwareUpgrade() {
        firmwareUpgradeMode = FW_UPGRADE_MODE_PU_FIRMWARE;
        Log.d(TAG, "Start PU firmware upgrade flow, mode: " + firmwareUpgradeMode);
        forceUpgradeDirectly(0);
    }

    /**
     * Cancels any running flow; callbacks that check the mode will then exit. It clears the retry
     * window, while startTime is cleared by the finishing methods. Delayed events already posted
     * still arrive.
     */
    public void stopFirmwareUpgrade() {
        Log.d(TAG, "Stop firmware upgrade");
        directUpgradeStartTime = -1;

        // Checked before the mode is cleared below, so only camera flows restart the live stream.
        if (firmwareUpgradeMode == FW_UPGRADE_MODE_CAMERA_FIRMWARE) {
            // Enable live stream
            restartLiveStream();
        }

        firmwareUpgradeMode = FW_UPGRADE_MODE_OFF;
    }

    /**
     * Restart live stream after the firmware upgrade
     */
    private void restartLiveStream() {
        // Start live stream
        boolean updateSuccess = P2pServiceHelper.updateP2pDeviceStatus(AppApplication.getAppContext(),
                deviceId, 1);

        // Status 1 resumes the P2P stream paused by stopLiveStreamForUpgrade; a failure is only
        // logged.
        if (!updateSuccess) {
            Log.d(TAG, "Post FW upgrade, restart live stream failed: " + deviceId);
        }
    }

    /**
     * Must be set before starting a flow for any command to be sent.
     */
    public void setCommandSession(CommandSession commandSession) {
        this.commandSession = commandSession;
    }

    /**
     * Set current firmware version of the device
     */
    public void setDeviceFirmwareVersion(String firmwareVersion) {
        // Updates the held device's camera version in place and creates the Firmware record if it
        // is missing. It has no effect when no device is held. The firmware check handler compares
        // against this value.
        if (device != null) {
            Firmware deviceFirmware = device.getFirmware();
            if (deviceFirmware == null) {
                deviceFirmware = new Firmware();
                deviceFirmware.setVersion(firmwareVersion);
                device.setFirmware(deviceFirmware);
            } else {
                deviceFirmware.setVersion(firmwareVersion);
            }
        }
    }

    /**
     * Replaces the device with a new one holding only the id, so any earlier firmware data is
     * dropped; call setDeviceFirmwareVersion afterwards if a check needs the installed version.
     * The doorbell flag and timeout are recomputed, and the start times are reset.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        this.device = new Device();
        this.device.setDeviceId(deviceId);
        doorbellCamera = DeviceCap.isDoorBellCamera(deviceId);
        timeoutMillis = DeviceCap.isApDevice(deviceId) ? 15 * 60000 : 5 * 60000;

        initState();
    }

    public void setFirmwareUpgradeContext(int upgradeContext) {
        this.upgradeContext = upgradeContext;
    }

    /**
     * Besides setting the camera target, it posts a DeviceFirmwareVersionStickyEvent carrying the
     * version through postSticky.
     */
    public void setOtaVersion(String otaVersion) {
        this.otaVersion = otaVersion;
        postSticky(new DeviceFirmwareVersionStickyEvent(otaVersion));
    }

    /**
     * PU target only; no event is posted.
     */
    public void setPuOtaVersion(String puOtaVersion) {
        this.puOtaVersion = puOtaVersion;
    }
}
