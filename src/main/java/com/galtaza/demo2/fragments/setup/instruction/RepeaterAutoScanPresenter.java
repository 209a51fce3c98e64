/*
 * Backs the auto-scan fragment. The constructor builds a CommandSession whose DeviceProfile
 * targets the first BU of the PU entry, using the MQTT client ID, topics and keys from
 * MqttPreferences and the MQTT server for the saved server location; destroy() releases the
 * session. The other methods post EventBus events for connecting, configuring the repeater,
 * showing pairing instructions or reporting a setup error. The connect event is handled here by
 * calling back into the attached view.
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
import com.galtaza.demo2.events.show.ShowRepeaterPairingInstructionEvent;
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

public class RepeaterAutoScanPresenter extends EventListeningPresenter<RepeaterAutoScanView> {
    private Handler handler;

    private CommandSession commandSession;
    private PuDataEntry puDataEntry;

    public RepeaterAutoScanPresenter(PuDataEntry puDataEntry) {
        handler = new Handler();
        this.puDataEntry = puDataEntry;
        configureProfile(puDataEntry);
    }

    private void destroyCommandSession() {
        if (commandSession != null) {
            commandSession.destroy();
        }
    }

    /**
     * Only the first BU is used. A null or empty list returns before any session is created,
     * leaving commandSession null, which is why destroyCommandSession checks it.
     */
    private void configureProfile(PuDataEntry puDataEntry) {
        List<BuDataEntry> buList = puDataEntry.getBuList();

        if (buList == null || buList.isEmpty()) {
            return;
        }

        BuDataEntry buDataEntry = buList.get(0);

        commandSession = new CommandSession(AppApplication.getAppContext());

        DeviceProfile deviceProfile = new DeviceProfile();
        deviceProfile.setRegistrationId(buDataEntry.getDeviceId());
        deviceProfile.setDeviceTopic(buDataEntry.getMqttTopic());

        MqttPreferences preferences = new MqttPreferences();
        deviceProfile.setClientId(preferences.getMqttClientId());
        deviceProfile.setAppTopic(preferences.getAppMqttTopic());
        deviceProfile.setUserName(preferences.getMqttAccessKey());
        deviceProfile.setPassword(preferences.getMqttSecretKey());

        // The server location comes from the DEMO_APP_SETTINGS preferences, falling back to
        // UrlUtils' default when unset, and is mapped to an MQTT URL; the port is always the
        // default MQTTS port.
        SharedPreferences settings = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        String serverLocation = settings.getString("String_server_location", UrlUtils.getServerLocationDefault());
        String mqttServer = UrlUtils.getMqttUrl(serverLocation);

        deviceProfile.setSupportTls(DeviceCap.supportTls());
        deviceProfile.setSkipLocalDiscovery(true);
        deviceProfile.setMqttServer(mqttServer);
        deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());

        commandSession.setDeviceProfile(deviceProfile);
    }

    void reportRepeaterSetupError() {
        // Formatted with Locale.US so the code is always "0.2" in ASCII digits, whatever the
        // device locale.
        String setupSubErrorCode = String.format(Locale.US, "%d.%d", 0, 2);

        SetupCameraPreferences preferences = new SetupCameraPreferences();
        preferences.putSetupSubErrorCode(setupSubErrorCode);

        post(new ShowRepeaterSetupErrorDetailEvent(SetupFailUtils.getRepeaterSetupError()));
    }

    /**
     * Posted rather than handled directly; onEvent below receives the event and starts the
     * connection on the view.
     */
    public void connectToAccessPoint(String ssid) {
        post(new SetupDoConnectToCameraEvent(ssid));
    }

    void goToConfigureRepeater(int deviceType) {
        post(new ShowConfigureRepeaterEvent(deviceType));
    }

    public void destroy() {
        destroyCommandSession();
    }

    public void goToRepeaterPairingInstruction(int deviceType, PuDataEntry puDataEntry) {
        post(new ShowRepeaterPairingInstructionEvent(deviceType, puDataEntry));
    }

    /**
     * Events that arrive while no view is attached are dropped.
     */
    @Subscribe
    public void onEvent(SetupDoConnectToCameraEvent event) {
        if (view != null) {
            view.startConnectingToCameraTask(event.getSsid());
        }
    }
}
