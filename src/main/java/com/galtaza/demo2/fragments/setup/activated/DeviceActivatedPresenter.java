/*
 * Drives the final check after a camera is set up: it waits for the camera to be known and online,
 * then brings its firmware up to a newer server version before reporting success. Each step posts
 * a request on the event bus and continues in a @Subscribe handler, and retries are delayed
 * re-posts rather than loops. checkDeviceActivated has to run first because it sets startTime,
 * which the status and load handlers use for their three-minute limit. The firmware phase keeps
 * the loaded device and an upgrade start time in fields, and the target version in a sticky
 * DeviceFirmwareVersionStickyEvent.
 */
package com.galtaza.demo2.fragments.setup.activated;

import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.DeviceDoCheckFirmwareEvent;
import com.galtaza.demo2.events.DeviceDoCheckFirmwareReturnEvent;
import com.galtaza.demo2.events.DeviceDoCheckStatusExtEvent;
import com.galtaza.demo2.events.DeviceDoCheckStatusExtReturnEvent;
import com.galtaza.demo2.events.DeviceDoForceDownloadFirmwareEvent;
import com.galtaza.demo2.events.DeviceDoForceDownloadFirmwareReturnEvent;
import com.galtaza.demo2.events.DeviceDoForceUpgradeFirmwareEvent;
import com.galtaza.demo2.events.DeviceDoForceUpgradeFirmwareReturnEvent;
import com.galtaza.demo2.events.DeviceDoLoadReturnEvent;
import com.galtaza.demo2.events.DeviceFirmwareVersionStickyEvent;
import com.galtaza.demo2.events.DeviceSetupDoLoadEvent;
import com.galtaza.demo2.events.DeviceUpgradeDoLoadEvent;
import com.galtaza.demo2.events.DeviceUpgradeDoLoadReturnEvent;
import com.galtaza.demo2.events.NoConnectionDoCancelEvent;
import com.galtaza.demo2.events.NoConnectionDoRetryEvent;
import com.galtaza.demo2.events.error.DeviceDoCheckStatusEventError;
import com.galtaza.demo2.events.error.DeviceSetupDoLoadEventError;
import com.galtaza.demo2.events.error.DeviceUpgradeDoLoadEventError;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.events.show.ShowSetupErrorDetailEvent;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.SetupFailUtils;

import java.io.IOException;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;

public class DeviceActivatedPresenter extends EventListeningPresenter<DeviceActivatedView> {
    private static final String TAG = DeviceActivatedPresenter.class.getSimpleName();
    /**
     * Set by checkDeviceActivated. Each retry handler fails setup once more than 180000 ms have
     * passed since this time.
     */
    Calendar startTime;
    SetupCameraPreferences cameraPreferences = new SetupCameraPreferences();
    /**
     * The last device from DeviceUpgradeDoLoadReturnEvent. The force-download and force-upgrade
     * return handlers read its id to keep polling.
     */
    private Device device;
    /**
     * -1 means no upgrading status has been seen yet. Otherwise it holds the time of the first
     * status-3 poll, which the 300000 ms limit is measured from.
     */
    private long firmwareUpgradeStartMillis = -1;
    /**
     * Starts at 0, so the first feedback message is always allowed.
     */
    private long lastFeedbackMillis = 0;

