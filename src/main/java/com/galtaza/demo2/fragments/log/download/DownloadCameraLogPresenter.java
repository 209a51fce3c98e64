/*
 * Turns the camera log download's outcomes into view calls and event-bus posts. Success asks the
 * view to email the file, while failure shows a toast and opens device settings, built from the
 * device JSON and owner flag stored in SendCameraLogPreferences. Setup errors become
 * ShowSetupErrorDetailEvent posts with a false second argument. Retry from the no-connection
 * dialog takes the failure path, and cancel clears the back stack.
 */
package com.galtaza.demo2.fragments.log.download;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.NoConnectionDoCancelEvent;
import com.galtaza.demo2.events.NoConnectionDoRetryEvent;
import com.galtaza.demo2.events.show.ShowDeviceSettingEvent;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.events.show.ShowSetupErrorDetailEvent;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.SendCameraLogPreferences;
import com.galtaza.demo2.utils.SetupFailUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;

public class DownloadCameraLogPresenter extends EventListeningPresenter<DownloadCameraLogView> {

    private long pendingRequestId = -1;
    private long lastCheckTime = 0;

    public DownloadCameraLogPresenter() {
        super();
    }

    /**
     * Rebuilds the device from the JSON stored in SendCameraLogPreferences using Gson, then posts
     * it with the stored owner flag.
     */
    void redirectToDeviceSettings() {
        Log.d("Vera", "Send camera log via email return, redirect to device settings screen");
        SendCameraLogPreferences preferences = new SendCameraLogPreferences();
        String deviceStr = preferences.getCurrentDevice();
        Device device = new Gson().fromJson(deviceStr, Device.class);
        boolean isOwner = preferences.getCurrentIsOwner();
        post(new ShowDeviceSettingEvent(device, isOwner));
    }

    void directToHome() {
        post(new FragmentDoClearBackStackEvent());
    }

    @Subscribe
    public void onEvent(Object object) {
    }

    public void onConnectToHomeWifiFailed() {
        post(new ShowSetupErrorDetailEvent(SetupFailUtils.getConnectToHomeWifiError(), false));
    }

    /**
     * The redirect is posted even when no view is attached.
     */
    public void onDownloadCameraLogFailed() {
        Log.d("Setup", "On download camera log failed");
        if (view != null) {
            view.showLoading(false);
            view.showToast(AndroidApplication.getStringResource(R.string.download_device_log_failed_msg));
        }
        redirectToDeviceSettings();
    }

    public void onDownloadCameraLogSuccess(String path) {
        Log.d("Setup", "On download camera log success: " + path);
        if (view != null) {
            view.showLoading(false);
            view.sendCameraLogViaEmail(path);
        }
    }

    public void onGetUuidOrFirmwareVersionFailed() {
        post(new ShowSetupErrorDetailEvent(SetupFailUtils.getUuidOrFirmwareVersionError(), false));
    }

    public void onSendDataToCameraFailed() {
        post(new ShowSetupErrorDetailEvent(SetupFailUtils.getSendDataToCameraError(), false));
    }

    public void onSetTenancyUrlFailed() {
        post(new ShowSetupErrorDetailEvent(SetupFailUtils.getSetTenancyUrlError(), false));
    }

    public void onSetupFail(SetupFailInfo setupFailInfo) {
        post(new ShowSetupErrorDetailEvent(setupFailInfo, false));
    }


    /**
     * A retry is handled as a failure, so it ends at device settings instead of downloading again.
     */
    @Subscribe
    public void onEvent(NoConnectionDoRetryEvent event) {
        onDownloadCameraLogFailed();
    }

    @Subscribe
    public void onEvent(NoConnectionDoCancelEvent event) {
        directToHome();
    }

    @Subscribe
    public void onEvent(ShowFeedbackMessageEvent event) {
        Log.d("Setup", "ShowFeedbackMessageEvent: " + event.getMessage());
    }
}
