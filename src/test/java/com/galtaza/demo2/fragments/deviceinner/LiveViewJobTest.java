package com.galtaza.demo2.fragments.deviceinner;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.activities.push.PushActivity;
import com.galtaza.demo2.firebase.service.FcmPushJobTest;
import com.galtaza.demo2.fragments.deviceinner.event.DeviceInnerEventFragment;
import com.galtaza.demo2.fragments.devicesetting.DeviceSettingFragment;
import com.galtaza.demo2.fragments.homedevice.DeviceJobsTest;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.LocalMqttBroker;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.persistances.AppSettingPreferences;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.tracker.BackgroundMonitoringTracker;
import com.galtaza.demo2.utils.StringUtils;
import com.melretro.P2pClient;
import com.p2p.P2pManager;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live view of a camera, opened from the dashboard of a signed-in user (REST server on this
 * machine). With the preview setting off (as installed) the P2P service holds no client for it, so
 * the screen makes one and starts it; with the preview on it uses the dashboard's. The host stops
 * it where the client would connect: no player shows a stream, so recording is refused.
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w412dp-h915dp")
public class LiveViewJobTest {

    static final String CAMERA_ID = "010008A1B2C3D4E5F6170017";
    static final String TINKLE_ID = "010003A1B2C3D4E5F6170017";
    static final String DOORBELL_ID = "010013A1B2C3D4E5F6170017";
    static final String DEVICES = "{\"max_devices\":4,\"own_devices\":[{\"id\":\"17\",\"device_id\":\"" + CAMERA_ID
            + "\",\"name\":\"Garden Cam\",\"mqtt_topic\":\"dev/garden\",\"is_online\":true,\"conn_plan_valid\":true}],"
            + "\"shared_devices\":[]}";

    @Rule
    public LocalApiServer api = new LocalApiServer();

    @Rule
    public LocalMqttBroker broker = new LocalMqttBroker();

    /**
     * A pan/tilt camera (model 008) on the MQTT broker on this machine, which takes its commands:
     * the status texts and the standard controls show, no blue LED tip (its Settings have no LED indicator), and a tap on an arrow (the scrolling area swiped
     * up to it), found by its direction's word, sends the camera its move; left unanswered, its failure
     * names the command. A tap on another arrow while the camera moves stops it, the next moves it that way.
     */
    @Test
    public void liveViewShowsItsStatusAndControlsAndAnArrowMovesTheCamera() throws Exception {
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        MqttClient camera = broker.client("camera");
        camera.subscribe("dev/garden", (topic, message) -> commands.add(new String(message.getPayload())));
        MainActivity main = new SignedInMainScreen(api).reply("GET /v2/users/devices", DEVICES).start();
        broker.startAppSession();
        View screen = openLiveView(main);
        TextView status = screen.findViewById(R.id.text_live_stream_status);
        ShadowSurfaceView.FakeSurfaceHolder holder = surfaceCreated(screen);
        assertEquals(main.getString(R.string.live_stream_status_connecting), status.getText().toString());
        // a client of the screen's making, started: the status follows it past local discovery
        TextView p2pStatus = screen.findViewById(R.id.text_p2p_status);
        SignedInMainScreen.waitFor(() -> p2pStatus.getText().toString()
                .contains(main.getString(R.string.p2p_client_state_create_socket)), 10000);
        assertEquals(1, ShadowLog.getLogsForTag("LiveStreamSession").size());
        for (int id : new int[]{R.id.text_live_stream_status, R.id.text_p2p_status, R.id.talkBtn, R.id.audioBtn,
                R.id.eventBtn, R.id.camSettingBtn, R.id.videoModeBtn}) {
            View shown = screen.findViewById(id);
            assertTrue(shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
        }
        // no blue LED tip: it would send the user to an LED indicator this camera's Settings don't show
        assertFalse(screen.findViewById(R.id.layout_bule_led_tips).isShown());
        // the standard bar only: not the doorbell's nor the tinkle family's
        assertTrue(screen.findViewById(R.id.layout_bottom_lucy).isShown());
        assertFalse(screen.findViewById(R.id.layout_bottom_doorbell).isShown());
        assertFalse(screen.findViewById(R.id.layout_bottom_tinkle).isShown());

        // each arrow is found by the direction it shows
        View arrows = swipedUpTo(screen.findViewById(R.id.ptz_preset_arrows_container));
        ViewCalls.tap(DrawerDeviceJobsTest.find(arrows, main.getString(R.string.live_ptz_left)));
        // the camera's requests (get_caminfo first, as the screen opened), until the move
        SignedInMainScreen.waitFor(() -> {
            String command = commands.poll();
            return command != null && command.contains("&req=move_left");
        }, 10000);
        // the camera leaves it unanswered: the failure names the command
        SignedInMainScreen.waitFor(() -> main.getString(R.string.send_device_command_failed, "move_left")
                .equals(ShadowToast.getTextOfLatestToast()), 30000);
        // another arrow, tapped while the camera moves one way, stops it; tapped again, moves it its own way
        int[] words = {R.string.live_ptz_right, R.string.live_ptz_up, R.string.live_ptz_down};
        String[] moves = {"move_right", "move_up", "move_down"};
        for (int i = 0; i < words.length; i++) {
            View arrow = DrawerDeviceJobsTest.find(arrows, main.getString(words[i]));
            for (String move : new String[]{"move_stop", moves[i]}) {
                ViewCalls.tap(arrow);
                SignedInMainScreen.waitFor(() -> {
                    String command = commands.poll();
                    return command != null && command.contains("&req=" + move);
                }, 10000);
            }
        }

        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceDestroyed(holder);
        }
        assertEquals(main.getString(R.string.live_stream_status_stopped), status.getText().toString());
        main.onBackPressed();
        SignedInMainScreen.idle(300);
        assertEquals("Destroy own P2P client: " + CAMERA_ID, ShadowLog.getLogsForTag("LiveStreamSession").get(1).msg);
        camera.disconnect();
    }

