/*
 * Builds a command session for the PU device's first BU and relays setup steps over the event bus.
 * Picker results arrive as SetupDoConnectToCameraEvent and go to the attached view. The fragment
 * reports connect outcomes through showSetupError or showConfigureRepeater, and each posts one
 * event. destroy releases the session built in the constructor.
 */
package com.galtaza.demo2.fragments.setup.instruction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.android.appkit.presenter.EventListeningPresenter;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.SetupDoConnectToCameraEvent;
import com.galtaza.demo2.events.show.ShowConfigureRepeaterEvent;
import com.galtaza.demo2.events.show.ShowRepeaterSetupErrorDetailEvent;
import com.galtaza.demo2.fragments.setup.detail.BuDataEntry;
import com.galtaza.demo2.fragments.setup.detail.PuDataEntry;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.SetupFailUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.utils.DeviceCap;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterPairingInstructionPresenter extends EventListeningPresenter<RepeaterPairingInstructionView> {

    private PuDataEntry puDevice;
    private CommandSession commandSession;
    private Handler handler;

    /**
     * puDevice must be non-null, since configureCommandSession reads its BU list at once. The
     * Handler binds to the calling thread's looper.
     */
    public RepeaterPairingInstructionPresenter(PuDataEntry puDevice) {
        handler = new Handler();
        this.puDevice = puDevice;
        configureCommandSession(puDevice);
    }

    /**
     * Stores sub error code "0.2", formatted with Locale.US so the separator is always a dot,
     * before posting the repeater error event.
     */
    void showSetupError() {
        // Record error code to temp
        String errorCode = String.format(Locale.US,"%d.%d", 0, 2);
        new SetupCameraPreferences().putSetupSubErrorCode(errorCode);
        post(new ShowRepeaterSetupErrorDetailEvent(SetupFailUtils.getRepeaterSetupError()));
    }

    void showConfigureRepeater(int type) {
        post(new ShowConfigureRepeaterEvent(type));
    }

    public void destroy() {
        releaseSession();
    }

    /**
     * Does nothing when no session was built, which happens when the PU has no BUs.
     */
    private void releaseSession() {
        if(commandSession != null) {
            commandSession.destroy();
        }
    }

    /**
     * Uses only the first BU; a null or empty list leaves commandSession null. The profile
     * combines the BU's id and topic with the app's MQTT client id, app topic and credentials. The
     * server URL comes from the saved server location, or from the default location when none is
     * saved.
     */
    private void configureCommandSession(PuDataEntry puDevice) {
        List<BuDataEntry> buList = puDevice.getBuList();

        if(buList == null || buList.isEmpty()) {
            return;
        }

        BuDataEntry buDataEntry = buList.get(0);

        commandSession = new CommandSession(AppApplication.getAppContext());
        DeviceProfile deviceProfile = new DeviceProfile();

        deviceProfile.setRegistrationId(buDataEntry.getDeviceId());
        deviceProfile.setDeviceTopic(buDataEntry.getMqttTopic());

        MqttPreferences mqttPreferences = new MqttPreferences();
        deviceProfile.setClientId(mqttPreferences.getMqttClientId());
        deviceProfile.setAppTopic(mqttPreferences.getAppMqttTopic());

        deviceProfile.setUserName(mqttPreferences.getMqttAccessKey());
        deviceProfile.setPassword(mqttPreferences.getMqttSecretKey());

        SharedPreferences preferences = AppApplication.getAppContext().getSharedPreferences(
                "DEMO_APP_SETTINGS",
                Context.MODE_PRIVATE);
        String serverLocation = preferences.getString("String_server_location",
                UrlUtils.getServerLocationDefault());

        String mqttServerUrl = UrlUtils.getMqttUrl(serverLocation);
        deviceProfile.setSupportTls(DeviceCap.supportTls());
        deviceProfile.setSkipLocalDiscovery(true);
        deviceProfile.setMqttServer(mqttServerUrl);
        deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());
        commandSession.setDeviceProfile(deviceProfile);
    }

    @Subscribe
    public void onEvent(SetupDoConnectToCameraEvent event) {
        // view is null while no view is attached, so events that arrive then are dropped.
        if(view != null) {
            view.startConnectingToCameraTask(event.getSsid());
        }
    }
}
