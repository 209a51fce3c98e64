/*
 * Pairs a camera against a local camera command port and the local API server. In the setup step
 * the port answers every command: set_sec_type unwraps the AES key with CameraKey, set_reg_token
 * and set_nwk_info are decrypted with that key into decrypted, get_udid returns UDID, get_version
 * returns a version, and anything else gets "0". The same step puts the phone on the camera's
 * access point with DHCP addresses and a broadcast IP. Some tests drive the setup helper or the
 * main screen through the whole flow and check the commands sent. Others drive the presenters
 * directly against server replies queued in order. The encrypted values can only be read once
 * set_sec_type has stored the key.
 */
package com.galtaza.demo2.fragments.setup.configcamera;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.events.show.ShowConfigureCameraEvent;
import com.galtaza.demo2.events.show.ShowSetupChangeRepeaterNameEvent;
import com.galtaza.demo2.fragments.setup.activated.DeviceActivatedPresenter;
import com.galtaza.demo2.fragments.setup.activated.DeviceActivatedView;
import com.galtaza.demo2.fragments.setup.finish.SetupDoneFragment;
import com.galtaza.demo2.fragments.setup.rename.SetupChangeDeviceNameFragment;
import com.galtaza.demo2.fragments.setup.rename.SetupChangeRepeaterNameFragment;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.LocalCameraPort;
import com.galtaza.demo2.host.RecordingView;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.models.NameAndSecurity;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.tasks.SetupCameraTask;
import com.galtaza.demo2.utils.SetupFlowHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.SecretKey;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a camera, the part on the camera's access point: with the phone on the camera's Wi-Fi,
 * the configure screen's setup helper sends the camera its server addresses, the user's token and
 * the home Wi-Fi, then restarts it. The camera's local command port is a stand-in on this machine
 * (LocalCameraPort).
 * Then the configure screen's presenter waits for the camera to come online on the server and
 * starts its cloud trial. (The firmware check and the camera's P2P command session between those
 * steps need the native channel and are not run here.) A password-encrypting camera is set up from
 * the configure screen in the main screen to the done screen: it gets the AES key wrapped in its
 * RSA key (CameraKey holds the private half), then the token and the home Wi-Fi encrypted with it.
 */
@RunWith(HostTestRunner.class)
public class CameraPairingTest {

    /**
     * Reply to get_udid. It also appears in every server path the tests check, and test one
     * expects the app to store it as the camera UUID.
     */
    private static final String UDID = "CAM010ABCDEF0123456789AB";

    /**
     * Local API server the app's requests reach. Tests either script replies through
     * SignedInMainScreen or enqueue MockResponses, which are served in the order given.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer();

    /**
     * Started in the setup step and stopped after each test. It records each command it receives.
     */
    private final LocalCameraPort camera = new LocalCameraPort();
    private final List<String> commands = camera.commands;
    /**
     * Written by the camera handler while the test thread reads it, so it uses a list that is safe
     * for concurrent access.
     */
    private final List<String> decrypted = new CopyOnWriteArrayList<>();
    /**
     * Set by the set_sec_type call and read by later handler calls, so it is volatile to make the
     * write visible to them.
     */
    private volatile SecretKey cameraKey;

    @Before
    public void onTheCamerasWifi() throws Exception {
        // The handler gets the command name and the request, whose query parameters carry the
        // values. Its return value is the camera's reply.
        camera.start((command, asked) -> {
            // a password-encrypting camera: the AES key comes wrapped in its RSA key, the values
            // after it come encrypted with that AES key
            if (command.equals("set_sec_type")) {
                // RSA-decrypts the hex "value" with the private key into the AES key that the next
                // commands are encrypted with.
                cameraKey = CameraKey.unwrap(asked.queryParameter("value"));
            } else if (command.equals("set_reg_token")) {
                decrypted.add("token " + CameraKey.decrypt(cameraKey, asked.queryParameter("value")));
            } else if (command.equals("set_nwk_info")) {
                decrypted.add("wifi " + CameraKey.decrypt(cameraKey, asked.queryParameter("setup")));
            }
            return command.equals("get_udid") ? UDID : command.equals("get_version") ? "01.00.00" : "0";
        });

        // Uses the same SSID for both the phone's connection and the stored camera SSID.
        joinCameraWifi("VendoCam-D010-4F2A");
        DhcpInfo dhcp = new DhcpInfo();
        // The int holds the address low byte first: 0xC0=192, 0xA8=168, 0xDE=222, 0x0A=10.
        dhcp.ipAddress = 0x0ADEA8C0;     // 192.168.222.10
        dhcp.serverAddress = 0x01DEA8C0; // 192.168.222.1
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);

