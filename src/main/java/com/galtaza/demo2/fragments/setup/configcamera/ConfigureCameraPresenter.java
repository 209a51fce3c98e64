/*
 * Runs the camera setup step that waits for a newly configured camera to come online, by posting
 * request events on the event bus and reacting to their return and error events.
 * checkDeviceActivated records the start time and asks for the camera's extended status. A usable
 * status leads to device loads that repeat, each after a 5000 delay, until the device reports
 * online or the elapsed time passes timeoutSeconds, when a failure result is shown. Progress sent
 * to the view is the elapsed share of that timeout. After pairing, the presenter either finishes
 * setup or activates the cloud trial, and a separate command session fetches camera info and reads
 * its block_pu_upgrade value.
 */
package com.galtaza.demo2.fragments.setup.configcamera;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.events.DeviceDoActivateCloudEvent;
import com.galtaza.demo2.events.DeviceDoActivateCloudReturnEvent;
import com.galtaza.demo2.events.DeviceDoCheckStatusExtEvent;
import com.galtaza.demo2.events.DeviceDoCheckStatusExtReturnEvent;
import com.galtaza.demo2.events.DeviceDoLoadReturnEvent;
import com.galtaza.demo2.events.DeviceSetupDoLoadEvent;
import com.galtaza.demo2.events.GetServerInfoEvent;
import com.galtaza.demo2.events.GetServerInfoReturnEvent;
import com.galtaza.demo2.events.NoConnectionDoCancelEvent;
import com.galtaza.demo2.events.NoConnectionDoRetryEvent;
import com.galtaza.demo2.events.error.DeviceDoCheckStatusEventError;
import com.galtaza.demo2.events.error.DeviceSetupDoLoadEventError;
import com.galtaza.demo2.events.show.ShowSetupChangeDeviceNameEvent;
import com.galtaza.demo2.events.show.ShowSetupErrorDetailEvent;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.SetupFailUtils;
import com.galtaza.demo2.utils.SetupTrackUtils;
import com.utils.DeviceCap;

import java.io.IOException;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;

public class ConfigureCameraPresenter extends EventListeningPresenter<ConfigureCameraView> {
    /**
     * Created in the constructor, so it is bound to the constructing thread's Looper;
     * command-session callbacks are re-posted through it before they touch the view.
     */
    private Handler handler;
    /**
     * Set only by checkDeviceActivated and read by every timeout check, computeProgress and
     * trackSetupSuccess, so checkDeviceActivated must run before any return event arrives or these
     * reads hit a null field.
     */
    Calendar startTime;
    SetupCameraPreferences preferences;
    private Device setupDevice;
    private CommandSession commandSession;
    /**
     * Reason recorded for a later timeout: 0 is none, 5 means no device came back or the load
     * failed with a non-IO error, and 6 means the device was found but offline.
     */
    private int subErrorCode = 0;

    /**
     * Total wait before giving up, in seconds; every use multiplies it by 1000 to compare against
     * millisecond time differences.
     */
    private long timeoutSeconds = 180;

    public ConfigureCameraPresenter() {
        preferences = new SetupCameraPreferences();
        handler = new Handler();

        int deviceType = preferences.getDeviceType();

        // A stored device type of 5 raises the wait from 180 to 420 seconds.
        if (deviceType == 5)
            timeoutSeconds = 420;
    }

    /**
     * Starts or restarts the polling cycle, and resetting startTime here also resets the timeout
     * window and the progress to near zero.
     */
    public void checkDeviceActivated() {
        startTime = CalendarUtils.getCurrentTime();
        post(new DeviceDoCheckStatusExtEvent(preferences.getCameraUUID()));

        if (view != null) view.showLoading(true);
    }

    /**
     * Subscribes to every posted event type and ignores it.
     */
    @Subscribe
    public void onEvent(Object event) {
    }

    @Subscribe
    public void onEvent(NoConnectionDoRetryEvent inputEvent) {
        // Retrying after a lost connection restarts the whole cycle from the status check, with a
        // fresh start time.
        checkDeviceActivated();
    }

