/*
 * Turns the fragment's requests and setup outcomes into navigation events posted through its base
 * class. Each failure kind maps to a specific SetupFailUtils error wrapped in
 * ShowSetupErrorDetailEvent. Success leads to ShowDeviceActivatedEvent, and a low-battery
 * dismissal leads to ShowSetupWelcomeEvent. The class holds no state of its own.
 */
package com.galtaza.demo2.fragments.setup.manualwifi;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowCameraWifiEvent;
import com.galtaza.demo2.events.show.ShowConfigureCameraEvent;
import com.galtaza.demo2.events.show.ShowDeviceActivatedEvent;
import com.galtaza.demo2.events.show.ShowSetupErrorDetailEvent;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.utils.SetupFailUtils;

import org.greenrobot.eventbus.Subscribe;

public class ManualSetWifiPresenter extends EventListeningPresenter<ManualSetWifiView> {
    public void startGetCameraWifi() {
        post(new ShowCameraWifiEvent());
    }

    /**
     * Package-private, so only callers in this package, such as the fragment, can use it. All
     * values are passed through to the event unchanged.
     */
    void configureCamera(String wifiSsid, String password, String securityType, int deviceType, String cameraSsid) {
        post(new ShowConfigureCameraEvent(wifiSsid, password, securityType, deviceType, cameraSsid));
    }

    /**
     * Declared with parameter type Object, so the event bus delivers every posted event type here;
     * the body ignores them.
     */
    @Subscribe
    public void onEvent(Object e) {

    }

    public void onConnectToHomeWifiFailed() {
        post(new ShowSetupErrorDetailEvent(SetupFailUtils.getConnectToHomeWifiError()));
    }

    public void onGetUuidOrFirmwareVersionFailed() {
        post(new ShowSetupErrorDetailEvent(SetupFailUtils.getUuidOrFirmwareVersionError()));
    }

    public void onSetTenancyUrlFailed() {
        post(new ShowSetupErrorDetailEvent(SetupFailUtils.getSetTenancyUrlError()));
    }

    /**
     * The generic failure callback has no specific cause, so it maps to the unknown error.
     */
    public void onSetupFailed() {
        post(new ShowSetupErrorDetailEvent(SetupFailUtils.getUnknownError()));
    }

    public void onSendDataToCameraFailed() {
        post(new ShowSetupErrorDetailEvent(SetupFailUtils.getSendDataToCameraError()));
    }

    public void onSetupSuccess() {
        post(new ShowDeviceActivatedEvent());
    }

    public void directToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }
}
