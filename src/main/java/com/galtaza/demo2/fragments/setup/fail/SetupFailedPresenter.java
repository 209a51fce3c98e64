/*
 * Drives the setup-failure screen by posting navigation and request events and by pushing cached
 * results to the view. It reads two entries from the app's simple cache. The first is a
 * registration error that, combined with the given fail info, becomes the error code forwarded to
 * the router info screen. The second is a forced OTA firmware list, handed to the view when it is
 * nonempty. Vendor lookup takes two steps: loadWifiVendor posts the saved BSSID, and the
 * GetWiFiVendorReturnEvent handler records tracking and fills wifiVendor, which stays null until
 * that reply arrives.
 */
package com.galtaza.demo2.fragments.setup.fail;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.GetWiFiVendorEvent;
import com.galtaza.demo2.events.GetWiFiVendorReturnEvent;
import com.galtaza.demo2.events.SendUserFeedbackEvent;
import com.galtaza.demo2.events.show.ShowLocalOtaDownloadingEvent;
import com.galtaza.demo2.events.show.ShowRouterInfoInputEvent;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.fragments.feedback.FeedbackInfo;
import com.galtaza.demo2.fragments.fwupgrade.OtaFirmware;
import com.galtaza.demo2.models.DeviceRegistrationErrorInfo;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.SetupFailUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.utils.DeviceCap;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SetupFailedPresenter extends EventListeningPresenter<SetupFailedView> {
    /**
     * Formatted as "name (bssid)", for example "Unknown (bssid)" when the reply carries no vendor
     * name.
     */
    String wifiVendor;

    @Subscribe
    public void onEvent(Object o) {
    }

    void postSetupErrorCode(SetupFailInfo failInfo) {
        // The cached value is cast to DeviceRegistrationErrorInfo and passed straight to
        // SetupFailUtils, which combines it with failInfo into one code string.
        DeviceRegistrationErrorInfo registrationErrorInfo = (DeviceRegistrationErrorInfo) AppApplication.getSimpleCache().getAsObject("device_registration_error_key");
        String errorCode = SetupFailUtils.getFullSetupErrorCode(failInfo, registrationErrorInfo);
        post(new ShowRouterInfoInputEvent(errorCode));
    }

    public void sendFeedbackToServer(FeedbackInfo feedbackInfo){
        post(new SendUserFeedbackEvent(feedbackInfo));
    }

    public void checkFirmwareDownloading(SetupFailInfo failedInfo){
        List<OtaFirmware> otaFirmwareList = AppApplication.getSimpleCache().getAsObjectList("device_force_ota_firmware_server_key", OtaFirmware.class);

        // Only a nonempty list reaches the view, and only while a view is attached; otherwise
        // nothing is reported.
        if (otaFirmwareList != null && otaFirmwareList.size() > 0){
            if (view != null){
                view.onHasForceOtaFirmware(otaFirmwareList);
            }
        }
    }

    public void loadWifiVendor(){
        SetupCameraPreferences scp = new SetupCameraPreferences();
        post(new GetWiFiVendorEvent(scp.getNetworkBssid()));
    }

    public String getWifiVendor() {
        return wifiVendor;
    }

    @Subscribe
    public void onEvent(GetWiFiVendorReturnEvent event){
        SetupCameraPreferences scp = new SetupCameraPreferences();
        // Defaults to "Unknown" when the reply has no vendor name, so both tracking and the
        // formatted string carry a name.
        String vendorName = "Unknown";
        if (event.getVendorName() != null) {
            vendorName = event.getVendorName();
        }
        // The BSSID is read again from preferences rather than from the event, so it reflects
        // whatever is stored when the reply arrives.
        String bssid = scp.getNetworkBssid();
        trackVendorInfo(vendorName, bssid);
        wifiVendor = String.format("%s (%s)", vendorName, bssid);
    }

    public void directToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }

    public void retrySetup() {
        // Retry backs out of this screen through the view; with no view attached it does nothing.
        if (this.view != null) {
            this.view.onBackPressed();
        }
    }

    public void goToLocalOtaDownloading() {
        post(new ShowLocalOtaDownloadingEvent());
    }

    private void trackVendorInfo(String vendorName, String bssid){
        SetupCameraPreferences scp = new SetupCameraPreferences();
        String UUID = scp.getCameraUUID();
        String fwVersion = scp.getFirmwareVersion();
        // The model name is derived from the saved camera UUID, and the event is tracked under the
        // fixed screen label "Setup Fail".
        String modelName = DeviceCap.getModelFromUdid(UUID);
        TrackUtils.trackWifiVendorInfo("Setup Fail", vendorName, bssid, modelName, fwVersion);
    }
}