    @Subscribe
    public void onEvent(NoConnectionDoCancelEvent inputEvent) {
        directToHome();
    }

    private void directToHome() {
        post(new FragmentDoClearBackStackEvent());
    }

    public void directToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }

    public void getServerInfo() {
        post(new GetServerInfoEvent());
    }

    @Subscribe
    public void onEvent(DeviceDoLoadReturnEvent event) {
        if (view != null) {
            if(event.getDevice() != null) {
                setupDevice = event.getDevice();
                Log.d("Setup", "Check device available response, isOnline? " + setupDevice.isOnline());

                if (setupDevice.isOnline()) {
                    subErrorCode = 0;
                    view.updateSetupProgress(100);
                    view.onSetupDeviceOnline();

                    trackSetupSuccess();
                    return;
                } else {
                    subErrorCode = 6;
                }
            } else{
                subErrorCode = 5;
                Log.d("Setup", "Check device available response, no device found on server");
            }

            // The test is strict: with 180 seconds the limit is 180000 ms, so 180000 ms elapsed
            // still retries and 180001 ms times out.
            boolean isTimeout = (CalendarUtils.getCurrentTime().getTimeInMillis() - startTime.getTimeInMillis()) > timeoutSeconds * 1000;
            if(isTimeout) {
                handleSetupTimeout();
                return;
            }

            // The reply to this delayed load comes back to this handler or to the load-error
            // handler, which closes the polling loop.
            postDelay(new DeviceSetupDoLoadEvent(preferences.getCameraUUID()), 5000);

            view.showLoading(true);
            view.updateSetupProgress(computeProgress());
        }
    }

    @Subscribe
    public void onEvent(DeviceSetupDoLoadEventError event) {
        if (view != null) {
            Throwable error = event != null ? event.getError() : null;

            // A null error or an IOException counts as a transient failure and resets subErrorCode
            // to 0, overwriting an earlier 6, so a timeout after it stores no sub-code.
            if(error != null && !(error instanceof IOException)) {
                subErrorCode = 5;
                Log.d("Setup", "Setup - Device do load event error: " + error.getMessage());
            } else{
                subErrorCode = 0;
                Log.d("Setup", "Setup - Device do load event error.");
            }

            boolean isTimeout = (CalendarUtils.getCurrentTime().getTimeInMillis() - startTime.getTimeInMillis()) > timeoutSeconds * 1000;
            if(isTimeout) {
                handleSetupTimeout();
                return;
            }

            Log.d("Setup", "Try to reload device info.");
            postDelay(new DeviceSetupDoLoadEvent(preferences.getCameraUUID()), 5000);

            view.showLoading(true);
            view.updateSetupProgress(computeProgress());
        }
    }

    @Subscribe
    public void onEvent(DeviceDoCheckStatusEventError event) {
        if (view != null) {
            if(event == null || TextUtils.isEmpty(event.getMessage())) {
                Log.d("Setup", "Check device status error.");
            } else {
                Log.d("Setup", "Check device status error: " + event.getMessage());
            }

            boolean isTimeout = (CalendarUtils.getCurrentTime().getTimeInMillis() - startTime.getTimeInMillis()) > timeoutSeconds * 1000;
            if(isTimeout) {
                handleSetupTimeout();
                return;
            }

            Log.d("Setup", "Try to reload device status.");
            postDelay(new DeviceDoCheckStatusExtEvent(preferences.getCameraUUID()), 5000);

            view.showLoading(true);
            view.updateSetupProgress(computeProgress());
        }
    }

    private void handleSetupTimeout() {
        if(view != null) {
            Log.d("Setup", "Checking device available timeout, subErrCode: " + subErrorCode);

            // A code of 0 is not written, so whatever sub-code the preferences already hold is
            // left as it was.
            if(subErrorCode != 0)
                preferences.putSetupSubErrorCode(String.valueOf(subErrorCode));

            view.showFailedResult(SetupFailUtils.getCheckingCameraOnlineFailError());
            view.showLoading(false);
        }
    }

    /**
     * Integer percentage of the timeout that has elapsed: 90000 ms of 180000 gives 100 * 90000 /
     * 180000 = 50, and multiplying before dividing keeps the division from dropping everything to
     * 0.
     */
    private int computeProgress() {
        Calendar currentTime = CalendarUtils.getCurrentTime();

        long deltaTime = currentTime.getTimeInMillis() - startTime.getTimeInMillis();
        long timeoutMS = timeoutSeconds * 1000;

        int progress = (int)(100 * deltaTime / timeoutMS);

        return progress;
    }

    /**
     * The reply arrives as a DeviceDoActivateCloudReturnEvent, handled below.
     */
    void activateCloud(String deviceId) {
        post(new DeviceDoActivateCloudEvent(deviceId));
    }

    @Subscribe
    public void onEvent(DeviceDoActivateCloudReturnEvent event) {
        if (view != null) {
            if (event.getError() != null) {
                if (event.isNetworkError()) {
                    boolean isTimeout = (CalendarUtils.getCurrentTime().getTimeInMillis() - startTime.getTimeInMillis()) > timeoutSeconds * 1000;

                    if (isTimeout) {
                        handleSetupTimeout();
                        return;
                    }

                    // setupDevice must already be set, by a load reply or setSetupDevice, or this
                    // call hits a null field.
                    activateCloud(setupDevice.getDeviceId());
                } else{
                    finishSetupDevice();
                }
            } else{
                view.showTrialSucceed(event.getSubcribeUrl(), event.getMessage());
            }
        }
    }

    void directToChangeDeviceName(int deviceType) {
        post(new ShowSetupChangeDeviceNameEvent(deviceType));
    }

    void finishSetupDevice() {
        if (view != null) {
            view.showLoading(false);
            view.onSetupDeviceDone();
        }
    }

    @Subscribe
    public void onEvent(GetServerInfoReturnEvent event) {
        if (event.getServerInfo() != null) {
            Log.d("Setup", "Device still has Internet connection while setup, show warning message");

            if (view != null)
                view.showNetworkWarningDialog();
        }
    }

    /**
     * Requires setupDevice to be non-null; a camera that is already connected or has used its
     * trial skips cloud activation.
     */
    public void doPairSucceedTask() {
        if (view != null) view.updateSetupProgress(100);

        if (setupDevice.isConnectedCamera() || setupDevice.isConnectionTrialUsed())
            finishSetupDevice();
        else {
            activateCloud(setupDevice.getDeviceId());
        }
    }

    /**
     * setCommandSession must be called first, because the request is sent through commandSession.
     */
    public void getCamInfo() {
        CommandRequest request = new CommandRequest();
        request.setCommand("get_caminfo");
        request.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d("Nora", "on get cam info failed");

                // The callbacks may run off the handler's thread, so view work is re-posted, and
                // view is checked again inside run because it can be detached before the runnable
                // executes.
                if (view != null)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;
                            view.onGetCamInfoFailed();
                        }
                    });
            }

            @Override
            public void onCommandResponse(final String key, final String response) {
                Log.d("Nora", "on get cam info success, res: " + response);
                if (view != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            // A reply counts only if it begins with the command key; for example a
                            // reply not starting with the key leads straight to
                            // onGetCamInfoFailed.
                            if(response != null && response.startsWith(key)) {
                                handleCamInfoResponse(key, response);
                            } else{
                                view.onGetCamInfoFailed();
                            }
                        }
                    });
                }
            }
        });

        commandSession.sendCommandRequest(request);
    }

    private void handleCamInfoResponse(String prefix, String response) {
        if(view == null) return;

        if(response != null && response.startsWith(prefix)) {
            // Skip the command prefix and the two separator characters that follow it
            String sub = response.length() >= prefix.length() + 2 ? response.substring(prefix.length() + 2) : "";

            if(!TextUtils.isEmpty(sub)) {
                String[] camInfos;

                // The settings after the prefix are '&'-separated pairs; text without '&' is
                // treated as a single pair.
                if(sub.contains("&")) {
                    camInfos = sub.split("&");
                } else{
                    camInfos = new String[]{sub};
                }

                // Stays -1 when the block_pu_upgrade= key is missing, has no value, or its value
                // is not an integer, and the view receives -1 in those cases.
                int blockInt = -1;

                if(CameraUtils.containsKey(camInfos, "block_pu_upgrade=")) {
                    String blockPuUpgrade = CameraUtils.getCamInfoValue(camInfos, "block_pu_upgrade=");
                    if(blockPuUpgrade != null) {
                        try {
                            blockInt = Integer.parseInt(blockPuUpgrade);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if(view != null) view.updateBlockPuUpgrade(blockInt);
            } else{
                Log.d("Nora", "Invalid cam settings: " + sub);

                if(view != null) view.onGetCamInfoFailed();
            }
        } else{
            Log.d("Nora", "Invalid cam info response: " + response);

            if(view != null) view.onGetCamInfoFailed();
        }
    }

    public void onGetUuidOrFirmwareVersionFailed() {
       onSetupFail(SetupFailUtils.getUuidOrFirmwareVersionError());
    }

    public void onConnectToHomeWifiFailed() {
        onSetupFail(SetupFailUtils.getConnectToHomeWifiError());
    }

    public void onSetTenancyUrlFailed() {
        onSetupFail(SetupFailUtils.getSetTenancyUrlError());
    }

    public void onSendDataToCameraFailed() {
        onSetupFail(SetupFailUtils.getSendDataToCameraError());
    }

    public void onSetupFailed() {
       onSetupFail(SetupFailUtils.getUnknownError());
    }

    /**
     * Every setup failure path clears the stored Wi-Fi setup info before it shows the error
     * details.
     */
    public void onSetupFail(SetupFailInfo failInfo) {
        preferences.clearSetupWifiInfo();
        post(new ShowSetupErrorDetailEvent(failInfo));
    }

    public Device getSetupDevice() {
        return setupDevice;
    }

    public void setCommandSession(CommandSession commandSession) {
        this.commandSession = commandSession;
    }

    public void setSetupDevice(Device setupDevice) {
        this.setupDevice = setupDevice;
    }

    @Subscribe
    public void onEvent(DeviceDoCheckStatusExtReturnEvent event) {
        if (view != null) {
            if (event.getDeviceStatus() != null) {
                if (event.getDeviceStatus().getDeviceStatus() != 4) {
                    post(new DeviceSetupDoLoadEvent(preferences.getCameraUUID()));
                } else {
                    //Direct to Failed UUID not in master list screen
                    view.showLoading(false);
                    view.showFailedResult(SetupFailUtils.getUUIDNotInMasterListSetupError());
                }
            } else {
                boolean isTimeout = (CalendarUtils.getCurrentTime().getTimeInMillis() - startTime.getTimeInMillis()) > timeoutSeconds * 1000;
                if(isTimeout) {
                    handleSetupTimeout();
                    return;
                }

                postDelay(new DeviceDoCheckStatusExtEvent(preferences.getCameraUUID()), 5000);
                view.showLoading(true);
            }

            view.updateSetupProgress(computeProgress());
        }
    }

    /**
     * Reports the setup duration in milliseconds since startTime, together with the camera SSID,
     * model and firmware version from preferences.
     */
    private void trackSetupSuccess() {
        long deltaTime = CalendarUtils.getCurrentTime().getTimeInMillis() - startTime.getTimeInMillis();

        SetupTrackUtils.trackSetupSuccessEvent(preferences.getCameraSsid(), DeviceCap.getModelFromUdid(preferences.getCameraUUID()), preferences.getFirmwareVersion(),
                deltaTime);
    }
}
