/*
 * Drives the setup welcome screen by posting navigation and permission events and by calling back
 * into the attached view. Device choices enter through goToDeviceSelectionPage. It copies the
 * tracked Wi-Fi settings into setup preferences, records a sub type for types 4 and 5, then picks
 * the next screen by type. The AP and doorbell permission paths share one flag, which the
 * permission-return event sets.
 */
package com.galtaza.demo2.fragments.setup.welcome;

import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.RequestMorePermissionEvent;
import com.galtaza.demo2.events.RequestMorePermissionReturnEvent;
import com.galtaza.demo2.events.SetupDoConnectToCameraEvent;
import com.galtaza.demo2.events.show.ShowManualSetWifiEvent;
import com.galtaza.demo2.events.show.ShowPairingInstructionEvent;
import com.galtaza.demo2.events.show.ShowRepeaterDeviceSelectionEvent;
import com.galtaza.demo2.events.show.ShowSetupDeviceSelectionEvent;
import com.galtaza.demo2.events.show.ShowSetupErrorDetailEvent;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.persistances.SetupWifiPreferences;
import com.galtaza.demo2.persistances.TrackingWifiPreferences;
import com.galtaza.demo2.utils.SetupFailUtils;
import com.galtaza.demo2.utils.SetupUtils;

import org.greenrobot.eventbus.Subscribe;

public class SetupWelcomePresenter extends EventListeningPresenter<SetupWelcomeView> {

    /**
     * Set by the first permission-return event whatever its result; after that, the request
     * methods go straight to the network check.
     */
    private boolean morePermissionsGranted = false;

    void showManualSetWifi() {
        SetupWifiPreferences setupWifiPreferences = new SetupWifiPreferences();
        post(new ShowManualSetWifiEvent(
            setupWifiPreferences.getCurrentSetupSSID(),
            setupWifiPreferences.getCurrentSetupWifiSecurityType()));
    }

    void goToDeviceSelectionPage(int deviceType) {
        Log.d("Setup", "goToDeviceSelectionPage, device type: " + SetupUtils.getDeviceTypeName(deviceType));
        SetupWifiPreferences setupWifiPreferences = new SetupWifiPreferences();
        TrackingWifiPreferences trackingPref = new TrackingWifiPreferences();
        // Setup Wi-Fi settings are refreshed from the tracking preferences before the next screen
        // reads them.
        setupWifiPreferences.copyFromTrackingPrefs(trackingPref);

        // Type 5 stores sub type 33 and type 4 stores 32; any other type leaves the stored sub
        // type as it was.
        if (deviceType == 5) {
            SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
            setupCameraPreferences.putDeviceSubType(33);
        } else if (deviceType == 4) {
            SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
            setupCameraPreferences.putDeviceSubType(32);
        }
        goToInstructionPage(deviceType);
    }

    /**
     * Type 4 opens the repeater selection, type 5 the pairing instructions, and every other type,
     * such as 3, the general device selection.
     */
    void goToInstructionPage(int deviceType) {
        Log.d("Mira", "Setup device selection, go to instruction page, device type: " + deviceType);
        if (deviceType == 4) {
            post(new ShowRepeaterDeviceSelectionEvent(deviceType));
        } else if (deviceType == 5) {
            post(new ShowPairingInstructionEvent(deviceType));
        } else {
            post(new ShowSetupDeviceSelectionEvent(deviceType));
        }
    }

    void showCannotConnectError() {
        post(new ShowSetupErrorDetailEvent(SetupFailUtils.getCannotConnectToCameraNetworkError()));
    }

    /**
     * Unlike the other handlers, this one does not check for a missing view, so the event must
     * only arrive while a view is attached.
     */
    @Subscribe
    public void onEvent(SetupDoConnectToCameraEvent event) {
        view.startConnectingToCameraTask(event.getSsid());
    }

    /**
     * Before any return event, the request is posted for another component to handle; afterwards,
     * the view checks the network directly.
     */
    public void requestMorePermissionsForAP() {
        if (!morePermissionsGranted) {
            post(new RequestMorePermissionEvent());
        } else if (view != null) {
            view.checkConnectToValidNetworkBeforeSetup();
        }
    }

    public void requestMorePermissionsForDoorbell() {
        if (!morePermissionsGranted) {
            post(new RequestMorePermissionEvent());
        } else if (view != null) {
            view.checkConnectToValidNetworkBeforeSetup();
        }
    }

    @Subscribe
    public void onEvent(RequestMorePermissionReturnEvent event) {
        morePermissionsGranted = true;
        // Only a failed result triggers the network check here. On success nothing more runs, and
        // the next request call goes straight to the check.
        if (!event.isSuccess()) {
            if (view != null) {
                view.checkConnectToValidNetworkBeforeSetup();
            }
        }
    }
}