    /**
     * A camera with the LED indicator (model 005, firmware 03.03.22) shows the blue LED tip; its Settings, tapped
     * on its word, opens the camera's settings, which show the LED indicator the tip names.
     */
    @Test
    public void theBlueLedTipsSettingsShowTheLedIndicator() {
        MainActivity main = new SignedInMainScreen(api).reply("GET /v2/users/devices", DEVICES.replace(CAMERA_ID,
                "010005A1B2C3D4E5F6170017").replace("\"is_online\"", "\"mac\":\"AABBCCDDEEFF\",\"firmware\":{\"version\":\"03.03.22\"},\"is_online\"")).start();
        View tip = openLiveView(main).findViewById(R.id.layout_bule_led_tips);
        assertNotNull(DrawerDeviceJobsTest.find(tip, main.getString(R.string.live_tip_blue_led)));
        ViewCalls.tap(DrawerDeviceJobsTest.find(tip, main.getString(R.string.live_tips_setting)));
        SignedInMainScreen.idle(500);
        View settings = main.getSupportFragmentManager().findFragmentByTag(DeviceSettingFragment.class.getName()).getView();
        assertNotNull(DrawerDeviceJobsTest.find(settings, main.getString(R.string.settings_row_led_indicator)));
    }

    /**
     * A tinkle (model 003, its card on the dashboard) has the record and quick-reply buttons: with no
     * stream the recording is refused; quick reply offers the recorded answers, and the one tapped goes to
     * the camera on the MQTT broker.
     */
    @Test
    public void aTinklesRecordingIsRefusedWithoutAStreamAndQuickReplyPlaysAnAnswer() throws Exception {
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        broker.client("camera").subscribe("dev/garden", (topic, message) -> commands.add(new String(message.getPayload())));
        // exempt from battery optimisation already: the dashboard asks nothing for the doorbell's pushes
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        MainActivity main = new SignedInMainScreen(api).reply("GET /v2/users/devices", DEVICES.replace(CAMERA_ID, TINKLE_ID)).start();
        broker.startAppSession();
        View screen = openFromItsCard(main);
        surfaceCreated(screen);
        TextView p2pStatus = screen.findViewById(R.id.text_p2p_status_tinkle);
        // its status text (the tinkle's own) follows the screen's client
        SignedInMainScreen.waitFor(() -> p2pStatus.isShown() && p2pStatus.getText().toString()
                .contains(main.getString(R.string.p2p_client_state_exchange_info)), 10000);

        ViewCalls.tap(screen.findViewById(R.id.camRecordingTinkleBtn));
        assertEquals(main.getString(R.string.live_recording_not_supported), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_recording).getVisibility());
        assertFalse(screen.findViewById(R.id.camRecordingTinkleBtn).isSelected());

