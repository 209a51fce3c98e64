/*
 * Links the rename screen to an event bus: its methods post request events, and its subscribers
 * turn the returning events into view callbacks. An update result that carries an error, and any
 * feedback-message event, become a failure callback; an update result without an error becomes
 * success. Separately, a Wi-Fi vendor lookup keyed by the saved network BSSID ends in a "Setup
 * Success" tracking record.
 */
package com.galtaza.demo2.fragments.setup.rename;

import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.presenter.EventListeningPresenter;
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

public class SetupChangeRepeaterNamePresenter extends EventListeningPresenter<SetupChangeRepeaterNameView> {

    /**
     * Joins the vendor and MAC with the model derived from the camera UUID and the firmware
     * version from setup preferences.
     */
    private void trackSetupSuccess(String vendor, String mac) {
        SetupCameraPreferences cameraPreferences = new SetupCameraPreferences();
        TrackUtils.trackWifiVendorInfo("Setup Success", vendor, mac, DeviceCap.getModelFromUdid(cameraPreferences.getCameraUUID()), cameraPreferences.getFirmwareVersion());
    }

    void updateRepeater(String deviceId, String repeaterMac,  String name) {
        post(new UpdateRepeaterEvent(deviceId, repeaterMac, name));
    }

    void showSetupDone(int deviceType) {
        post(new ShowSetupDoneEvent(deviceType));
    }

    public void directToHome() {
        post(new FragmentDoClearBackStackEvent());
    }

    public void loadWifiVendor(){
        SetupCameraPreferences cameraPrefs = new SetupCameraPreferences();
        post(new GetWiFiVendorEvent(cameraPrefs.getNetworkBssid()));
    }

    /**
     * Subscribes to every posted object and does nothing with it.
     */
    @Subscribe
    public void onEvent(Object o) {
    }

    /**
     * Any feedback message counts as a failed rename, whatever its content.
     */
    @Subscribe
    public void onEvent(ShowFeedbackMessageEvent event) {
        if (view != null) {
            view.onChangeDeviceNameFailed();
        }
    }

    @Subscribe
    public void onEvent(UpdateRepeaterReturnEvent event) {

        // Both branches skip the callback when no view is set.
        if (event.getError() != null) {
            if (view != null) {
                view.onChangeDeviceNameFailed();
            }
        } else {
            if (view != null) {
                view.onChangeDeviceNameSuccess();
            }
        }
    }

    /**
     * The BSSID is read from preferences again when the result arrives; the event itself supplies
     * only the vendor name.
     */
    @Subscribe
    public void onEvent(GetWiFiVendorReturnEvent event){
        SetupCameraPreferences cameraPrefs = new SetupCameraPreferences();
        trackSetupSuccess(event.getVendorName(), cameraPrefs.getNetworkBssid());
    }
}
