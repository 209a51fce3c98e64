/*
 * Presenter for the wifi selection dialog: it turns a scan timeout into the failure event that
 * fits the current setup flow, and it forwards a chosen access point as a connect event.
 */
package com.galtaza.demo2.dialogs.selectwifi;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.SetupDoConnectToCameraEvent;
import com.galtaza.demo2.events.show.ShowLocalOtaUpgradeFailedEvent;
import com.galtaza.demo2.events.show.ShowRepeaterSetupErrorDetailEvent;
import com.galtaza.demo2.events.show.ShowSetupErrorDetailEvent;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.SetupFailUtils;
import com.galtaza.demo2.utils.UpgradeFailUtils;

import java.util.Locale;

public class SelectWifiDialogPresenter extends EventListeningPresenter<SelectWifiDialogView> {

    public void onScanWifiTimeOut(int setupMode, int subMode) {
        // Setup mode 1 reports a local OTA upgrade failure. Any other mode reports a setup error,
        // and sub mode 4 takes the repeater path.
        if (setupMode == 1) {
            post(new ShowLocalOtaUpgradeFailedEvent(UpgradeFailUtils.getScanCameraNetworkFailedError()));
        } else {
            if (subMode == 4) {
                // Always yields "0.1"; Locale.US keeps the digits ASCII, and the code is stored
                // before the repeater error is posted.
                String result = String.format(Locale.US, "%d.%d", 0, 1);
                new SetupCameraPreferences().putSetupSubErrorCode(result);
                post(new ShowRepeaterSetupErrorDetailEvent(SetupFailUtils.getRepeaterSetupError()));
            } else {
                post(new ShowSetupErrorDetailEvent(SetupFailUtils.getErrorStartScanError()));
            }
        }
    }

    public void connectToAccessPoint(String bssid) {
        post(new SetupDoConnectToCameraEvent(bssid));
    }
}
