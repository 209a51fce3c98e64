/*
 * Presenter for the upgrade-failed screen that turns user choices into posted events: restart the
 * download, re-run the upgrade for a device type, return to setup welcome, or send feedback. It
 * can also request the Wi-Fi vendor for the stored network BSSID and keeps the formatted reply.
 */
package com.galtaza.demo2.fragments.localota;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.GetWiFiVendorEvent;
import com.galtaza.demo2.events.GetWiFiVendorReturnEvent;
import com.galtaza.demo2.events.SendUserFeedbackEvent;
import com.galtaza.demo2.events.show.ShowLocalOtaDownloadingEvent;
import com.galtaza.demo2.events.show.ShowLocalOtaUpgradePrepareEvent;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.fragments.feedback.FeedbackInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;

import org.greenrobot.eventbus.Subscribe;

public class LocalOtaUpgradeFailedPresenter extends EventListeningPresenter<LocalOtaUpgradeFailedView> {

    /**
     * This stays null until a GetWiFiVendorReturnEvent is handled, so getWifiVendor returns null
     * before then.
     */
    String wifiVendor;

    public String getWifiVendor() {
        return wifiVendor;
    }

    public void loadWifiVendor() {
        SetupCameraPreferences preferences = new SetupCameraPreferences();
        post(new GetWiFiVendorEvent(preferences.getNetworkBssid()));
    }

    public void retryDownload() {
        post(new ShowLocalOtaDownloadingEvent());
    }

    public void retryUpgrade(int deviceType) {
        post(new ShowLocalOtaUpgradePrepareEvent(deviceType));
    }

    public void sendFeedbackToServer(FeedbackInfo feedbackInfo) {
        post(new SendUserFeedbackEvent(feedbackInfo));
    }

    public void directToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }

    @Subscribe
    public void onEvent(GetWiFiVendorReturnEvent event) {
        SetupCameraPreferences preferences = new SetupCameraPreferences();
        // A null vendor name becomes Unknown; for example, a stored BSSID b gives "Unknown (b)".
        // The BSSID is read again from preferences, not taken from the event.
        wifiVendor = String.format("%s (%s)", event.getVendorName() != null ? event.getVendorName() : "Unknown", preferences.getNetworkBssid());
    }

    @Subscribe
    public void onEvent(Object event) {

    }
}
