/*
 * Turns the fragment's navigation requests into events posted through the base presenter: continue
 * to camera configuration with the collected Wi-Fi details, return to the setup welcome screen, or
 * open the camera Wi-Fi list.
 */
package com.galtaza.demo2.fragments.setup.configwifi;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowCameraWifiEvent;
import com.galtaza.demo2.events.show.ShowConfigureCameraEvent;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;

import org.greenrobot.eventbus.Subscribe;

public class ConfigureWifiPresenter extends EventListeningPresenter<ConfigureWifiView>{

    /**
     * Package-private and called from goToConfigureCamera; camType carries the fragment's
     * deviceType argument.
     */
    void showConfigureCamera(String ssid, String password, String securityType, int camType, String bssid) {
        post(new ShowConfigureCameraEvent(ssid, password, securityType, camType, bssid));
    }

    public ConfigureWifiPresenter(){

    }

    @Subscribe
    public void onEvent(Object event) {
    }

    public void directToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }

    public void startGetCameraWifi() {
        post(new ShowCameraWifiEvent());
    }
}
