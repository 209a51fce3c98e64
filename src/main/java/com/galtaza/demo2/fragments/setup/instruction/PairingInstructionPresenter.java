/*
 * Drives the continue flow. The first press posts an event to load device info, and later presses
 * reuse the cached result. Once info is available, it either reports the device limit or asks the
 * view for the Wi-Fi picker. A chosen SSID arriving as an event is passed to the view to start
 * connecting. The class also posts the events for the configure-Wi-Fi, connection error and
 * no-network screens. The continue button stays disabled while a request is pending and is
 * re-enabled when a result or network error arrives.
 */
package com.galtaza.demo2.fragments.setup.instruction;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.DevicesInfoDoLoadEvent;
import com.galtaza.demo2.events.DevicesInfoReturnEvent;
import com.galtaza.demo2.events.NetworkErrorEvent;
import com.galtaza.demo2.events.SetupDoConnectToCameraEvent;
import com.galtaza.demo2.events.ShowNoNetworkEvent;
import com.galtaza.demo2.events.show.ShowConfigureWifiEvent;
import com.galtaza.demo2.events.show.ShowSetupErrorDetailEvent;
import com.galtaza.demo2.models.responses.UserDevicesInfo;
import com.galtaza.demo2.persistances.SetupWifiPreferences;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupFailUtils;

import org.greenrobot.eventbus.Subscribe;

public class PairingInstructionPresenter extends EventListeningPresenter<PairingInstructionView> {
    /**
     * Null until the first DevicesInfoReturnEvent, and set back to null whenever an event carries
     * no info.
     */
    private UserDevicesInfo devicesInfo;

    /**
     * Null info counts as no limit, so it leads to the Wi-Fi picker.
     */
    private void proceedAfterDevicesInfo() {
        if (this.view != null) {
            // enable button
            view.setContinueButtonEnabled(true);

            if (devicesInfo != null && devicesInfo.deviceLimitReached()) {
                view.showDeviceLimitReached(devicesInfo.getMaxDeviceNo());
            } else {
                view.showWifiListDialog();
            }
        }
    }

    void showConfigureWifi(int deviceType) {
        SetupWifiPreferences wifiPreferences = new SetupWifiPreferences();
        this.post(new ShowConfigureWifiEvent(wifiPreferences.getCurrentSetupSSID(), wifiPreferences.getCurrentSetupWifiSecurityType(), deviceType));
    }

    void showConnectError() {
        post(new ShowSetupErrorDetailEvent(SetupFailUtils.getCannotConnectToCameraNetworkError()));
    }

    public void loadDevicesInfo() {
        if (view != null) {
            view.showLoading(true);
        }

        this.post(new DevicesInfoDoLoadEvent());
    }

    /**
     * Example: on the first press info is null, so the button is disabled, loading is shown and a
     * load event is posted. A later press goes straight to proceedAfterDevicesInfo.
     */
    public void onClickContinueButton() {
        if (view != null) {
            view.setContinueButtonEnabled(false);
        }

        if (devicesInfo == null) {
            loadDevicesInfo();
        } else {
            proceedAfterDevicesInfo();
        }
    }

    // -------------------------------------------
    // EVENT HANDLERS
    // -------------------------------------------
    @Subscribe
    public void onEvent(NetworkErrorEvent event) {
        if (this.view != null) {
            view.showLoading(false);

            // enable continue button
            // to allow user reload devices list
            view.setContinueButtonEnabled(true);

            this.post(new ShowNoNetworkEvent());
        }
    }

    /**
     * Null info while online still goes on to the Wi-Fi picker; only null info while offline leads
     * to the no-network event. That event is posted even when no view is attached.
     */
    @Subscribe
    public void onEvent(DevicesInfoReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
        }

        devicesInfo = event.getUserDevicesInfo();

        if (devicesInfo == null && !NetworkUtils.isOnline()) {
            if (view != null) {
                // online request is failed
                // enable continue button
                // to allow user reload devices list
                view.setContinueButtonEnabled(true);
            }
            this.post(new ShowNoNetworkEvent());
        } else {
            proceedAfterDevicesInfo();
        }
    }

    /**
     * Each SSID event goes straight to the view, which saves it and starts the connection task.
     */
    @Subscribe
    public void onEvent(SetupDoConnectToCameraEvent event) {
        if (this.view != null) {
            view.startConnectingToCameraTask(event.getSsid());
        }
    }
}
