package com.galtaza.demo2.fragments.devicesetting;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.PowerManager;
import android.text.Layout;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.activities.schedule.ScheduleEditActivity;
import com.galtaza.demo2.activities.schedule.WeekScheduleActivity;
import com.galtaza.demo2.dialogs.sharing.GrantAccessFragment;
import com.galtaza.demo2.events.show.ShowDevicesEvent;
import com.galtaza.demo2.fragments.feedback.FeedbackFragment;
import com.galtaza.demo2.fragments.homedevice.DevicesFragment;
import com.galtaza.demo2.fragments.homedevice.HomeDevicesFragment;
import com.galtaza.demo2.fragments.log.download.DownloadDeviceLogService;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.LocalMqttBroker;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.views.rangespicker.CustomNumberPicker;
import com.super_rabbit.wheel_picker.WheelPicker;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen of a device, opened from its card on the dashboard: what it sends to the
 * app's REST server on this machine and what it shows of the replies.
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w412dp-h915dp")
public class DeviceSettingJobsTest {

    static final String DEVICE_ID = "010877AABBCCDDEEFF001122";
    static final String DEVICES = "{\"own_devices\":[{\"id\":\"1\",\"device_id\":\"" + DEVICE_ID
            + "\",\"name\":\"Front Door Cam\",\"mac\":\"AABBCCDDEEFF\",\"time_zone\":\"UTC\",\"is_online\":true,\"conn_plan_valid\":true,"
            + "\"firmware\":{\"version\":\"01.10.00\"}}],\"shared_devices\":[]}";

    /** A doorbell (model 003) with the bit rate option (firmware 02.04.00), commanded over MQTT. */
    static final String DOORBELL = "{\"id\":\"2\",\"device_id\":\"010003AABBCCDDEEFF001122\",\"name\":\"Front Door\","
            + "\"mac\":\"AABBCCDDEEFF\",\"time_zone\":\"UTC\",\"is_online\":true,\"conn_plan_valid\":true,"
            + "\"mqtt_topic\":\"dev/doorbell\",\"firmware\":{\"version\":\"02.04.00\"}}";

    /**
     * A camera with temperature detection (model 005, firmware 03.03.30: restart and the LED
     * indicator) on the MQTT broker, its Wi-Fi names known.
     */
    static final String CAMERA = "{\"id\":\"3\",\"device_id\":\"010005AABBCCDDEEFF001122\",\"name\":\"Nursery\","
            + "\"mac\":\"AABBCCDDEEFF\",\"time_zone\":\"UTC\",\"is_online\":true,\"conn_plan_valid\":true,"
            + "\"router_ssid\":\"HomeNet\",\"router_prime_ssid\":\"HomeNet\",\"router_alter_ssid\":\"HomeNet-5G\","
            + "\"mqtt_topic\":\"dev/camera\",\"firmware\":{\"version\":\"03.03.30\"}}";

    /** An access point (model 015) on the MQTT broker. */
    static final String ACCESS_POINT = "{\"id\":\"5\",\"device_id\":\"010015AABBCCDDEEFF001122\",\"name\":\"Living Room Air\","
            + "\"mac\":\"AABBCCDDEEFF\",\"time_zone\":\"UTC\",\"is_online\":true,\"conn_plan_valid\":true,"
            + "\"mqtt_topic\":\"dev/ap\",\"firmware\":{\"version\":\"01.10.00\"}}";

    @Rule
    public LocalApiServer api = new LocalApiServer();
    @Rule
    public LocalMqttBroker broker = new LocalMqttBroker();

    private final SignedInMainScreen screen = new SignedInMainScreen(api).reply("GET /v2/users/devices", DEVICES);

    private DeviceSettingFragment openSettings(MainActivity main) {
        SignedInMainScreen.waitFor(() -> main.findViewById(R.id.img_primary_device_setting) != null
                && main.findViewById(R.id.img_primary_device_setting).isShown(), 5000);
        ViewCalls.tap(DrawerDeviceJobsTest.find(main.findViewById(R.id.layout_banner_preview), "Settings"));
        SignedInMainScreen.idle(500);
        DeviceSettingFragment settings = (DeviceSettingFragment) main.getSupportFragmentManager()
                .findFragmentByTag(DeviceSettingFragment.class.getName());
        assertTrue(settings.isVisible());
        return settings;
    }

    @Test
    public void renamingTheDeviceSendsTheNewNameAndShowsIt() throws Exception {
        screen.reply("PUT /v1/users/devices/" + DEVICE_ID, "{\"name\":\"Back Yard\",\"mac\":\"AABBCCDDEEFF\"}");
        MainActivity main = screen.start();
        DeviceSettingFragment settings = openSettings(main);

        swipeToAndTap(settings.getView().findViewById(R.id.relativelayout_device_setting_camera_name));
        SignedInMainScreen.idle(300);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment && f.isVisible()).findFirst().get();
        ViewCalls.tap(DrawerDeviceJobsTest.find(dialog.getDialog().getWindow().getDecorView(), "Clear"));
        ((EditText) dialog.getDialog().findViewById(R.id.edittext_email)).append("Back Yard");
        ViewCalls.tap(dialog.getDialog().findViewById(R.id.btn_confirm));

