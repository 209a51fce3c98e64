/*
 * Turns actions and setup outcomes from the fragment into events sent with the base presenter's
 * post method. It also passes SetupDoConnectAccessPointEvent from the event bus back to the bound
 * view. Each failure method takes a specific SetupFailInfo from SetupFailUtils and posts it inside
 * a ShowSetupErrorDetailEvent. The fragment calls start in onViewCreated and stop in
 * onDestroyView.
 */
package com.galtaza.demo2.fragments.setup.camerawifi;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.SetupDoConnectAccessPointEvent;
import com.galtaza.demo2.events.show.ShowConfigureCameraEvent;
import com.galtaza.demo2.events.show.ShowDeviceActivatedEvent;
import com.galtaza.demo2.events.show.ShowManualSetWifiEvent;
import com.galtaza.demo2.events.show.ShowSetupErrorDetailEvent;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.persistances.SetupWifiPreferences;
import com.galtaza.demo2.utils.SetupFailUtils;

import org.greenrobot.eventbus.Subscribe;

public class CameraWifiPresenter extends EventListeningPresenter<CameraWifiView> {

    /**
     * Package-private: only code in this package, such as the fragment, can ask for the
     * configure-camera screen.
     */
    void showConfigureCamera(String ssid, String password, String security, int deviceType, String BSSID) {
        post(new ShowConfigureCameraEvent(ssid, password, security, deviceType, BSSID));
    }

    /**
     * Pre-fills the manual entry screen with the SSID and security type cached in
     * SetupWifiPreferences.
     */
    public void directToManualSetWifi() {
        SetupWifiPreferences setupWifiPreferences = new SetupWifiPreferences();
        post(new ShowManualSetWifiEvent(setupWifiPreferences.getCurrentSetupSSID(), setupWifiPreferences.getCurrentSetupWifiSecurityType()));
    }

    public void directToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }

    public void onConnectToHomeWifiFailed() {
        SetupFailInfo error = SetupFailUtils.getConnectToHomeWifiError();
        post(new ShowSetupErrorDetailEvent(error));
    }

    /**
     * Delivered by the event bus while the presenter is listening. The view is used without a null
     * check here.
     */
    @Subscribe
    public void onEvent(SetupDoConnectAccessPointEvent event) {
        view.connectToAccessPoint(event.getSsid(), event.getPassword(), event.isWep());
    }

    public void onGetUuidOrFirmwareVersionFailed() {
        SetupFailInfo error = SetupFailUtils.getUuidOrFirmwareVersionError();
        post(new ShowSetupErrorDetailEvent(error));
    }

    /**
     * Calls the view only when one is attached.
     */
    public void onQueryCamWifiListEmpty() {
        if (view != null) {
            view.showQueryCameraListEmpty();
        }
    }

    public void onSendDataToCameraFailed() {
        SetupFailInfo error = SetupFailUtils.getSendDataToCameraError();
        post(new ShowSetupErrorDetailEvent(error));
    }

    public void onSetTenancyUrlFailed() {
        SetupFailInfo error = SetupFailUtils.getSetTenancyUrlError();
        post(new ShowSetupErrorDetailEvent(error));
    }

    public void onSetupFailed() {
        SetupFailInfo error = SetupFailUtils.getUnknownError();
        post(new ShowSetupErrorDetailEvent(error));
    }

    public void onSetupSuccess() {
        post(new ShowDeviceActivatedEvent());
    }

    /**
     * Retrying pairing is the same as going back to the welcome screen.
     */
    public void retryPairingProcess() {
        directToSetupWelcome();
    }
}
