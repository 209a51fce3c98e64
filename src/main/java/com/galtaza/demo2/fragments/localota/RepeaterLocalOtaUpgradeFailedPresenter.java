/*
 * Turns user actions on the failure screen into event-bus posts, each method posting one event for
 * other components to handle. It also caches a Wi-Fi vendor description. loadWifiVendor posts a
 * request carrying the stored BSSID, and the reply arrives through onEvent, which fills wifiVendor
 * for getWifiVendor to return.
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

public class RepeaterLocalOtaUpgradeFailedPresenter extends EventListeningPresenter<RepeaterLocalOtaUpgradeFailedView> {
    /**
     * Stays null until a GetWiFiVendorReturnEvent has been received.
     */
    String wifiVendor;

    public void retryUpgrade(int deviceSubType) {
        post(new ShowLocalOtaUpgradePrepareEvent(deviceSubType));
    }
    public void retryDownload() {
        post(new ShowLocalOtaDownloadingEvent());
    }

    public void directToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }

    public void sendFeedbackToServer(FeedbackInfo feedbackInfo) {
        post(new SendUserFeedbackEvent(feedbackInfo));
    }

    public void loadWifiVendor() {
        SetupCameraPreferences prefs = new SetupCameraPreferences();
        post(new GetWiFiVendorEvent(prefs.getNetworkBssid()));
    }

    public String getWifiVendor() {
        return wifiVendor;
    }

    @Subscribe
    public void onEvent(GetWiFiVendorReturnEvent event) {
        SetupCameraPreferences prefs = new SetupCameraPreferences();
        // A null vendor name is replaced by "Unknown", and the stored BSSID follows in
        // parentheses, as in "Unknown (<bssid>)".
        wifiVendor = String.format("%s (%s)", event.getVendorName() != null ? event.getVendorName() : "Unknown", prefs.getNetworkBssid());
    }

    @Subscribe
    public void onEvent(Object forSubscribe) {

    }
}
