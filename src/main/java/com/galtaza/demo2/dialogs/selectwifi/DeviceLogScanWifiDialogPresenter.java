/*
 * Presenter for the device-log wifi scan dialog: connectToAccessPoint posts a
 * SetupDoConnectToCameraEvent carrying the chosen BSSID, and a scan timeout does nothing.
 */
package com.galtaza.demo2.dialogs.selectwifi;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.SetupDoConnectToCameraEvent;

public class DeviceLogScanWifiDialogPresenter extends EventListeningPresenter<DeviceLogScanWifiDialogView> {

    public void onScanWifiTimeOut() {
    }

    public void connectToAccessPoint(String bssid) {
        post(new SetupDoConnectToCameraEvent(bssid));
    }
}