        new SetupCameraPreferences().putBroadcastIp("192.168.222.1");
        ServiceGenerator.setAccessToken("access-token");
    }

    /** The phone on the access point of the camera whose setup the user started. */
    private static void joinCameraWifi(String ssid) {
        // Sets both the shadow connection and the stored camera SSID, so the app sees the phone on
        // the access point whose setup was started.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        new SetupCameraPreferences().putCameraSsid(ssid);
    }

    @After
    public void leave() throws Exception {
        // Frees the port so the next test can start its own camera.
        camera.stop();
    }

    @Test
    public void cameraGetsTheHomeWifiAndRestarts() throws Exception {
        // Proxies the listener interface and records each call with its arguments, for called and
        // await.
        RecordingView<SetupCameraTask.SetupCameraListener> screen = new RecordingView<>(SetupCameraTask.SetupCameraListener.class);
        SetupFlowHelper helper = new SetupFlowHelper(RuntimeEnvironment.getApplication(), screen.view);

        helper.setupWifiConfig(new NameAndSecurity("Home", "[WPA2-PSK-CCMP]", "00:11:22:33:44:55"));
        helper.connectCameraToNetwork("Home", "secret-pass", false);

        // Polls for up to 60 s. Each pass runs pending main-looper work and sleeps 100 ms while
        // the camera answers on other threads.
        long end = System.currentTimeMillis() + 60000;
        while (!screen.called("onSetupCameraSuccess") && System.currentTimeMillis() < end) {
            // Once restart has been sent, the network-change broadcast is repeated on every pass
            // until success is reported.
            if (commands.toString().contains("req=restart_system")) {
                // the phone is back on the home Wi-Fi
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(screen.toString(), screen.called("onSetupCameraSuccess"));
        assertEquals(UDID, new SetupCameraPreferences().getCameraUUID());
        String sent = commands.toString();
        // startsWith proves get_udid is the first command sent.
        assertTrue(sent, sent.startsWith("[192.168.222.1:80 req=get_udid"));
        assertTrue(sent, sent.contains("req=set_server_auth&value=access-token"));
        // A plain camera gets the home Wi-Fi unencrypted in setup_wireless_save.
        assertTrue(sent, sent.contains("req=setup_wireless_save&setup=ssid=Home&sec=wpa2&key=secret-pass"));
    }

    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void passwordEncryptingCameraGetsTheKeyAndWifiThenSetupIsDone() throws Exception {
        // Scripted replies: the status reports device_status 1, and the device comes back online
        // with its trial already used.
        SignedInMainScreen server = new SignedInMainScreen(api)
                .reply("GET /v1/users/devices/" + UDID + "/status_ext", "{\"device_status\":1}")
                .reply("GET /v1/users/devices/" + UDID, "{\"device_id\":\"" + UDID + "\",\"is_online\":true,\"conn_trial_used\":true}");
        MainActivity main = server.start();
        // Points both the phone and the stored SSID at a different access point from the one in
        // the setup step.
        joinCameraWifi("VendoCam-C010-4F2A");

        // the Wi-Fi step hands the home network and its password on to the configure screen
        AndroidApplication.getEvenBusController().postEvent(
                new ShowConfigureCameraEvent("Home", "secret-pass", "WPA2", 3, "00:11:22:33:44:55"));
        // Polls the condition until it holds or 60 s pass, sending the same post-restart broadcast
        // as the first test.
        SignedInMainScreen.waitFor(() -> {
            if (commands.toString().contains("req=restart_system")) {
                // the phone is back on the home Wi-Fi
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            }
            return shown(main, SetupChangeDeviceNameFragment.class);
        }, 60000);
        // a name of the user's own: Custom, then the name typed
        View naming = main.getSupportFragmentManager().findFragmentByTag(SetupChangeDeviceNameFragment.class.getName()).getView();
        // Picks a custom name before typing it, so the typed text is what gets sent.
        ViewCalls.tap(naming.findViewById(R.id.btn_custom));
        ((TextView) naming.findViewById(R.id.text_device_name)).setText("Nursery");
        ViewCalls.tap(naming.findViewById(R.id.btn_continue));
        SignedInMainScreen.waitFor(() -> shown(main, SetupDoneFragment.class), 10000);

        String sent = commands.toString();
        // The AES key was sent wrapped in RSA.
        assertTrue(sent, sent.contains("req=set_sec_type&value="));
        // Neither the Wi-Fi password nor the token appears in plain text in any command.
        assertTrue(sent, !sent.contains("secret-pass") && !sent.contains("access-token"));
        // Shows the order, token before Wi-Fi, and the full field layout of the Wi-Fi setting,
        // where fields without values stay empty.
        assertEquals("[token access-token, wifi ssid=Home&sec=wpa2&key=secret-pass&index=&auth=&addr=dhcp&ip=&mask=&gw=&dns1=&dns2=&host=]",
                decrypted.toString());
        // The typed name reaches the server in the body of the device update.
        assertTrue(server.takeRequest("PUT /v1/users/devices/" + UDID).getBody().readUtf8().contains("Nursery"));
    }

    /**
     * A repeater's name screen, as its setup hands on to it: it says where to place the repeater, and a name
     * of the user's own (Custom, then typed) goes to the server for the camera's repeater.
     */
    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void repeaterNamedAfterItsSetupGoesToTheServer() throws Exception {
        new SetupCameraPreferences().putCameraUUID(UDID);
        new SetupCameraPreferences().putRepeaterMac("A0B1C2D3E4F5");
        SignedInMainScreen server = new SignedInMainScreen(api);
        MainActivity main = server.start();

        // Opens the repeater naming screen the way its setup hands on to it.
        AndroidApplication.getEvenBusController().postEvent(new ShowSetupChangeRepeaterNameEvent(0));
        SignedInMainScreen.waitFor(() -> shown(main, SetupChangeRepeaterNameFragment.class), 5000);
        View naming = main.getSupportFragmentManager().findFragmentByTag(SetupChangeRepeaterNameFragment.class.getName()).getView();
        // The hint is built from the repeater_model_name string resource.
        assertEquals("Important: place the " + main.getString(R.string.repeater_model_name) + " halfway between the router and your cameras.",
                ((TextView) naming.findViewById(R.id.text_repeater_location_hint)).getText().toString());
        ViewCalls.tap(naming.findViewById(R.id.btn_custom));
        ((TextView) naming.findViewById(R.id.text_device_name)).setText("Hallway");
        ViewCalls.tap(naming.findViewById(R.id.btn_continue));

        // The MAC goes in the path and the name goes in as a query parameter, not in the body.
        RecordedRequest named = server.takeRequest("PUT /v2/users/devices/" + UDID + "/repeater/A0B1C2D3E4F5");
        assertEquals("Hallway", named.getRequestUrl().queryParameter("name"));
    }

    /**
     * Screens are tagged with their class name. The screen must be visible, not just added.
     */
    private static boolean shown(MainActivity main, Class<?> screen) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(screen.getName());
        return fragment != null && fragment.isVisible();
    }

    @Test
    public void pairedCameraIsWaitedForOnTheServerThenGetsItsTrial() throws Exception {
        // The presenter reads this UUID for the paths it polls.
        new SetupCameraPreferences().putCameraUUID(UDID);
        // Queued replies, in order: status_ext, device offline, device online, then the trial
        // reply.
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"device_status\":1}}"));
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"device_id\":\"" + UDID + "\",\"is_online\":false}}"));
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"device_id\":\"" + UDID + "\",\"is_online\":true}}"));
        api.server.enqueue(new MockResponse().setBody("{\"status\":200,\"msg\":\"Trial started\",\"data\":{\"web_conn_sub_url\":\"https://plans.example/sub\"}}"));
        RecordingView<ConfigureCameraView> screen = new RecordingView<>(ConfigureCameraView.class);
        ConfigureCameraPresenter presenter = new ConfigureCameraPresenter();
        presenter.start(screen.view);

        // Asks status_ext first, then loads the device.
        presenter.checkDeviceActivated();

        assertTrue(api.server.takeRequest(10, TimeUnit.SECONDS).getPath().contains("users/devices/" + UDID + "/status_ext"));
        assertTrue(api.server.takeRequest(10, TimeUnit.SECONDS).getPath().contains("users/devices/" + UDID + "?"));
        // Waits for two progress updates.
        screen.await("updateSetupProgress", 2);
        // offline: the device is loaded again after 5 s
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(api.server.takeRequest(10, TimeUnit.SECONDS).getPath().contains("users/devices/" + UDID + "?"));
        screen.await("onSetupDeviceOnline");

        // Once the device is online, starts the trial with a PUT to conn_trial.
        presenter.doPairSucceedTask();

        RecordedRequest trial = api.server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("PUT", trial.getMethod());
        assertTrue(trial.getPath(), trial.getPath().contains("users/devices/" + UDID + "/conn_trial"));
        // Returns the call's arguments: the subscription URL, then the message.
        Object[] shown = screen.await("showTrialSucceed");
        assertEquals("https://plans.example/sub", shown[0]);
        assertEquals("Trial started", shown[1]);
        presenter.stop();
    }

    @Test
    public void activatedCameraWaitsForANewerFirmwareWithALongerNumber() throws Exception {
        new SetupCameraPreferences().putCameraUUID(UDID);
        // Stored as 01.10.99, while the server offers 01.10.100. Character by character, "100"
        // sorts before "99" because '1' < '9', but numerically 100 > 99. The test expects the
        // update to count as newer.
        new SetupCameraPreferences().putFirmwareVersion("01.10.99");
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"version\":\"01.10.100\"}}"));
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"device_id\":\"" + UDID
                + "\",\"is_online\":true,\"firmware\":{\"version\":\"01.10.99\",\"status\":4}}}"));
        RecordingView<DeviceActivatedView> screen = new RecordingView<>(DeviceActivatedView.class);
        DeviceActivatedPresenter presenter = new DeviceActivatedPresenter();
        presenter.start(screen.view);

        presenter.checkFirmwareUpgrade();

        // The firmware check is the first request made.
        assertTrue(api.server.takeRequest(10, TimeUnit.SECONDS).getPath().contains("users/devices/" + UDID + "/check_firmware"));
        screen.await("showUpdateFirmwareStatus");
        // A pending update must not be reported as success.
        assertTrue(screen.toString(), !screen.called("showSuccessResult"));
        presenter.stop();
    }

    @Test
    public void aStatusReplyWithoutTheStatusIsAskedAgain() throws Exception {
        new SetupCameraPreferences().putCameraUUID(UDID);
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\"}"));
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"device_status\":4}}"));
        RecordingView<ConfigureCameraView> screen = new RecordingView<>(ConfigureCameraView.class);
        ConfigureCameraPresenter presenter = new ConfigureCameraPresenter();
        presenter.start(screen.view);

        presenter.checkDeviceActivated();

        screen.await("updateSetupProgress");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        screen.await("showFailedResult");
        presenter.stop();
    }

    @Test
    public void cameraUnknownToTheServerFailsTheSetup() throws Exception {
        new SetupCameraPreferences().putCameraUUID(UDID);
        // device_status 4 fails the setup without loading the device or reporting it online.
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"device_status\":4}}"));
        RecordingView<ConfigureCameraView> screen = new RecordingView<>(ConfigureCameraView.class);
        ConfigureCameraPresenter presenter = new ConfigureCameraPresenter();
        presenter.start(screen.view);

        presenter.checkDeviceActivated();

        screen.await("showFailedResult");
        assertTrue(screen.toString(), !screen.called("onSetupDeviceOnline"));
        presenter.stop();
    }
}
