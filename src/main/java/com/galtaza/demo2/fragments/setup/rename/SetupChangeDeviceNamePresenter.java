/*
 * Turns the fragment's rename requests into event-bus posts and maps the replies back onto the
 * view. A device rename posts DeviceDoUpdateEvent, whose reply always counts as success. A
 * repeater rename posts UpdateRepeaterEvent, whose reply counts as failure when it carries an
 * error. Any ShowFeedbackMessageEvent is reported as a failure. Separately, loadWifiVendor asks
 * for the vendor of the stored network BSSID, and the reply only feeds a setup-success tracking
 * record.
 */
package com.galtaza.demo2.fragments.setup.rename;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.DeviceDoUpdateEvent;
import com.galtaza.demo2.events.DeviceDoUpdateReturnEvent;
import com.galtaza.demo2.events.GetWiFiVendorEvent;
import com.galtaza.demo2.events.GetWiFiVendorReturnEvent;
import com.galtaza.demo2.events.UpdateRepeaterEvent;
import com.galtaza.demo2.events.UpdateRepeaterReturnEvent;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.events.show.ShowSetupDoneEvent;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.TrackUtils;
import com.utils.DeviceCap;

import org.greenrobot.eventbus.Subscribe;

public class SetupChangeDeviceNamePresenter extends EventListeningPresenter<SetupChangeDeviceNameView> {
    /**
     * Builds the tracking record from the vendor and BSSID, plus the model derived from the stored
     * camera UUID and the stored firmware version.
     */
    private void trackSetupSuccess(String vendor, String bssid) {
        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        TrackUtils.trackWifiVendorInfo("Setup Success", vendor, bssid, DeviceCap.getModelFromUdid(setupCameraPreferences.getCameraUUID()),
                setupCameraPreferences.getFirmwareVersion());
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    void requestDeviceUpdate(String uuid, String deviceName) {
        post(new DeviceDoUpdateEvent(uuid, deviceName));
    }

    void requestRepeaterUpdate(String deviceId, String repeaterMac, String repeaterName) {
        post(new UpdateRepeaterEvent(deviceId, repeaterMac, repeaterName));
    }

    void showSetupDone(int deviceType) {
        post(new ShowSetupDoneEvent(deviceType));
    }

    /**
     * Any feedback message received while subscribed counts as a failed rename. With no view set,
     * the event is dropped, as in the other reply handlers.
     */
    @Subscribe
    public void onEvent(ShowFeedbackMessageEvent event) {
        if (this.view != null) {
            this.view.onChangeDeviceNameFailed();
        }
    }

    @Subscribe
    public void onEvent(DeviceDoUpdateReturnEvent event) {
        if (this.view != null) {
            this.view.onChangeDeviceNameSuccess();
        }
    }

    @Subscribe
    public void onEvent(UpdateRepeaterReturnEvent event) {
        // An error on the reply means failure; with no error the repeater rename succeeded.
        if (event.getError() != null) {
            if (this.view != null) {
                this.view.onChangeDeviceNameFailed();
            }
        } else {
            if (this.view != null) {
                this.view.onChangeDeviceNameSuccess();
            }
        }
    }

    public void loadWifiVendor() {
        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        // The reply is handled in onEvent(GetWiFiVendorReturnEvent).
        post(new GetWiFiVendorEvent(setupCameraPreferences.getNetworkBssid()));
    }

    @Subscribe
    public void onEvent(GetWiFiVendorReturnEvent event) {
        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        // The BSSID is read again from preferences rather than taken from the event.
        trackSetupSuccess(event.getVendorName(), setupCameraPreferences.getNetworkBssid());
    }
}
