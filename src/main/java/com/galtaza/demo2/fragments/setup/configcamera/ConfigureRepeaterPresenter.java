/*
 * Turns the repeater fragment's outcomes into posted navigation and error events, and checks
 * Internet access during setup. Every failure method ends in onSetupFail, which clears the saved
 * setup Wi-Fi info and then posts the error detail event. The four specific failures and
 * onSetupFailed all use the same generic repeater error. getServerInfo posts a request, and the
 * matching reply subscriber shows the network warning only while a view is attached.
 */
package com.galtaza.demo2.fragments.setup.configcamera;

import android.os.Handler;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.GetServerInfoEvent;
import com.galtaza.demo2.events.GetServerInfoReturnEvent;
import com.galtaza.demo2.events.show.ShowConfigureBuEvent;
import com.galtaza.demo2.events.show.ShowRepeaterLocalOtaUpgradingEvent;
import com.galtaza.demo2.events.show.ShowRepeaterSetupErrorDetailEvent;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.SetupFailUtils;

import org.greenrobot.eventbus.Subscribe;

public class ConfigureRepeaterPresenter extends EventListeningPresenter<ConfigureRepeaterView> {
    /**
     * Created in the constructor and used only to clear the saved setup Wi-Fi info on failure.
     */
    SetupCameraPreferences setupPreferences;
    private Handler handler = new Handler();

    public ConfigureRepeaterPresenter() {
        setupPreferences = new SetupCameraPreferences();
    }

    public void directToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }

    public void getServerInfo() {
        post(new GetServerInfoEvent());
    }

    public void goToConfigureBu(int deviceType) {
        post(new ShowConfigureBuEvent(deviceType));
    }

    public void goToRepeaterUpgrading(int deviceType) {
        post(new ShowRepeaterLocalOtaUpgradingEvent(deviceType));
    }

    public void onConnectToHomeWifiFailed() {
        onSetupFail(SetupFailUtils.getRepeaterSetupError());
    }

    @Subscribe
    public void onEvent(Object event) {

    }

    public void onGetUuidOrFirmwareVersionFailed() {
        onSetupFail(SetupFailUtils.getRepeaterSetupError());
    }

    public void onSendDataToCameraFailed() {
        onSetupFail(SetupFailUtils.getRepeaterSetupError());
    }

    public void onSetTenancyUrlFailed() {
        onSetupFail(SetupFailUtils.getRepeaterSetupError());
    }

    /**
     * Clearing comes before posting, so the error screen starts with no leftover Wi-Fi info from
     * this run. The fragment's showFailedResult also comes here with its own fail info.
     */
    public void onSetupFail(SetupFailInfo setupFailInfo) {
        setupPreferences.clearSetupWifiInfo();
        post(new ShowRepeaterSetupErrorDetailEvent(setupFailInfo));
    }

    public void onSetupFailed() {
        onSetupFail(SetupFailUtils.getRepeaterSetupError());
    }

    @Subscribe
    public void onEvent(GetServerInfoReturnEvent getServerInfoReturnEvent) {
        // If still can retrieve server info then device may have Internet
        if (getServerInfoReturnEvent.getServerInfo() != null) {
            Log.d("Setup", "Device still has Internet connection while setup, show warning message");
            if (view != null) {
                view.showNetworkWarningDialog();
            }
        }
    }
}
