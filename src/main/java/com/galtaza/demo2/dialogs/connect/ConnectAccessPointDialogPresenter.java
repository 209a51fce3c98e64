/*
 * Turns connect-dialog actions into events by calling the inherited post: showConfigureCamera
 * wraps the connection details in a ShowConfigureCameraEvent, and connectToAccessPoint sends SSID,
 * key and a WEP flag as a SetupDoConnectAccessPointEvent.
 */
package com.galtaza.demo2.dialogs.connect;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.SetupDoConnectAccessPointEvent;
import com.galtaza.demo2.events.show.ShowConfigureCameraEvent;

public class ConnectAccessPointDialogPresenter extends EventListeningPresenter<ConnectAccessPointDialogView> {

  void showConfigureCamera(String ssid, String pass, String securityType, int deviceType, String bssid) {
    post(new ShowConfigureCameraEvent(ssid, pass, securityType, deviceType, bssid));
  }

  public void connectToAccessPoint(String ssid, String pass, boolean isWEP) {
    post(new SetupDoConnectAccessPointEvent(ssid, pass, isWEP));
  }

}