        RecordedRequest request = screen.takeRequest("PUT /v1/users/devices/" + DEVICE_ID);
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("Back Yard", body.getString("name"));
        assertTrue(body.isNull("firmware_version"));
        SignedInMainScreen.waitFor(() -> "Back Yard".contentEquals(((android.widget.TextView) settings.getView()
                .findViewById(R.id.textview_device_setting_camera_name)).getText()), 5000);
    }

    @Test
    public void newerFirmwareOnTheServerIsOffered() throws Exception {
        screen.reply("GET /v1/users/devices/" + DEVICE_ID + "/check_firmware", "{\"version\":\"01.11.00\"}");
        MainActivity main = screen.start();
        DeviceSettingFragment settings = openSettings(main);

        screen.takeRequest("GET /v1/users/devices/" + DEVICE_ID + "/check_firmware");
        SignedInMainScreen.waitFor(() -> ((android.widget.TextView) settings.getView().findViewById(R.id.textview_firmware_label)).getText().toString().endsWith(" update available"), 5000);
    }

    @Test
    public void aNewerFirmwareWithALongerNumberIsOffered() throws Exception {
        screen.reply("GET /v2/users/devices", DEVICES.replace("01.10.00", "01.10.99"))
                .reply("GET /v1/users/devices/" + DEVICE_ID + "/check_firmware", "{\"version\":\"01.10.100\"}");
        MainActivity main = screen.start();
        DeviceSettingFragment settings = openSettings(main);

        screen.takeRequest("GET /v1/users/devices/" + DEVICE_ID + "/check_firmware");
        SignedInMainScreen.waitFor(() -> ((android.widget.TextView) settings.getView().findViewById(R.id.textview_firmware_label)).getText().toString().endsWith(" update available"), 5000);
    }

    @Test
    public void removingTheDeviceDeletesItOnTheServerAndReturnsToTheDashboard() throws Exception {
        screen.reply("DELETE /v1/users/devices/" + DEVICE_ID, "null");
        MainActivity main = screen.start();
        openSettings(main);

        ViewCalls.tapMenu(main, main.getString(R.string.menu_title_remove_device_setting_menu_item));
        SignedInMainScreen.idle(300);
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("remove_device_confirm_dialog");
        ViewCalls.tap(confirm.getDialog().findViewById(R.id.btn_confirm));

        screen.takeRequest("DELETE /v1/users/devices/" + DEVICE_ID);
        SignedInMainScreen.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(DeviceSettingFragment.class.getName()) == null, 5000);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeDevicesFragment.class.getName()).isVisible());
    }

    /**
     * Two cameras with long names on the dashboard's cards: each name reads whole beside its card's Settings,
     * which opens that camera's settings; on the devices list's cards (opened by its show event) too.
     */
    @Test
    public void longCameraNamesReadWholeBesideTheirCardsSettingsWhichOpensTheirSettings() {
        String[] names = {"Greenhouse Camera facing the Compost Bins", "Potting Shed Camera 2"};
        String cameras = "";
        for (int i = 0; i < names.length; i++) {
            cameras += ",{\"id\":\"" + (i + 2) + "\",\"device_id\":\"010007AABBCCDDEEFF00113" + i + "\",\"name\":\""
                    + names[i] + "\",\"mac\":\"AABBCCDDEEFF\",\"time_zone\":\"UTC\",\"is_online\":true,\"conn_plan_valid\":true}";
        }
        MainActivity main = screen.reply("GET /v2/users/devices", DEVICES.replace("}],", "}" + cameras + "],")).start();
        for (String name : names) {
            RecyclerView list = main.findViewById(R.id.camera_list);
            SignedInMainScreen.waitFor(() -> DrawerDeviceJobsTest.find(list, name) != null, 5000);
            View card = list.findContainingItemView(DrawerDeviceJobsTest.find(list, name));
            readsWholeBesideSettings(card);
            ViewCalls.tap(DrawerDeviceJobsTest.find(card, "Settings"));
            SignedInMainScreen.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(DeviceSettingFragment.class.getName()) != null, 5000);
            View settings = main.getSupportFragmentManager().findFragmentByTag(DeviceSettingFragment.class.getName()).getView();
            assertEquals(name, ((TextView) settings.findViewById(R.id.textview_device_setting_camera_name)).getText().toString());
            main.onBackPressed();
            SignedInMainScreen.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(DeviceSettingFragment.class.getName()) == null, 5000);
        }

        AndroidApplication.getEvenBusController().postEvent(new ShowDevicesEvent());
        SignedInMainScreen.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(DevicesFragment.class.getName()) != null
                && main.getSupportFragmentManager().findFragmentByTag(DevicesFragment.class.getName()).isVisible(), 5000);
        RecyclerView devices = main.getSupportFragmentManager().findFragmentByTag(DevicesFragment.class.getName()).getView().findViewById(R.id.camera_list);
        for (String name : names) {
            SignedInMainScreen.waitFor(() -> DrawerDeviceJobsTest.find(devices, name) != null, 5000);
            readsWholeBesideSettings(devices.findContainingItemView(DrawerDeviceJobsTest.find(devices, name)));
        }
    }

    /**
     * The card's name stays clear of its Settings and shows whole; the host measures a letter as 1 px, so the room
     * the card keeps for the name, where a phone wraps it, is to end before Settings too.
     */
    public static void readsWholeBesideSettings(View card) {
        TextView name = card.findViewById(R.id.textview_device_pager_name_1);
        Rect nameRect = new Rect();
        Rect settingRect = new Rect();
        name.getGlobalVisibleRect(nameRect);
        card.findViewById(R.id.imageview_device_pager_setting_1).getGlobalVisibleRect(settingRect);
        assertFalse(nameRect + " under " + settingRect, Rect.intersects(nameRect, settingRect));
        View frame = (View) name.getParent();
        Rect frameRect = new Rect();
        frame.getGlobalVisibleRect(frameRect);
        int roomEnd = frameRect.right - frame.getPaddingEnd() - ((ViewGroup.MarginLayoutParams) name.getLayoutParams()).getMarginEnd();
        assertTrue(roomEnd + " over " + settingRect, roomEnd <= settingRect.left);
        Layout lines = name.getLayout();
        for (int i = 0; i < lines.getLineCount(); i++) {
            assertEquals(0, lines.getEllipsisCount(i));
        }
        assertTrue(lines.getHeight() <= name.getHeight() - name.getTotalPaddingTop() - name.getTotalPaddingBottom());
    }

    @Test
    public void releaseNotesOfTheNewFirmwareComeFromTheServer() throws Exception {
        screen.reply("GET /v1/users/devices/" + DEVICE_ID + "/check_firmware", "{\"version\":\"01.11.00\"}")
                .reply("POST /v2/users/devices/release_note", "\"Faster night vision\\nFixes\"");
        MainActivity main = screen.start();
        DeviceSettingFragment settings = openSettings(main);
        screen.takeRequest("GET /v1/users/devices/" + DEVICE_ID + "/check_firmware");
        SignedInMainScreen.idle(300);

        // the firmware row, tapped on its words
        swipeToAndTap(settings.getView().findViewById(R.id.textview_firmware_label));

        JSONObject body = new JSONObject(screen.takeRequest("POST /v2/users/devices/release_note").getBody().readUtf8());
        assertEquals("01.11.00", body.getString("firmware_version"));
        SignedInMainScreen.waitFor(() -> main.findViewById(R.id.text_release_note_content) != null
                && ((TextView) main.findViewById(R.id.text_release_note_content)).getText().toString()
                .equals("Faster night vision\nFixes"), 5000);

        // the notes take a pull down (an empty refresh layout threw on any touch) and stay shown
        ViewCalls.drag(main.findViewById(R.id.swiperefresh_release_notes), 0, 300);
        assertTrue(main.findViewById(R.id.text_release_note_content).isShown());
    }

    @Test
    public void aScheduleSwitchTheServerRefusesIsTurnedBackOnce() throws Exception {
        screen.reply("GET /v1/users/devices/" + DEVICE_ID + "/mvr_schedules",
                "{\"device_id\":\"" + DEVICE_ID + "\",\"is_enable\":false,\"mon\":[\"0800-1000\"]}")
                .reply("POST /v1/users/devices/" + DEVICE_ID + "/mvr_schedules", "null");
        MainActivity main = screen.start();
        // The first change is refused; any later one would be taken, so the count tells if the switch sent again.
        AtomicInteger changes = failFirst(request -> request.getPath().startsWith("/v1/users/devices/" + DEVICE_ID + "/mvr_schedules?")
                && request.getMethod().equals("POST"), new MockResponse().setResponseCode(400).setBody("{\"status\":\"400\",\"msg\":\"Refused\"}"));
        DeviceSettingFragment settings = openSettings(main);
        CompoundButton schedule = settings.getView().findViewById(R.id.swSetSchedule);
        SignedInMainScreen.waitFor(() -> schedule.isShown() && schedule.isEnabled(), 5000);

        swipeToAndTap(schedule);

        SignedInMainScreen.waitFor(() -> changes.get() > 0 && schedule.isEnabled(), 5000);
        SignedInMainScreen.idle(1000);
        assertFalse(schedule.isChecked());
        assertEquals(1, changes.get());
    }

    /** The commands the doorbell took: "<command>[&<params>]". */
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private MqttClient doorbell;

    private final TimeZone machines = TimeZone.getDefault();

    /** The phone in the cameras' time zone (UTC) on any machine, so a schedule is sent at the times it shows. */
    @Before
    public void phoneInTheCamerasTimeZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void machinesTimeZoneBack() {
        TimeZone.setDefault(machines);
    }

    @After
    public void doorbellGone() throws Exception {
        if (doorbell != null) {
            doorbell.disconnect();
        }
    }

    /** The doorbell on the MQTT broker, its settings opened and its rows shown. */
    private DeviceSettingFragment doorbellSettings() throws Exception {
        DeviceSettingFragment settings = settingsOnTheBroker(DOORBELL, "Front Door", "dev/doorbell",
                "flicker=60&frate=15&gop=30&callwait=30&brate=500&videoautorate=0");
        SignedInMainScreen.waitFor(() -> showsRows(settings.getView()), 20000);
        return settings;
    }

    /**
     * The camera on the MQTT broker, its settings opened: high and low temperature detection on,
     * between 15 and 30 degrees; motion videos kept in the cloud.
     */
    private DeviceSettingFragment cameraSettings() throws Exception {
        DeviceSettingFragment settings = settingsOnTheBroker(CAMERA, "Nursery", "dev/camera", "td=1:3:1530&storage=1");
        // the thresholds the camera reports are on
        SignedInMainScreen.waitFor(() -> ((CompoundButton) settings.getView().findViewById(R.id.swHighTemperature)).isChecked()
                && ((CompoundButton) settings.getView().findViewById(R.id.swLowTemperature)).isChecked(), 20000);
        return settings;
    }

    /**
     * The device on the MQTT broker on this machine answers get_caminfo with its settings and
     * takes every other command; its settings are opened with the settings button of its card.
     */
    private DeviceSettingFragment settingsOnTheBroker(String device, String name, String topic, String camInfo) throws Exception {
        // the debug setting shows the frame rate and GOP rows; relay mode skips the local scan
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("DEMO_APP_SETTINGS", 0).edit()
                .putBoolean("boolean_debug_enabled", true).putBoolean("boolean_force_relay_mode", true).commit();
        // exempt from battery optimisation already: the dashboard asks nothing for the doorbell's pushes
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        doorbell = broker.client("doorbell");
        doorbell.subscribe(topic, (on, message) -> {
            // "2app_topic_sub=app/topic&time=<time>&req=<command>[&<params>]"
            String request = new String(message.getPayload());
            commands.add(request.replaceAll(".*&req=", ""));
            String time = request.replaceAll(".*&time=(\\d+)&.*", "$1");
            String command = request.replaceAll(".*&req=(\\w+).*", "$1");
            // a camera's settings come with get_caminfo, an access point's with get_dev_info
            String answer = command.equals("get_caminfo") || command.equals("get_dev_info") ? camInfo : "0";
            new Thread(() -> {
                try {
                    // the app pairs an answer with its request by the request's time: a command sent in the
                    // same millisecond as get_caminfo (the melody volume's) is answered after it
                    if (!command.equals("get_caminfo") && !command.equals("get_dev_info")) {
                        Thread.sleep(200);
                    }
                    doorbell.publish("app/topic", ("3id: aabbccddeeff&time: " + time + "&" + command + ": " + answer).getBytes(), 1, false);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }).start();
        });
        MainActivity main = screen.reply("GET /v2/users/devices", "{\"own_devices\":[" + device + "],\"shared_devices\":[]}").start();
        broker.startAppSession();
        return openSettings(main, name);
    }

    /** The settings of the named device, opened by the settings button of its card on the dashboard (the primary camera's, or one in the list). */
    private static DeviceSettingFragment openSettings(MainActivity main, String name) {
        RecyclerView list = main.findViewById(R.id.camera_list);
        SignedInMainScreen.waitFor(() -> DrawerDeviceJobsTest.find(main.findViewById(R.id.framelayout_main_container), name) != null, 5000);
        View inList = DrawerDeviceJobsTest.find(list, name);
        View card = inList == null ? null : list.findContainingItemView(inList);
        // a camera's card has its settings button, an access point's its own
        ViewCalls.tap(DrawerDeviceJobsTest.find(card == null ? main.findViewById(R.id.layout_banner_preview) : card, "Settings"));
        SignedInMainScreen.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(DeviceSettingFragment.class.getName()) != null, 5000);
        return (DeviceSettingFragment) main.getSupportFragmentManager().findFragmentByTag(DeviceSettingFragment.class.getName());
    }

    @Test
    public void doorbellSettingsShowTheCamerasValuesAlsoWhenBackFromGrantAccess() throws Exception {
        DeviceSettingFragment settings = doorbellSettings();
        MainActivity main = (MainActivity) settings.requireActivity();
        // no temperature, humidity or air quality: none of their pickers shows
        assertTrue(showsNoPicker(settings.getView()));

        View before = settings.getView();
        swipeToAndTap(before.findViewById(R.id.share_device_container));
        SignedInMainScreen.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(GrantAccessFragment.class.getName()) != null
                && main.getSupportFragmentManager().findFragmentByTag(GrantAccessFragment.class.getName()).isVisible(), 5000);
        main.onBackPressed();

        // the screen is built again, its rows restored from their saved state
        SignedInMainScreen.waitFor(() -> settings.isVisible() && settings.getView() != before && showsRows(settings.getView()), 10000);
    }

    /** A value picked in each row's choices goes to the doorbell, and the row shows it. */
    @Test
    public void aValuePickedInEachDoorbellRowIsSentAndShown() throws Exception {
        DeviceSettingFragment settings = doorbellSettings();
        // row, its title, the value picked, the command the doorbell takes
        Object[][] picks = {{R.id.videoFrameRateOptSetting, "Frame rate", "25 fps", "set_framerate&value=25"},
                {R.id.videoGopOptSetting, "GOP", "60 frames", "set_gop&value=60"},
                {R.id.bitRateOptionSetting, "Bit rate", "1000 kbps", "set_bitrate&value=1000"},
                {R.id.flickerOptionSetting, "Flicker settings", "50 Hz", "set_flicker&value=50"},
                {R.id.callWaitingDurationSetting, "Call waiting duration", "45 seconds", "set_callwait&value=45"}};
        for (Object[] pick : picks) {
            View row = settings.getView().findViewById((int) pick[0]);
            swipeToAndTap(DrawerDeviceJobsTest.find(row, (String) pick[1]));
            Dialog choices = ShadowDialog.getLatestDialog();
            ViewCalls.tap(DrawerDeviceJobsTest.find(choices.getWindow().getDecorView(), (String) pick[2]));
            SignedInMainScreen.waitFor(() -> commands.contains(pick[3]) && shows(row, (String) pick[2]) && !choices.isShowing(), 5000);
        }
    }

    /** Night vision, the recording place and the picture mode change on the camera by a tap on a choice. */
    @Test
    public void nightVisionRecordingPlaceAndPictureModeChangeByATap() throws Exception {
        View screen = cameraSettings().getView();
        // the choice, the command the camera takes
        Object[][] taps = {{R.id.textview_device_setting_night_vision_on, "set_night_vision&value=1"},
                {R.id.textview_device_setting_location_sdcard, "set_motion_storage&value=0"},
                {R.id.textview_picture_mode_outdoor, "set_isp_idx&value=2"},
                {R.id.textview_picture_mode_indoor, "set_isp_idx&value=1"}};
        int chosen = screen.getContext().getColor(R.color.device_setting_toggle_button_active_text_color);
        for (Object[] tap : taps) {
            TextView choice = screen.findViewById((int) tap[0]);
            assertFalse(choice.getCurrentTextColor() == chosen);
            swipeToAndTap(choice);
            SignedInMainScreen.waitFor(() -> commands.contains(tap[1]) && choice.getCurrentTextColor() == chosen, 5000);
        }
    }

    /**
     * The temperature thresholds show in the temperature row; each picker's Up or Down (the word on its
     * placeholder, tapped) sends its new threshold.
     */
    @Test
    public void temperatureThresholdsArePickedInTheirRowAndSent() throws Exception {
        View screen = cameraSettings().getView();
        ViewGroup row = screen.findViewById(R.id.temperature_setting_container);
        // the picker, its button's word, the command the camera takes (three seconds after the last tap)
        Object[][] picks = {{R.id.seekbar_high_temperature, "Up", "set_temp_hi_threshold&value=31"},
                {R.id.seekbar_low_temperature, "Down", "set_temp_lo_threshold&value=14"}};
        for (Object[] pick : picks) {
            View picker = row.findViewById((int) pick[0]);
            assertTrue(picker.isShown() && row.isShown());
            swipeToAndTap(DrawerDeviceJobsTest.find(picker, (String) pick[1]));
            SignedInMainScreen.waitFor(() -> commands.contains(pick[2]), 10000);
        }
    }

    /**
     * The temperature switch, turned off and on again, sends each change to the camera, whose answer
     * ("set_temp_detection: 0") has no reading after it; the switch stays on.
     */
    @Test
    public void theTemperatureSwitchTurnedOffAndOnAgainStaysOn() throws Exception {
        View screen = cameraSettings().getView();
        CompoundButton detection = screen.findViewById(R.id.swTemperatureEnable);
        View row = screen.findViewById(R.id.temperature_setting_container);
        assertTrue(detection.isChecked() && row.isShown());
        swipeToAndTap(detection);
        SignedInMainScreen.waitFor(() -> commands.contains("set_temp_detection&value=0&type=3") && !row.isShown(), 5000);

        swipeToAndTap(detection);
        SignedInMainScreen.waitFor(() -> commands.contains("set_temp_detection&value=1&type=3") && row.isShown(), 5000);
        SignedInMainScreen.idle(300);
        assertTrue(detection.isChecked());
    }

    /**
     * The schedule's row, the motion schedule on, opens the week schedule: its toolbar stands over the week with
     * its back mark and Edit; Edit opens the schedule's editor with the server's event, the back mark goes up to the
     * main screen.
     */
    @Test
    public void theScheduleRowOpensTheWeekWhoseEditAndBackMarkWork() throws Exception {
        WeekScheduleActivity week = openWeek();
        Toolbar toolbar = week.findViewById(R.id.toolbar);
        assertTrue(week.findViewById(R.id.weekView).getHeight() > 0);

        ViewCalls.tap(DrawerDeviceJobsTest.find(toolbar, "Edit"));
        Intent edit = shadowOf(week).getNextStartedActivity();
        assertEquals(ScheduleEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, ((ScheduleMotionModel) edit.getSerializableExtra("extra_schedule_events")).getWeekViewEvents().size());

        ArrayList<View> back = new ArrayList<>();
        toolbar.findViewsWithText(back, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ViewCalls.tap(back.get(0));
        // the screen goes up to its parent, the main screen (the host leaves the going up itself to the system)
        assertEquals(MainActivity.class.getName(), week.getParentActivityIntent().getComponent().getClassName());
    }

    /** The schedule's editor, made again as a turn of the phone makes it, still lists the server's event. */
    @Test
    public void theScheduleEditorMadeAgainKeepsItsEvent() throws Exception {
        WeekScheduleActivity week = openWeek();
        ViewCalls.tap(DrawerDeviceJobsTest.find(week.findViewById(R.id.toolbar), "Edit"));
        ActivityController<ScheduleEditActivity> edit = Robolectric.buildActivity(ScheduleEditActivity.class,
                shadowOf(week).getNextStartedActivity()).setup();

        edit.recreate();
        RecyclerView events = edit.get().findViewById(R.id.recyclerview_schedule_events);
        assertEquals(1, events.getAdapter().getItemCount());
    }

    /** The schedule's row, the motion schedule on with one event, opens the week schedule. */
    private WeekScheduleActivity openWeek() {
        screen.reply("GET /v1/users/devices/" + DEVICE_ID + "/mvr_schedules",
                "{\"device_id\":\"" + DEVICE_ID + "\",\"is_enable\":true,\"mon\":[\"0800-1000\"]}");
        MainActivity main = screen.start();
        DeviceSettingFragment settings = openSettings(main);
        SignedInMainScreen.waitFor(() -> settings.getView().findViewById(R.id.tvNextSchedule).isShown(), 5000);

        swipeToAndTap(settings.getView().findViewById(R.id.scheduleTitle));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WeekScheduleActivity.class.getName(), opened.getComponent().getClassName());
        WeekScheduleActivity week = Robolectric.buildActivity(WeekScheduleActivity.class, opened).setup().get();
        SignedInMainScreen.idle(300);
        return week;
    }

    /**
     * A tap on the week's free time opens a new event's dialog, whose From row opens its clock: the minutes turned
     * a step there show in the row (a quarter hour and one minute); OK and Save send the schedule with the event starting then.
     */
    @Test
    public void aNewEventsStartIsPickedOnTheClockItsRowOpens() throws Exception {
        screen.reply("POST /v1/users/devices/" + DEVICE_ID + "/mvr_schedules", "{}");
        WeekScheduleActivity week = openWeek();
        ViewCalls.tap(week.findViewById(R.id.weekView));
        SignedInMainScreen.idle(ViewConfiguration.getDoubleTapTimeout() + 100); // a single tap, not a double
        View event = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View from = event.findViewById(R.id.startTimeContainer);
        ViewCalls.tap(from);
        View minutes = event.findViewById(R.id.startTimePicker).findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        String rounded = ((TextView) from.findViewById(R.id.tvStartTime)).getText().toString();
        ViewCalls.drag(minutes, 0, -minutes.getHeight() / 3f);
        String start = ((TextView) from.findViewById(R.id.tvStartTime)).getText().toString();
        assertEquals(Integer.parseInt(rounded.substring(3)) + 1, Integer.parseInt(start.substring(3)));
        ViewCalls.tap(event.findViewById(android.R.id.button1));
        ViewCalls.tap(DrawerDeviceJobsTest.find(week.findViewById(R.id.toolbar), "Save"));
        String sent = screen.takeRequest("POST /v1/users/devices/" + DEVICE_ID + "/mvr_schedules").getBody().readUtf8();
        assertTrue(sent, sent.contains("\"" + start.replace(":", "") + "-"));
    }

    /**
     * The access point's settings show its temperature, humidity and air quality thresholds each on its wheel, with
     * no number picker beside it; the low temperature's wheel turned down a step sends the new threshold to the
     * access point.
     */
    @Test
    public void anAccessPointsLowTemperatureWheelSendsItsThreshold() throws Exception {
        View screen = settingsOnTheBroker(ACCESS_POINT, "Living Room Air", "dev/ap",
                "td=1:3:1530&hd=1:3:3070&aqi=1:1:050150").getView();
        View wheel = screen.findViewById(R.id.numberPicker_low_temperature);
        SignedInMainScreen.waitFor(() -> wheel.isShown() && "15".equals(((WheelPicker) wheel).getCurrentItem()), 20000);
        for (int container : new int[]{R.id.seekbar_high_temperature_container_ap, R.id.seekbar_low_temperature_container_ap,
                R.id.seekbar_high_humidity_container, R.id.seekbar_low_humidity_container, R.id.seekbar_high_aqi_container}) {
            ViewGroup row = screen.findViewById(container);
            assertTrue(row.isShown() && showsNoNumberPicker(row));
        }

        wheel.requestRectangleOnScreen(new Rect(0, 0, wheel.getWidth(), wheel.getHeight()), true);
        ViewCalls.drag(wheel, 0, wheel.getHeight() / 3f);

        assertEquals("14", ((WheelPicker) wheel).getCurrentItem());
        SignedInMainScreen.waitFor(() -> commands.contains("set_temp_lo_threshold&value=14"), 10000);
    }

    /** Restart device, confirmed, reaches the camera. */
    @Test
    public void restartDeviceReachesTheCameraOnceConfirmed() throws Exception {
        DeviceSettingFragment settings = cameraSettings();
        View screen = settings.getView();
        MainActivity main = (MainActivity) settings.requireActivity();

        swipeToAndTap(DrawerDeviceJobsTest.find(screen, "Restart device"));
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("restart_device_confirm_dialog_tag");
        ViewCalls.tap(confirm.getDialog().findViewById(R.id.btn_confirm));

        SignedInMainScreen.waitFor(() -> commands.contains("pair_stop&silence=1"), 5000);
    }

    /** The LED indicator's and the Wi-Fi names' help marks each show their help. */
    @Test
    public void helpMarksShowTheirHelp() throws Exception {
        DeviceSettingFragment settings = cameraSettings();
        View screen = settings.getView();
        MainActivity main = (MainActivity) settings.requireActivity();
        // the mark, its row's title, its dialog, the help it shows
        Object[][] marks = {{R.id.img_led_indicator_help, "LED indicator", "led_indicator_hint_dialog",
                main.getString(R.string.blue_led_indicator_hint, main.getString(R.string.off_label).toUpperCase())},
                {R.id.img_ssid_help, "Main Wi-Fi", "ssid_help_dialog", main.getString(R.string.wifi_alternative_help)}};
        for (Object[] mark : marks) {
            // the mark shows its placeholder, and its word in its row
            ImageView image = screen.findViewById((int) mark[0]);
            assertTrue(image.getDrawable() != null);
            swipeToAndTap(DrawerDeviceJobsTest.find((View) DrawerDeviceJobsTest.find(screen, (String) mark[1]).getParent(), "Help"));
            DialogFragment help = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag((String) mark[2]);
            TextView message = help.getDialog().findViewById(R.id.text_dialog_msg);
            assertTrue(message.isShown() && message.getText().toString().startsWith((String) mark[3]));
            ViewCalls.tap(help.getDialog().findViewById(R.id.btn_confirm));
        }
    }

    /**
     * Send device log, confirmed, opens the feedback with the camera whose settings were opened picked (one of
     * two); an issue is picked by a tap on its words, and Done fetches that camera's log from the server and
     * sends the feedback with it.
     */
    @Test
    public void sendDeviceLogOpensTheFeedback() throws Exception {
        String garden = "010877AABBCCDDEEFF003344";
        String log = api.server.url("/logs/cam_0312_1430.log").toString();
        MainActivity main = screen.reply("GET /v2/users/devices", DEVICES.replace("}],", "},{\"id\":\"4\",\"device_id\":\"" + garden
                        + "\",\"name\":\"Garden Cam\",\"mac\":\"AABBCCDD3344\",\"time_zone\":\"UTC\",\"is_online\":true,\"conn_plan_valid\":true,"
                        + "\"firmware\":{\"version\":\"01.10.00\"}}],"))
                .reply("POST /v1/users/devices/" + garden + "/request_upload_log", "{\"file_name\":\"cam_0312_1430.log\"}")
                .reply("GET /v1/users/devices/" + garden + "/cloud_logs", "[{\"url\":\"" + log + "\"}]")
                .start();
        DeviceSettingFragment settings = openSettings(main, "Garden Cam");

        swipeToAndTap(DrawerDeviceJobsTest.find(settings.getView(), "Send device log"));
        ViewCalls.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        SignedInMainScreen.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(FeedbackFragment.class.getName()) != null
                && main.getSupportFragmentManager().findFragmentByTag(FeedbackFragment.class.getName()).isVisible(), 5000);
        View feedback = main.getSupportFragmentManager().findFragmentByTag(FeedbackFragment.class.getName()).getView();
        // the device list, scrolled to, shows the camera picked
        View camera = DrawerDeviceJobsTest.find(feedback.findViewById(R.id.list_which), "Garden Cam");
        camera.requestRectangleOnScreen(new Rect(0, 0, camera.getWidth(), camera.getHeight()), true);
        assertTrue(camera.isShown() && camera.getGlobalVisibleRect(new Rect()));
        assertTrue(((CompoundButton) ((View) camera.getParent()).findViewById(R.id.radioItem)).isChecked());
        View issue = DrawerDeviceJobsTest.find(feedback.findViewById(R.id.list_issue), "Camera setup");
        swipeToAndTap(issue);
        SignedInMainScreen.idle(300);
        issue = DrawerDeviceJobsTest.find(feedback.findViewById(R.id.list_issue), "Camera setup");
        assertTrue(((CompoundButton) ((View) issue.getParent()).findViewById(R.id.radioItem)).isChecked());
        ((EditText) feedback.findViewById(R.id.edittext_description)).setText("Camera stops recording");
        ViewCalls.tapMenu(main, main.getString(R.string.menu_title_done_event_menu_item));

        // the camera uploads its log; the app downloads it in its service, which Android runs once started
        screen.takeRequest("POST /v1/users/devices/" + garden + "/request_upload_log");
        Intent[] download = new Intent[1];
        SignedInMainScreen.waitFor(() -> (download[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && download[0].getComponent().getClassName().equals(DownloadDeviceLogService.class.getName()), 10000);
        assertEquals(Collections.singletonList(log), download[0].getStringArrayListExtra(DownloadDeviceLogService.EXTRA_DOWNLOAD_URLS));
        Robolectric.buildService(DownloadDeviceLogService.class, download[0]).create().startCommand(0, 1);
        screen.takeRequest("GET /logs/cam_0312_1430.log");
        JSONObject sent = new JSONObject(screen.takeRequest("POST /v1/users/me/feedback").getBody().readUtf8());
        assertEquals("Camera stops recording", sent.getString("short_description"));
        assertEquals(1, sent.getJSONArray("devices").length());
        assertEquals(garden, sent.getJSONArray("devices").getJSONObject(0).getString("device_id"));
        assertEquals(garden + "_device_log.zip.enc", sent.getJSONArray("devices").getJSONObject(0).getString("device_log_file"));
    }

    /** Delete all events, confirmed, deletes the device's events on the server and says so. */
    @Test
    public void deleteAllEventsDeletesThemOnTheServer() throws Exception {
        MainActivity main = screen.start();
        DeviceSettingFragment settings = openSettings(main);

        swipeToAndTap(DrawerDeviceJobsTest.find(settings.getView(), "Delete all events"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ViewCalls.tap(DrawerDeviceJobsTest.find(confirm.getWindow().getDecorView(), main.getString(R.string.yes_label)));

        screen.takeRequest("DELETE /v1/devices/events/" + DEVICE_ID);
        SignedInMainScreen.waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing()
                && DrawerDeviceJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                main.getString(R.string.delete_device_event_done)) != null, 5000);
    }

    /** A schedule the server fails to give shows the retry text, which loads it again when tapped. */
    @Test
    public void aFailedScheduleLoadIsRetriedByATap() throws Exception {
        String schedules = "/v1/users/devices/" + DEVICE_ID + "/mvr_schedules";
        StringBuilder everyDay = new StringBuilder("{\"device_id\":\"" + DEVICE_ID + "\",\"is_enable\":true");
        for (String day : new String[]{"sun", "mon", "tue", "wed", "thu", "fri", "sat"}) {
            everyDay.append(",\"").append(day).append("\":[\"0800-1000\"]");
        }
        screen.reply("GET " + schedules, everyDay + "}");
        MainActivity main = screen.start();
        // the first load fails
        AtomicInteger loads = failFirst(request -> request.getPath().startsWith(schedules + "?"), new MockResponse().setResponseCode(500));
        DeviceSettingFragment settings = openSettings(main);
        TextView failed = settings.getView().findViewById(R.id.tvLoadScheduleFail);
        TextView next = settings.getView().findViewById(R.id.tvNextSchedule);
        SignedInMainScreen.waitFor(() -> failed.isShown(), 5000);
        assertEquals("Could not load the schedule, tap to retry", failed.getText().toString());

        swipeToAndTap(failed);

        // the schedule's next event, today or tomorrow at 08:00
        SignedInMainScreen.waitFor(() -> loads.get() == 2 && !failed.isShown() && next.isShown()
                && next.getText().toString().startsWith("Next: "), 5000);
    }

    /** Answers the first request that matches with the failure, every other as before; counts the matching ones. */
    private AtomicInteger failFirst(Predicate<RecordedRequest> matches, MockResponse failure) {
        Dispatcher replies = api.server.getDispatcher();
        AtomicInteger count = new AtomicInteger();
        api.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return matches.test(request) && count.incrementAndGet() == 1 ? failure : replies.dispatch(request);
            }
        });
        return count;
    }

    /** Scrolls the settings up to the row as a finger swipes, then taps it. */
    private static void swipeToAndTap(View row) {
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        ViewCalls.tap(row);
    }

    /** The frame rate, GOP, bit rate, flicker and call-waiting rows show their titles and the doorbell's values. */
    private static boolean showsRows(View root) {
        int[] rows = {R.id.videoFrameRateOptSetting, R.id.videoGopOptSetting, R.id.bitRateOptionSetting,
                R.id.flickerOptionSetting, R.id.callWaitingDurationSetting};
        String[] texts = {"Frame rate", "15 fps", "GOP", "30 frames", "Bit rate", "500 kbps", "Flicker settings", "60 Hz",
                "Call waiting duration", "30 seconds"};
        for (int i = 0; i < rows.length; i++) {
            View row = root == null ? null : root.findViewById(rows[i]);
            if (row == null || !shows(row, texts[2 * i]) || !shows(row, texts[2 * i + 1])) {
                return false;
            }
        }
        return true;
    }

    /** No number picker (the temperature, humidity and air quality thresholds) is shown under root. */
    public static boolean showsNoPicker(View root) {
        if ((root instanceof CustomNumberPicker || root instanceof WheelPicker) && root.isShown()) {
            return false;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (!showsNoPicker(((ViewGroup) root).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** No number picker of the thresholds (CustomNumberPicker) is shown under root. */
    private static boolean showsNoNumberPicker(View root) {
        if (root instanceof CustomNumberPicker) {
            return !root.isShown();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (!showsNoNumberPicker(((ViewGroup) root).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The row shows the text, laid out. */
    private static boolean shows(View row, String text) {
        View view = DrawerDeviceJobsTest.find(row, text);
        return view != null && view.getWidth() > 0 && view.getHeight() > 0;
    }
}