    /**
     * Limits error feedback to one message per 20 s. If the last one was shown at 100000, a call
     * at 115000 returns false and keeps the stamp, while a call at 120001 returns true and moves
     * the stamp there. A gap of exactly 20000 is refused.
     */
    private boolean shouldShowFeedback() {
        long thisTime = System.currentTimeMillis();
        if (thisTime - lastFeedbackMillis > 20000) {
            lastFeedbackMillis = thisTime;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the flow: it resets the timeout clock, requests the extended status for the stored
     * camera UUID and shows the spinner. Calling it again, as the retry handler does, restarts the
     * three-minute window.
     */
    public void checkDeviceActivated() {
        startTime = CalendarUtils.getCurrentTime();
        post(new DeviceDoCheckStatusExtEvent(cameraPreferences.getCameraUUID()));
        view.showLoading(true);
    }

    public void checkFirmwareUpgrade() {
        SetupCameraPreferences cameraPreferences = new SetupCameraPreferences();
        post(new DeviceDoCheckFirmwareEvent(cameraPreferences.getCameraUUID()));
    }

    void directToHome() {
        post(new FragmentDoClearBackStackEvent());
    }

    public void getDevice(String cameraUUID) {
        post(new DeviceUpgradeDoLoadEvent(cameraUUID));
    }

    /**
     * Every firmware-phase poll goes through here, so those polls are 5 s apart.
     */
    public void getDeviceWithDelay(String cameraUUID) {
        postDelay(new DeviceUpgradeDoLoadEvent(cameraUUID), 5 * 1000); //wait 5s
    }

    /**
     * A retry from the no-connection prompt restarts the whole check, including its time window.
     */
    @Subscribe
    public void onEvent(NoConnectionDoRetryEvent event) {
        checkDeviceActivated();
    }

    public void onSetupFail(SetupFailInfo setupFailInfo) {
        post(new ShowSetupErrorDetailEvent(setupFailInfo));
    }

    public void showSetupSuccess() {
        view.showSuccessResult();
        view.showLoading(false);
    }

    @Subscribe
    public void onEvent(NoConnectionDoCancelEvent event) {
        directToHome();
    }

    /**
     * An online device moves on to the firmware check. An offline or missing device retries the
     * load every 2 s until the window closes. For example, with a start at 0, a response at 179000
     * re-posts the load, and one at 181000 shows the failure.
     */
    @Subscribe
    public void onEvent(DeviceDoLoadReturnEvent event) {
        if (event.getDevice() != null) {
            Log.d(TAG, "Check device available response, isOnline? " + event.getDevice().isOnline());
            if (event.getDevice().isOnline()) {
                checkFirmwareUpgrade();
                return;
            }
        } else {
            Log.d(TAG, "Check device available response, no device found on server");
        }
        if (CalendarUtils.getCurrentTime().getTimeInMillis() - startTime.getTimeInMillis() > 180000L) { // 3 minute
            Log.d(TAG, "Checking device available timeout");
            view.showFailedResult(SetupFailUtils.getCheckingCameraOnlineFailError());
            view.showLoading(false);
        } else {
            postDelay(new DeviceSetupDoLoadEvent(cameraPreferences.getCameraUUID()), 2000);
            view.showLoading(true);
        }
    }

    @Subscribe
    public void onEvent(ShowFeedbackMessageEvent event) {

        Log.d(TAG, "ShowFeedbackMessageEvent: " + event.getMessage());
        //Ignore this on Setup
    }

    /**
     * A null event or an IOException is only logged. Any other error may show its message, at most
     * once per 20 s. In every case the load is retried after 2 s while the time window is open.
     */
    @Subscribe
    public void onEvent(DeviceSetupDoLoadEventError e) {
        Throwable throwable = e != null ? e.getError() : null;
        String message = null;
        // Here we dont toast warning message if exception is IOException
        if (e == null || (throwable instanceof IOException)) {
            Log.d(TAG, "Setup - Device do load event error.");
        } else {
            message = e.getError().getMessage();
            Log.d(TAG, "Setup - Device do load event error: " + message);

            if (shouldShowFeedback()) {
                post(new ShowFeedbackMessageEvent(message));
            }
        }
        if (CalendarUtils.getCurrentTime().getTimeInMillis() - startTime.getTimeInMillis() > 180000L) { // 3 minute
            Log.d(TAG, "Checking device available timeout");
            view.showFailedResult(SetupFailUtils.getCheckingCameraOnlineFailError());
            view.showLoading(false);
        } else {
            Log.d(TAG, "Try to reload device info.");
            postDelay(new DeviceSetupDoLoadEvent(cameraPreferences.getCameraUUID()), 2000);
            view.showLoading(true);
        }
    }

    /**
     * Status errors retry after 500 ms rather than 2 s, with the same three-minute limit. A null
     * event or an empty message is only logged.
     */
    @Subscribe
    public void onEvent(DeviceDoCheckStatusEventError e) {
        String message = null;


        if (e == null || TextUtils.isEmpty(e.getMessage())) {
            Log.d(TAG, "Check device status error.");
        } else {
            message = e.getMessage();
            Log.d(TAG, "Check device status error: " + message);

            if (shouldShowFeedback()) {
                post(new ShowFeedbackMessageEvent(message));
            }
        }

        if (CalendarUtils.getCurrentTime().getTimeInMillis() - startTime.getTimeInMillis() > 180000L) { // 3 minute
            Log.d(TAG, "Checking device available timeout");
            view.showFailedResult(SetupFailUtils.getCheckingCameraOnlineFailError());
            view.showLoading(false);
        } else {
            Log.d(TAG, "Try to reload device status.");
            postDelay(new DeviceDoCheckStatusExtEvent(cameraPreferences.getCameraUUID()), 500);
            view.showLoading(true);
        }
    }

    @Subscribe
    public void onEvent(DeviceDoCheckStatusExtReturnEvent event) {
        if (event.getDeviceStatus() != null) {
            // Status 4 ends setup with the UUID-not-in-master-list failure, and any other status
            // proceeds to load the device. A null status is retried as a status error.
            if (event.getDeviceStatus().getDeviceStatus() != 4) {
                post(new DeviceSetupDoLoadEvent(cameraPreferences.getCameraUUID()));
            } else {
                view.showLoading(false);
                view.showFailedResult(SetupFailUtils.getUUIDNotInMasterListSetupError());
            }
        } else {
            // The cast picks this overload among the many onEvent methods; a bare null would not
            // compile, because it matches several of them.
            onEvent((DeviceDoCheckStatusEventError) null);
        }
    }

    /**
     * After a force upgrade is accepted, polling resumes. The device field was set by the earlier
     * load return that posted the upgrade.
     */
    @Subscribe
    public void onEvent(DeviceDoForceUpgradeFirmwareReturnEvent event) {

        getDeviceWithDelay(device.getDeviceId());
    }

    /**
     * On success the status line shows the downloading text. With or without an error, the device
     * is polled again after 5 s, and its next status decides the step.
     */
    @Subscribe
    public void onEvent(DeviceDoForceDownloadFirmwareReturnEvent event) {
        if (event.getError() == null) {
            String brandName = CameraUtils.getModelNameFromDeviceId(device.getDeviceId());
            view.showUpdateFirmwareStatus(AndroidApplication.getStringResource(R.string.firmware_downloading, 1, brandName));
        }

        getDeviceWithDelay(device.getDeviceId());
    }

    /**
     * This presenter receives the DeviceDoForceDownloadFirmwareEvent it posts itself and only
     * updates the status text from it. The view may be null when the event arrives.
     */
    @Subscribe
    public void onEvent(DeviceDoForceDownloadFirmwareEvent event) {
        if (view != null) {
            String cameraModelName = CameraUtils.getCameraModelNameByBrand();
            view.showUpdateFirmwareStatus(AndroidApplication.getStringResource(R.string.firmware_force_download, cameraModelName));
        }
    }

    /**
     * Only a newer server version leads to the upgrade path: that version is kept in a sticky
     * event for the load handler to compare against, and the device is loaded. A missing response
     * or version, or one that is not greater, ends setup as a success.
     */
    @Subscribe
    public void onEvent(DeviceDoCheckFirmwareReturnEvent event) {
        SetupCameraPreferences cameraPreferences = new SetupCameraPreferences();
        // Versions compare as numbers with their dots dropped. Only a strictly greater server
        // version starts the upgrade path.
        if (event.getResponse() != null && event.getResponse().getVersion() != null
                && CameraUtils.isFwVerGreaterThan(event.getResponse().getVersion(), cameraPreferences.getFirmwareVersion())) {
            postSticky(new DeviceFirmwareVersionStickyEvent(event.getResponse().getVersion()));
            getDevice(cameraPreferences.getCameraUUID());
        } else {
            showSetupSuccess();
        }
    }

    @Subscribe
    public void onEvent(DeviceUpgradeDoLoadEventError event) {
        // Retries the load after 5 s, by device id once a device is known and by the setup camera
        // UUID before that.
        getDeviceWithDelay(device != null ? device.getDeviceId() : cameraPreferences.getCameraUUID());
    }

    /**
     * Each device load lands here and either finishes or schedules the next step. A device whose
     * version is unknown, or is at least the sticky target, counts as upgraded: it finishes once
     * it is online and otherwise is polled again.
     */
    @Subscribe
    public void onEvent(DeviceUpgradeDoLoadReturnEvent event) {
        device = event.getDevice();

        String firmwareVersion = device.getFirmware() != null ? device.getFirmware().getVersion() : null;

        if (firmwareVersion == null || CameraUtils.isFwVerGreaterThanOrEqual(device.getFirmware().getVersion(), getSticky(DeviceFirmwareVersionStickyEvent.class).getVersion())) {
            if (device.isOnline()) {
                Log.d(TAG, "Firmware upgrade successfully, setup finish");
                firmwareUpgradeStartMillis = -1;
                view.showToast(AndroidApplication.getStringResource(R.string.firmware_upgrade_successfully));
                showSetupSuccess();
            } else {
                Log.d(TAG, "Firmware is upgrading, still not online");
                getDeviceWithDelay(device.getDeviceId());
            }
            return;
        }

        // Otherwise the firmware status chooses the action, and any status without its own case
        // triggers a force download.
        switch (device.getFirmware().getStatus()) { //update firmware status
            default: {
                Log.d(TAG, "Found new firmware on OTA server");
                post(new DeviceDoForceDownloadFirmwareEvent(device.getDeviceId()));
                break;
            }
            // The first status-3 poll starts the 300000 ms clock, and later polls compare against
            // it. With a start at 1000000, a poll at 1200000 keeps polling, while one at 1300001
            // gives up with a failure toast but still reports setup success. Other statuses leave
            // the clock unchanged.
            case 3: { //upgrading
                long currentTime = System.currentTimeMillis();
                if (firmwareUpgradeStartMillis <= -1) {
                    firmwareUpgradeStartMillis = currentTime;
                } else {
                    if (currentTime - firmwareUpgradeStartMillis > 300000L) {
                        firmwareUpgradeStartMillis = -1;
                        view.showToast(AndroidApplication.getStringResource(R.string.firmware_upgrade_failed));
                        showSetupSuccess();
                        return;
                    }
                }
                String brandName = CameraUtils.getModelNameFromDeviceId(device.getDeviceId());
                view.showUpdateFirmwareStatus(AndroidApplication.getStringResource(R.string.firmware_upgrading, brandName, 1, brandName));
                getDeviceWithDelay(device.getDeviceId());
                break;
            }
            case 4: { //downloading
                String brandName = CameraUtils.getModelNameFromDeviceId(device.getDeviceId());
                view.showUpdateFirmwareStatus(AndroidApplication.getStringResource(R.string.firmware_downloading, 1, brandName));
                getDeviceWithDelay(device.getDeviceId());
                break;
            }
            // Shows the force-upgrade text and requests the upgrade; polling resumes from that
            // request's return event.
            case 2: {
                view.showUpdateFirmwareStatus(AndroidApplication.getStringResource(R.string.firmware_force_upgrade, CameraUtils.getModelNameFromDeviceId(device.getDeviceId())));
                post(new DeviceDoForceUpgradeFirmwareEvent(device.getDeviceId()));
                break;
            }
        }
    }
}