        ViewCalls.tap(screen.findViewById(R.id.camQuickReplyTinkleBtn));
        SignedInMainScreen.idle(300);
        DialogFragment answers = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("voice_promote_dialog");
        assertTrue(answers.getDialog().isShowing());
        String first = main.getResources().getStringArray(R.array.push_voice_promt_string)[0];
        ViewCalls.tap(DrawerDeviceJobsTest.find(answers.getDialog().getWindow().getDecorView(), first));
        // the camera's requests, until the answer it plays
        SignedInMainScreen.waitFor(() -> {
            String command = commands.poll();
            return command != null && command.contains("&req=play_prompt&value=");
        }, 10000);
    }

    /**
     * The live view's timeline lists the camera's events from the server side by side, each row as wide as its
     * snapshot, type and time; an event's snapshot tapped opens the camera's events, which list them.
     */
    @Test
    public void aTimelineEventsSnapshotOpensTheCamerasEvents() {
        String event = "{\"id\":\"e%d\",\"device_id\":\"" + CAMERA_ID + "\",\"event_type\":\"1\",\"created_date\":"
                + "\"2026-12-14T1%d:00:00.000Z\",\"data\":[{\"file_type\":1,\"file\":\"snap%d.jpg\"}]}";
        MainActivity main = new SignedInMainScreen(api).reply("GET /v2/users/devices", DEVICES).reply("GET /v1/devices/events",
                "{\"total_pages\":1,\"events\":[" + String.format(event, 1, 1, 1) + "," + String.format(event, 2, 0, 2) + "]}").start();
        RecyclerView timeline = openLiveView(main).findViewById(R.id.recyclerview_timeline_device_inner);
        SignedInMainScreen.waitFor(() -> timeline.getChildCount() == 2, 5000);
        swipedUpTo(timeline);
        assertTrue(timeline.getChildAt(1).getRight() <= timeline.getWidth());
        assertTrue(DeviceJobsTest.showsText(timeline.getChildAt(0), main.getString(R.string.motion_detected_label)));

        ViewCalls.tap(timeline.getChildAt(0).findViewById(R.id.imageview_device_timeline_item));
        SignedInMainScreen.idle(500);
        View events = main.getSupportFragmentManager().findFragmentByTag(DeviceInnerEventFragment.class.getName()).getView();
        RecyclerView list = events.findViewById(R.id.recyclerview_timeline_device_inner);
        SignedInMainScreen.waitFor(() -> list.getChildCount() >= 2, 5000);
        assertTrue(DeviceJobsTest.showsText(list, main.getString(R.string.motion_detected_label)));
    }

    /** A doorbell (model 013, of the tinkle family) shows its own bar: the cameras' standard one is not shown. */
    @Test
    public void aDoorbellsLiveViewHasItsOwnBarOnly() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        MainActivity main = new SignedInMainScreen(api).reply("GET /v2/users/devices", DEVICES.replace(CAMERA_ID, DOORBELL_ID)).start();
        View screen = openFromItsCard(main);
        assertTrue(screen.findViewById(R.id.talkTinkleBtn).isShown());
        for (int id : new int[]{R.id.layout_bottom_lucy, R.id.talkBtn, R.id.camSettingBtn, R.id.layout_bottom_doorbell}) {
            assertFalse(screen.findViewById(id).isShown());
        }
    }

    /**
     * A doorbell of model 002 shows the cameras' standard bar over its own (whose contacts the screen hides) and
     * its talk, sound, events and settings work, the sound's on and off each in their own colour.
     */
    @Test
    public void a002DoorbellsTalkSoundEventsAndSettingsWork() {
        MainActivity main = doorbellsLiveView("010002A1B2C3D4E5F6170017");
        View screen = main.getSupportFragmentManager().findFragmentByTag(DeviceInnerFragment.class.getName()).getView();
        assertTrue(screen.findViewById(R.id.layout_bottom_lucy).isShown());
        assertFalse(screen.findViewById(R.id.layout_bottom_tinkle).isShown());
        talkSoundEventsAndSettings(main, R.id.talkBtn, R.id.audioBtn, R.id.eventBtn, R.id.camSettingBtn);
    }

    /** A tinkle (model 003) does the same from its own bar. */
    @Test
    public void a003DoorbellsTalkSoundEventsAndSettingsWork() {
        MainActivity main = doorbellsLiveView(TINKLE_ID);
        View screen = main.getSupportFragmentManager().findFragmentByTag(DeviceInnerFragment.class.getName()).getView();
        assertFalse(screen.findViewById(R.id.layout_bottom_lucy).isShown());
        talkSoundEventsAndSettings(main, R.id.talkTinkleBtn, R.id.audioTinkleBtn, R.id.eventTinkleBtn, R.id.camSettingTinkleBtn);
    }

    /** The doorbell's live view (the camera's MAC known), the microphone granted, opened from its card. */
    private MainActivity doorbellsLiveView(String id) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = new SignedInMainScreen(api).reply("GET /v2/users/devices", DEVICES.replace(CAMERA_ID, id)
                .replace("\"is_online\"", "\"mac\":\"AABBCCDDEEFF\",\"is_online\"")).start();
        openFromItsCard(main);
        return main;
    }

    /**
     * Talk tries the camera's talkback, which the host's client (not connected) refuses; sound goes
     * off and on again, each state in its own colour; events opens the camera's events, and, back,
     * settings its settings.
     */
    private static void talkSoundEventsAndSettings(MainActivity main, int talk, int sound, int events, int settings) {
        View screen = main.getSupportFragmentManager().findFragmentByTag(DeviceInnerFragment.class.getName()).getView();
        int[][] words = {{talk, R.string.live_word_talk}, {sound, R.string.live_word_sound},
                {events, R.string.live_word_events}, {settings, R.string.live_word_settings}};
        for (int[] button : words) { // each with its word on it
            assertTrue(DeviceJobsTest.showsText((View) screen.findViewById(button[0]).getParent(), main.getString(button[1])));
        }
        ViewCalls.tap(screen.findViewById(talk));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.live_talkback_failed)));
        View audio = screen.findViewById(sound);
        assertTrue(audio.isSelected());
        int on = colour(audio);
        ViewCalls.tap(audio);
        assertFalse(audio.isSelected());
        assertNotEquals(on, colour(audio));
        ViewCalls.tap(audio);
        assertTrue(audio.isSelected());
        assertEquals(on, colour(audio));
        ViewCalls.tap(screen.findViewById(events));
        SignedInMainScreen.idle(500);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(DeviceInnerEventFragment.class.getName()).isVisible());
        main.onBackPressed();
        SignedInMainScreen.idle(500);
        ViewCalls.tap(main.getSupportFragmentManager().findFragmentByTag(DeviceInnerFragment.class.getName())
                .getView().findViewById(settings));
        SignedInMainScreen.idle(500);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(DeviceSettingFragment.class.getName()).isVisible());
    }

    /** The colour a button shows: its placeholder's, in the button's state. */
    private static int colour(View button) {
        return ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /**
     * A pan/tilt camera with presets (firmware 03.02.20, on the staging service): as the screen
     * opens it is asked for its presets and its saved one shows in its slot; the first tap on
     * a slot has the camera checked for its calibration (its answer ends the wait), the next opens
     * the edit menu, its header shows the items, and Cancel closes it; in full screen the presets
     * laid out for it save a slot.
     */
    @Test
    public void thePresetMenuOpensAndCloses() throws Exception {
        AppSettingPreferences.instance().putPreviewEnabled(false); // as installed (the singleton outlives a test's app)
        new GlobalServicePreferences().putGlobalServiceDcId(4);
        new SettingPreferences().putShowcasePresetShown(true); // its tutorial seen before
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        MqttClient camera = broker.device("camera", "dev/garden", "a1b2c3d4e5f6", request -> {
            commands.add(request);
            // its presets: slot 2 saved (still calibrating as the screen opens); set_pos answered
            return request.contains("&req=get_all_pos") ? "get_all_pos: -5&value=0,500,0"
                    : request.contains("&req=set_pos") ? "set_pos: 0" : null;
        });
        MainActivity main = new SignedInMainScreen(api).reply("GET /v2/users/devices",
                DEVICES.replace("\"is_online\"", "\"firmware\":{\"version\":\"03.02.20\"},\"is_online\"")).start();
        broker.startAppSession();
        View screen = openLiveView(main);
        View saved = screen.findViewById(R.id.preset_2);
        SignedInMainScreen.waitFor(() -> saved.isShown() && saved.isActivated(), 30000);
        assertTrue(commands.stream().anyMatch(request -> request.contains("&req=get_all_pos")));
        View slot = swipedUpTo(screen.findViewById(R.id.preset_1));
        assertFalse(slot.isActivated());
        ViewCalls.tap(slot);
        // the camera answers the calibration check: its dialog closes
        SignedInMainScreen.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);

        ViewCalls.tap(slot);
        View menu = screen.findViewById(R.id.layout_preset_menu);
        assertTrue(menu.isShown());
        assertTrue(DeviceJobsTest.showsText(menu, main.getString(R.string.preset_create)));
        ViewCalls.tap(swipedUpTo(screen.findViewById(R.id.layout_menu_header)));
        ViewCalls.tap(swipedUpTo(screen.findViewById(R.id.layout_cancel)));
        assertFalse(menu.isShown());

        // full screen: its own presets, whose Save the camera answers, marks the slot in both
        ViewCalls.tap(screen.findViewById(R.id.videoModeBtn));
        SignedInMainScreen.idle(100);
        View landscape = screen.findViewById(R.id.ptz_preset_control_landscape);
        assertTrue(landscape.isShown() && landscape.getWidth() > 0 && landscape.getHeight() > 0);
        assertTrue(landscape.findViewById(R.id.preset_2).isActivated()); // handed on
        View landscapeSlot = landscape.findViewById(R.id.preset_1);
        ViewCalls.tap(landscapeSlot);
        ViewCalls.tap(landscape.findViewById(R.id.layout_save));
        SignedInMainScreen.waitFor(() -> landscapeSlot.isActivated() && slot.isActivated(), 30000);
        assertEquals(main.getString(R.string.set_preset_success), ShadowToast.getTextOfLatestToast());
        assertFalse(landscape.findViewById(R.id.layout_preset_menu).isShown());
        camera.disconnect();
    }

    /** The same camera opened the first time: its preset tutorial shows over the live view, its page with the top indicator bar. */
    @Test
    public void thePresetTutorialShowsTheTopIndicatorBar() {
        new GlobalServicePreferences().putGlobalServiceDcId(4);
        MainActivity main = new SignedInMainScreen(api).reply("GET /v2/users/devices",
                DEVICES.replace("\"is_online\"", "\"firmware\":{\"version\":\"03.02.20\"},\"is_online\"")).start();
        openLiveView(main);
        Fragment tutorial = main.getSupportFragmentManager().findFragmentByTag("LiveShowcaseFrag");
        View bar = tutorial.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.dummy_top_indicator_bar);
        assertTrue(bar.isShown() && bar.getHeight() > 0);
    }

    @Test
    public void withThePreviewOnTheLiveViewFollowsTheDashboardsClient() {
        AppSettingPreferences.instance().putPreviewEnabled(true);
        new SettingPreferences().putPreviewInMobileNetwork(true); // the host's network is mobile data
        MainActivity main = new SignedInMainScreen(api).reply("GET /v2/users/devices", DEVICES).start();
        SignedInMainScreen.waitFor(() -> P2pManager.getInstance(main).getP2pClient(CAMERA_ID) != null, 5000);
        P2pClient dashboards = P2pManager.getInstance(main).getP2pClient(CAMERA_ID);
        View screen = openLiveView(main);
        surfaceCreated(screen);
        TextView p2pStatus = screen.findViewById(R.id.text_p2p_status);
        SignedInMainScreen.waitFor(() -> StringUtils.getP2pClientState(main, dashboards)
                .equals(p2pStatus.getText().toString()), 5000);
        main.onBackPressed();
        SignedInMainScreen.idle(300);
        assertTrue(ShadowLog.getLogsForTag("LiveStreamSession").isEmpty());
        assertEquals(dashboards, P2pManager.getInstance(main).getP2pClient(CAMERA_ID));
    }

    @Test
    public void theForceLocalChoiceStartsTheScreensClientAgain() {
        AppSettingPreferences.instance().putPreviewEnabled(false); // as installed (the singleton outlives a test's app)
        new SettingPreferences().putForceLocal(true);
        new SettingPreferences().putForceLocalTimeout(0L);
        // the phone on the camera's Wi-Fi, where the camera does not answer
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        MainActivity main = new SignedInMainScreen(api).reply("GET /v2/users/devices",
                DEVICES.replace("\"is_online\"", "\"router_ssid\":\"Home\",\"is_online\"")).start();
        View screen = openLiveView(main);
        surfaceCreated(screen);
        SignedInMainScreen.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("force_local_failed_dialog") != null, 10000);
        TextView remote = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("force_local_failed_dialog"))
                .getDialog().findViewById(R.id.btn_confirm);
        assertEquals(main.getString(R.string.force_local_failed_remote), remote.getText().toString());
        ViewCalls.tap(remote);
        // the screen's client starts again without local discovery, its status followed
        TextView p2pStatus = screen.findViewById(R.id.text_p2p_status);
        SignedInMainScreen.waitFor(() -> p2pStatus.getText().toString()
                .contains(main.getString(R.string.p2p_client_state_create_socket)), 10000);
    }

    /**
     * A doorbell rings while a camera's live screen is open: the ring screen opens, and the prompt tapped in its
     * Quick reply reaches the doorbell only; declined, the live screen still shows its camera, whose settings and
     * events open. Background monitoring, on, stays off: the app was not left.
     */
    @Test
    public void aRingOverAnotherCamerasLiveScreenLeavesTheScreenItsCamera() throws Exception {
        BlockingQueue<String> cameras = new LinkedBlockingQueue<>();
        BlockingQueue<String> doorbells = new LinkedBlockingQueue<>();
        broker.client("camera").subscribe("dev/garden", (topic, message) -> cameras.add(new String(message.getPayload())));
        broker.client("doorbell").subscribe("dev/frontdoor", (topic, message) -> doorbells.add(new String(message.getPayload())));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        SignedInMainScreen signedIn = new SignedInMainScreen(api)
                .reply("GET /v2/users/devices", DEVICES.replace("\"is_online\"", "\"mac\":\"AABBCCDDEEFF\",\"is_online\"")
                        .replace("}],", "}," + FcmPushJobTest.DOORBELL + "],"))
                .reply("GET /v1/users/devices/" + DOORBELL_ID, FcmPushJobTest.DOORBELL);
        new SettingPreferences().putBackgroundMonitoringEnabled(true);
        MainActivity main = signedIn.start();
        broker.startAppSession();
        ShadowSurfaceView.FakeSurfaceHolder holder = surfaceCreated(openLiveView(main));

        FcmPushJobTest.ring(DOORBELL_ID, "Front Door");
        PushActivity ring = FcmPushJobTest.ringScreen();
        // covered by the ring screen, as Android does: told the user leaves unless the ring's start says no user did
        if ((ring.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_USER_ACTION) == 0) {
            signedIn.mainScreen.userLeaving();
        }
        signedIn.mainScreen.pause();
        DrawerDeviceJobsTest.destroySurface(holder);
        signedIn.mainScreen.stop();
        assertFalse(BackgroundMonitoringTracker.getInstance().isBackgroundMonitoringActivated());
        View quickReply = ring.findViewById(R.id.quickReplyBtn);
        SignedInMainScreen.waitFor(quickReply::isShown, 10000);
        ViewCalls.tap(quickReply);
        SignedInMainScreen.idle(300);
        DialogFragment prompts = (DialogFragment) ring.getSupportFragmentManager().findFragmentByTag("");
        String first = main.getResources().getStringArray(R.array.push_voice_promt_string)[0];
        ViewCalls.tap(DrawerDeviceJobsTest.find(prompts.getDialog().getWindow().getDecorView(), first));
        SignedInMainScreen.waitFor(() -> doorbells.stream().anyMatch(command -> command.contains("&req=play_prompt")), 10000);
        SignedInMainScreen.idle(1000);
        assertFalse(cameras.stream().anyMatch(command -> command.contains("&req=play_prompt")));
        ViewCalls.tap(ring.findViewById(R.id.btn_decline));
        assertTrue(ring.isFinishing());
        signedIn.mainScreen.restart().resume();
        surfaceCreated(main.getSupportFragmentManager().findFragmentByTag(DeviceInnerFragment.class.getName()).getView());

        View screen = main.getSupportFragmentManager().findFragmentByTag(DeviceInnerFragment.class.getName()).getView();
        assertEquals("Garden Cam", ((TextView) main.findViewById(R.id.textview_title_main)).getText().toString());
        ViewCalls.tap(screen.findViewById(R.id.camSettingBtn));
        SignedInMainScreen.idle(500);
        View settings = main.getSupportFragmentManager().findFragmentByTag(DeviceSettingFragment.class.getName()).getView();
        assertTrue(DeviceJobsTest.showsText(settings, "Garden Cam"));
        main.onBackPressed();
        SignedInMainScreen.idle(500);
        while (api.server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
            // the requests so far
        }
        ViewCalls.tap(main.getSupportFragmentManager().findFragmentByTag(DeviceInnerFragment.class.getName())
                .getView().findViewById(R.id.eventBtn));
        SignedInMainScreen.idle(500);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(DeviceInnerEventFragment.class.getName()).isVisible());
        assertEquals(CAMERA_ID, signedIn.takeRequest("GET /v1/devices/events").getRequestUrl().queryParameter("device_ids"));
    }

    /**
     * A doorbell rings while its own live screen is open: no ring screen opens over it. The screen left with Home
     * (the app stopped, as Android stops it), the next ring opens the ring screen.
     */
    @Test
    public void aRingOverTheDoorbellsOwnLiveScreenOpensNoRingScreenButOnceLeftItRings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        SignedInMainScreen signedIn = new SignedInMainScreen(api).reply("GET /v2/users/devices", DEVICES.replace(CAMERA_ID, DOORBELL_ID));
        MainActivity main = signedIn.start();
        openFromItsCard(main);

        FcmPushJobTest.ring(DOORBELL_ID, "Garden Cam");
        assertNull(FcmPushJobTest.ringScreen());

        signedIn.mainScreen.pause().stop();
        FcmPushJobTest.ring(DOORBELL_ID, "Garden Cam");
        assertNotNull(FcmPushJobTest.ringScreen());
    }

    /**
     * A pan/tilt camera (model 018) goes full screen and the phone turns as Android turns it (the configuration
     * change applied to the screen); full screen left with the phone held sideways, it stays full screen, turned
     * upright it turns to portrait, and sideways again it turns. The live view stays, its camera's, its landscape
     * controls in landscape and its portrait ones in portrait.
     */
    @Test
    public void aTurnToFullScreenAndBackKeepsTheLiveView() {
        SignedInMainScreen signedIn = new SignedInMainScreen(api)
                .reply("GET /v2/users/devices", DEVICES.replace(CAMERA_ID, CAMERA_ID.replace("010008", "010018")));
        MainActivity main = signedIn.start();
        View screen = openLiveView(main);

        ViewCalls.tap(screen.findViewById(R.id.videoModeBtn));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        SignedInMainScreen.turn(signedIn.mainScreen, "+land");
        assertLiveViewStays(signedIn, true);

        ViewCalls.tap(screen.findViewById(R.id.videoModeBtn));
        SignedInMainScreen.turn(signedIn.mainScreen, "+land");
        assertLiveViewStays(signedIn, true);
        SignedInMainScreen.turn(signedIn.mainScreen, "+port");
        assertLiveViewStays(signedIn, false);
        SignedInMainScreen.turn(signedIn.mainScreen, "+land");
        assertLiveViewStays(signedIn, true);
    }

    /**
     * Full screen, the phone turned, then Back: the app asks for portrait again and Android turns it; the
     * dashboard's banner stays in the window, the other camera's card is tapped and its live view opens in
     * portrait, with its portrait controls; the phone turned sideways on it, it turns, with its landscape controls.
     */
    @Test
    public void backFromFullScreenLeavesTheAppInPortrait() {
        SignedInMainScreen signedIn = new SignedInMainScreen(api).reply("GET /v2/users/devices", DEVICES.replace("}],",
                "},{\"id\":\"16\",\"device_id\":\"" + CAMERA_ID.replace("F6170017", "F6170016")
                        + "\",\"name\":\"Porch Cam\",\"is_online\":true,\"conn_plan_valid\":true}],"));
        MainActivity main = signedIn.start();
        TextView bannerName = main.findViewById(R.id.text_primary_device_name);
        SignedInMainScreen.waitFor(() -> "Porch Cam".contentEquals(bannerName.getText()), 5000);
        ViewCalls.tap(main.findViewById(R.id.layout_banner_preview));
        SignedInMainScreen.idle(500);
        ViewCalls.tap(main.findViewById(R.id.videoModeBtn));
        SignedInMainScreen.turn(signedIn.mainScreen, "+land");

        main.onBackPressed();
        SignedInMainScreen.idle(300);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        SignedInMainScreen.turn(signedIn.mainScreen, "+port");
        View banner = main.findViewById(R.id.layout_banner_preview);
        assertTrue(banner.getGlobalVisibleRect(new Rect()) && banner.getWidth() <= main.getWindow().getDecorView().getWidth());
        View live = openFromItsCard(main);
        assertEquals("Garden Cam", ((TextView) main.findViewById(R.id.textview_title_main)).getText().toString());
        assertTrue(live.findViewById(R.id.scrollview_movie_container).isShown());
        assertFalse(live.findViewById(R.id.device_support_landscape_menu_view_group).isShown());
        SignedInMainScreen.turn(signedIn.mainScreen, "+land");
        assertLiveViewStays(signedIn, true);
    }

    /** The screen shown after the turn: the live view, its camera's, with the controls of its orientation. */
    private static void assertLiveViewStays(SignedInMainScreen signedIn, boolean landscape) {
        MainActivity shown = signedIn.mainScreen.get();
        assertEquals(landscape, shown.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        Fragment live = shown.getSupportFragmentManager().findFragmentByTag(DeviceInnerFragment.class.getName());
        assertTrue(live != null && live.isVisible() && live.getView().isShown());
        assertEquals("Garden Cam", ((TextView) shown.findViewById(R.id.textview_title_main)).getText().toString());
        assertEquals(landscape, live.getView().findViewById(R.id.device_support_landscape_menu_view_group).isShown());
        assertEquals(!landscape, live.getView().findViewById(R.id.scrollview_movie_container).isShown());
    }

    private static View openLiveView(MainActivity main) {
        TextView bannerName = main.findViewById(R.id.text_primary_device_name);
        SignedInMainScreen.waitFor(() -> "Garden Cam".contentEquals(bannerName.getText()), 5000);
        ViewCalls.tap(main.findViewById(R.id.layout_banner_preview));
        SignedInMainScreen.idle(500);
        DeviceInnerFragment live = (DeviceInnerFragment) main.getSupportFragmentManager()
                .findFragmentByTag(DeviceInnerFragment.class.getName());
        assertTrue(live.isVisible());
        assertEquals("Garden Cam", ((TextView) main.findViewById(R.id.textview_title_main)).getText().toString());
        return live.getView();
    }

    /** The view, its scrolling area swiped up to it as a finger would. */
    private static View swipedUpTo(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        return view;
    }

    /** A doorbell's screen, from its card in the dashboard's list (a doorbell is not the banner's camera). */
    private static View openFromItsCard(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.camera_list);
        SignedInMainScreen.waitFor(() -> DrawerDeviceJobsTest.find(list, "Garden Cam") != null, 5000);
        ViewCalls.tap(list.findContainingItemView(DrawerDeviceJobsTest.find(list, "Garden Cam"))
                .findViewById(R.id.relativelayout_device_pager_1_container));
        SignedInMainScreen.idle(500);
        return main.getSupportFragmentManager().findFragmentByTag(DeviceInnerFragment.class.getName()).getView();
    }

    /** Robolectric makes no surface for the video; the window would create it now. */
    public static ShadowSurfaceView.FakeSurfaceHolder surfaceCreated(View screen) {
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) screen.findViewById(R.id.imageview_device_inner)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return holder;
    }
}
