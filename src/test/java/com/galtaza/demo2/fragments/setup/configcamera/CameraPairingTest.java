package com.galtaza.demo2.fragments.setup.configcamera;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.RecordingView;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a camera, the part on the camera's access point: with the phone on the camera's Wi-Fi,
 * the configure screen's setup helper sends the camera its server addresses, the user's token and
 * the home Wi-Fi, then restarts it. The camera's local command port is a stand-in on this machine,
 * reached through the JVM's HTTP proxy setting, which the app's local command requests use.
 * Then the configure screen's presenter waits for the camera to come online on the server and
 * starts its cloud trial. (The firmware check and the camera's P2P command session between those
 * steps need the native channel and are not run here.)
 */
@RunWith(HostTestRunner.class)
public class CameraPairingTest {

    private static final String UDID = "CAM010ABCDEF0123456789AB";

    @Rule
    public LocalApiServer api = new LocalApiServer();

    private final MockWebServer camera = new MockWebServer();
    private final List<String> commands = new CopyOnWriteArrayList<>();

    @Before
    public void onTheCamerasWifi() throws Exception {
        camera.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // a proxy request names the address the app asked for (absolute target or Host)
                String target = request.getRequestLine().split(" ")[1];
                HttpUrl asked = HttpUrl.get(target.startsWith("/") ? "http://" + request.getHeader("Host") + target : target);
                commands.add(asked.host() + ":" + asked.port() + " " + asked.query());
                String command = asked.queryParameter("req");
                String answer = command.equals("get_udid") ? UDID : command.equals("get_version") ? "01.00.00" : "0";
                return new MockResponse().setBody(command + ": " + answer + "\n");
            }
        });
        camera.start();
        System.setProperty("http.proxyHost", camera.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(camera.getPort()));

        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("VendoCam-D010-4F2A");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0ADEA8C0;     // 192.168.222.10
        dhcp.serverAddress = 0x01DEA8C0; // 192.168.222.1
        shadowOf(wifi).setDhcpInfo(dhcp);

        // Android's per-network connections don't run on the host: the camera's Wi-Fi network is
        // left out, so the commands take the default route (the proxy setting above).
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : connectivity.getAllNetworks()) {
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                shadowOf(connectivity).removeNetwork(network);
            }
        }

        SetupCameraPreferences setup = new SetupCameraPreferences();
        setup.putCameraSsid("VendoCam-D010-4F2A");
        setup.putBroadcastIp("192.168.222.1");
        ServiceGenerator.setAccessToken("access-token");
    }

    @After
    public void leave() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        camera.shutdown();
    }

    @Test
    public void cameraGetsTheHomeWifiAndRestarts() throws Exception {
        RecordingView<SetupCameraTask.SetupCameraListener> screen = new RecordingView<>(SetupCameraTask.SetupCameraListener.class);
        SetupFlowHelper helper = new SetupFlowHelper(RuntimeEnvironment.getApplication(), screen.view);

        helper.setupWifiConfig(new NameAndSecurity("Home", "[WPA2-PSK-CCMP]", "00:11:22:33:44:55"));
        helper.connectCameraToNetwork("Home", "secret-pass", false);

        long end = System.currentTimeMillis() + 60000;
        while (!screen.called("onSetupCameraSuccess") && System.currentTimeMillis() < end) {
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
        assertTrue(sent, sent.startsWith("[192.168.222.1:80 req=get_udid"));
        assertTrue(sent, sent.contains("req=set_server_auth&value=access-token"));
        assertTrue(sent, sent.contains("req=setup_wireless_save&setup=ssid=Home&sec=wpa2&key=secret-pass"));
    }

    @Test
    public void pairedCameraIsWaitedForOnTheServerThenGetsItsTrial() throws Exception {
        new SetupCameraPreferences().putCameraUUID(UDID);
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"device_status\":1}}"));
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"device_id\":\"" + UDID + "\",\"is_online\":false}}"));
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"device_id\":\"" + UDID + "\",\"is_online\":true}}"));
        api.server.enqueue(new MockResponse().setBody("{\"status\":200,\"msg\":\"Trial started\",\"data\":{\"web_conn_sub_url\":\"https://plans.example/sub\"}}"));
        RecordingView<ConfigureCameraView> screen = new RecordingView<>(ConfigureCameraView.class);
        ConfigureCameraPresenter presenter = new ConfigureCameraPresenter();
        presenter.start(screen.view);

        presenter.checkDeviceActivated();

        assertTrue(api.server.takeRequest(10, TimeUnit.SECONDS).getPath().contains("users/devices/" + UDID + "/status_ext"));
        assertTrue(api.server.takeRequest(10, TimeUnit.SECONDS).getPath().contains("users/devices/" + UDID + "?"));
        screen.await("updateSetupProgress", 2);
        // offline: the device is loaded again after 5 s
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(api.server.takeRequest(10, TimeUnit.SECONDS).getPath().contains("users/devices/" + UDID + "?"));
        screen.await("onSetupDeviceOnline");

        presenter.doPairSucceedTask();

        RecordedRequest trial = api.server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("PUT", trial.getMethod());
        assertTrue(trial.getPath(), trial.getPath().contains("users/devices/" + UDID + "/conn_trial"));
        Object[] shown = screen.await("showTrialSucceed");
        assertEquals("https://plans.example/sub", shown[0]);
        assertEquals("Trial started", shown[1]);
        presenter.stop();
    }

    @Test
    public void cameraUnknownToTheServerFailsTheSetup() throws Exception {
        new SetupCameraPreferences().putCameraUUID(UDID);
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
