package com.galtaza.demo2.fragments.homedevice;

import android.Manifest;
import android.app.Application;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.activities.tutor.ap.TutorialButtonAPFragment;
import com.galtaza.demo2.dialogs.dashboard.CustomTimerDialogFragment;
import com.galtaza.demo2.fragments.dashboard.DashboardFragment;
import com.galtaza.demo2.fragments.deviceinner.DeviceInnerFragment;
import com.galtaza.demo2.fragments.devicesetting.DeviceSettingFragment;
import com.galtaza.demo2.fragments.graph.GraphFragment;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.LocalMqttBroker;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.persistances.SettingPreferences;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device jobs of a signed-in user, from the main screen the launcher reaches, against the
 * app's REST server on this machine.
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w412dp-h915dp")
public class DeviceJobsTest {

    static final String DEVICE_ID = "010877AABBCCDDEEFF001122";
    static final String DEVICES = "{\"max_devices\":4,\"own_devices\":[{\"id\":\"1\",\"device_id\":\""
            + DEVICE_ID + "\",\"name\":\"Front Door Cam\",\"is_online\":true,\"conn_plan_valid\":true}],\"shared_devices\":[]}";

    @Rule
    public LocalApiServer api = new LocalApiServer();
    @Rule
    public LocalMqttBroker broker = new LocalMqttBroker();

    private final SignedInMainScreen screen = new SignedInMainScreen(api).reply("GET /v2/users/devices", DEVICES);

    public static boolean showsText(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static Fragment shown(MainActivity main, Class<? extends Fragment> type) {
        return main.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    @Test
    public void dashboardShowsTheDevicesOfTheServer() throws Exception {
        MainActivity main = screen.start();

        RecordedRequest request = screen.takeRequest("GET /v2/users/devices");
        assertEquals("access-token", request.getRequestUrl().queryParameter("access_token"));
        SignedInMainScreen.waitFor(() -> showsText(main.getWindow().getDecorView(), "Front Door Cam"), 5000);
        assertTrue(shown(main, HomeDevicesFragment.class).isVisible());
    }

    /**
     * Back on the dashboard after Home, its devices are reloaded from the server: a reply that holds no devices info
     * leaves the devices shown before.
     */
    @Test
    public void aReloadAnsweredWithoutDevicesKeepsTheDevicesShown() throws Exception {
        MainActivity main = screen.start();
        SignedInMainScreen.waitFor(() -> showsText(main.getWindow().getDecorView(), "Front Door Cam"), 5000);
        screen.reply("GET /v2/users/devices", "null");
        while (api.server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
            // the requests of the start
        }

        screen.mainScreen.pause().stop();
        screen.mainScreen.restart().resume();
        screen.takeRequest("GET /v2/users/devices");
        SignedInMainScreen.idle(1000);

        assertTrue(showsText(main.getWindow().getDecorView(), "Front Door Cam"));
    }

    @Test
    public void tappingADeviceOpensItsScreen() {
        MainActivity main = screen.start();
        SignedInMainScreen.waitFor(() -> showsText(main.getWindow().getDecorView(), "Front Door Cam"), 5000);

        ViewCalls.tap(main.findViewById(R.id.layout_banner_preview));
        SignedInMainScreen.idle(500);

        Fragment inner = shown(main, DeviceInnerFragment.class);
        assertTrue(inner.isVisible());
        assertEquals("Front Door Cam", ((TextView) main.findViewById(R.id.textview_title_main)).getText().toString());
    }

    /**
     * The app opened and used with the phone held sideways: the dashboard asks for portrait, so Android shows it
     * upright (the turn applied to the screen); its banner fits the window and the other camera's card opens it.
     */
    @Test
    public void theDashboardHeldSidewaysStaysUprightAndOpensACard() {
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity main = screen.reply("GET /v2/users/devices", DEVICES.replace("}],", "},{\"id\":\"2\",\"device_id\":\""
                + DEVICE_ID.replace("1122", "1133") + "\",\"name\":\"Back Yard Cam\",\"is_online\":true,\"conn_plan_valid\":true}],")).start();
        SignedInMainScreen.turn(screen.mainScreen, "+land");
        RecyclerView list = main.findViewById(R.id.camera_list);
        SignedInMainScreen.waitFor(() -> DrawerDeviceJobsTest.find(list, "Back Yard Cam") != null, 5000);
        View banner = main.findViewById(R.id.layout_banner_preview);
        assertTrue(banner.getGlobalVisibleRect(new Rect()) && banner.getWidth() <= main.getWindow().getDecorView().getWidth());
        ViewCalls.tap(list.findContainingItemView(DrawerDeviceJobsTest.find(list, "Back Yard Cam"))
                .findViewById(R.id.relativelayout_device_pager_1_container));
        SignedInMainScreen.idle(500);
        assertTrue(shown(main, DeviceInnerFragment.class).isVisible());
        assertEquals("Back Yard Cam", ((TextView) main.findViewById(R.id.textview_title_main)).getText().toString());
    }

    /**
     * An access point (model 015) has a card in the device list: its settings button opens its settings; the
     * card, its dashboard, over which its tutorial shows the first time: swiped to page 2, its Skip tutorial
     * button ends it; the dashboard's graph button opens its graph.
     */
    @Test
    public void anAccessPointsCardOpensItsSettingsAndItsDashboardWithItsTutorial() {
        MainActivity main = screen.reply("GET /v2/users/devices", "{\"own_devices\":[{\"id\":\"2\",\"device_id\":"
                + "\"010015AABBCCDDEEFF001122\",\"name\":\"Living Room Air\",\"mac\":\"AABBCCDDEEFF\",\"time_zone\":\"UTC\","
                + "\"is_online\":true,\"conn_plan_valid\":true,\"firmware\":{\"version\":\"01.10.00\"}}],\"shared_devices\":[]}").start();
        SignedInMainScreen.waitFor(() -> apCard(main) != null, 5000);

        ViewCalls.tap(DrawerDeviceJobsTest.find(apCard(main), "Settings"));
        SignedInMainScreen.idle(500);
        assertTrue(shown(main, DeviceSettingFragment.class).isVisible());

        main.onBackPressed();
        SignedInMainScreen.waitFor(() -> apCard(main) != null, 5000);
        ViewCalls.tap(apCard(main).findViewById(R.id.item_container));
        SignedInMainScreen.idle(500);
        Fragment dashboard = shown(main, DashboardFragment.class);
        assertTrue(dashboard.isVisible());
        assertTrue(showsText(dashboard.getView(), "Living Room Air"));

        ViewPager pages = main.findViewById(R.id.pager_tutorial);
        for (int page = 1; page <= 2; page++) {
            ViewCalls.drag(pages, -pages.getWidth() * 0.75f, 0);
            assertEquals(page, pages.getCurrentItem());
        }
        View page2 = pages.getChildAt(2);
        Fragment skipPage = main.getSupportFragmentManager().findFragmentById(R.id.fragment_showcase_dashboard_container)
                .getChildFragmentManager().getFragments().stream().filter(page -> page instanceof TutorialButtonAPFragment).findFirst().get();
        ViewCalls.tap(DrawerDeviceJobsTest.find(page2, "Skip tutorial"));
        SignedInMainScreen.idle(300);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_showcase_dashboard_container));
        assertTrue(new SettingPreferences().isShowcaseDashboardAPShown());
        // the tutorial's pages gone, the skip page's presenter no longer holds it on the bus
        assertNull(((EventListeningPresenter<?>) ReflectionHelpers.getField(skipPage, "presenter")).view);

        // its graph button (scrolled up to as a finger swipes) opens the graph with its ranges
        View graph = main.findViewById(R.id.img_graph);
        graph.requestRectangleOnScreen(new Rect(0, 0, graph.getWidth(), graph.getHeight()), true);
        ViewCalls.tap(graph);
        SignedInMainScreen.idle(500);
        assertTrue(shown(main, GraphFragment.class).isVisible());
        assertTrue(showsText(shown(main, GraphFragment.class).getView(), "Week"));
    }

    private MqttClient ap;

    @After
    public void apGone() throws Exception {
        if (ap != null) {
            ap.disconnect();
        }
    }

    /**
     * An access point's dashboard, the access point on the MQTT broker reporting its readings, on a phone that
     * knows where it is (the tutorial seen before): a tap on the air row shows the row under it with the temperature
     * and humidity of the place's air quality from the server; the status circle shows the access point's own.
     */
    @Test
    public void theAirRowOfAnAccessPointsDashboardShowsTheTemperatureAndHumidityUnderIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("DEMO_APP_SETTINGS", 0).edit().putBoolean("boolean_force_relay_mode", true).commit();
        new SettingPreferences().putShowcaseDashboardAPShown(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.37);
        here.setLongitude(4.89);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // the answer: power on and its readings
        ap = broker.device("ap", "dev/ap", "aabbccddeeff",
                request -> LocalMqttBroker.command(request) + ": power_mode=1&temp=22.6&hum=41&pm25=35");
        MainActivity main = screen.reply("GET /v2/users/devices", "{\"own_devices\":[{\"id\":\"2\",\"device_id\":"
                + "\"010015AABBCCDDEEFF001122\",\"name\":\"Living Room Air\",\"mac\":\"AABBCCDDEEFF\",\"time_zone\":\"UTC\","
                + "\"is_online\":true,\"conn_plan_valid\":true,\"mqtt_topic\":\"dev/ap\",\"firmware\":{\"version\":\"01.10.00\"}}],"
                + "\"shared_devices\":[]}")
                .reply("GET /v1/utils/air_quality", "{\"iaqi\":{\"pm25\":{\"v\":\"42\"},\"h\":{\"v\":\"63\"},\"t\":{\"v\":\"28.4\"}}}")
                .start();
        broker.startAppSession();
        SignedInMainScreen.waitFor(() -> apCard(main) != null, 5000);
        ViewCalls.tap(apCard(main).findViewById(R.id.item_container));
        SignedInMainScreen.idle(500);
        View dashboard = shown(main, DashboardFragment.class).getView();
        assertEquals("geo:52.37;4.89", screen.takeRequest("GET /v1/utils/air_quality").getRequestUrl().queryParameter("geo"));
        View circle = dashboard.findViewById(R.id.layout_dev_status);
        SignedInMainScreen.waitFor(() -> showsText(circle, "23\u2103") && showsText(circle, "41%"), 10000);
        View row = dashboard.findViewById(R.id.layout_temp_hum);
        assertFalse(row.isShown());

        View air = dashboard.findViewById(R.id.layout_air);
        air.requestRectangleOnScreen(new Rect(0, 0, air.getWidth(), air.getHeight()), true);
        ViewCalls.tap(air);

        SignedInMainScreen.waitFor(() -> showsText(row, "28\u2103") && showsText(row, "63%"), 5000);
        assertTrue(showsText(circle, "23\u2103") && showsText(circle, "41%"));
    }

    /**
     * An access point's dashboard, the access point on the MQTT broker (power on, the tutorial seen before): its
     * round power button puts it in standby (green turns grey, the buttons gather) and on again; its circle menu's
     * four buttons, each found by its word, do their jobs: Fan sends the first fan speed, Sleep turns sleep on, Auto
     * turns auto on (each answered by the access point); Timer opens the timer over the dashboard.
     */
    @Test
    public void anAccessPointsMenuButtonsFoundByTheirWordsSendTheirCommands() throws Exception {
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        MainActivity main = openAccessPointDashboard("1", requests);
        View menu = shown(main, DashboardFragment.class).getView().findViewById(R.id.circle_menu);

        // the round power button first, once the access point's status (power on) is shown and well inside the
        // dashboard's 20 s status poll, whose answer would open the menu again while it stands by
        View dashboard = shown(main, DashboardFragment.class).getView();
        SignedInMainScreen.waitFor(() -> showsText(dashboard, "41%") && DrawerDeviceJobsTest.find(menu, "Fan") != null, 10000);
        // tapped by its word: standby, its menu gathered, then on again (its green read on the button)
        ArrayList<View> found = new ArrayList<>();
        menu.findViewsWithText(found, "Power", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View power = found.get(0);
        for (String value : new String[]{"0", "1"}) {
            ViewCalls.tap(DrawerDeviceJobsTest.find(menu, "Power"));
            SignedInMainScreen.waitFor(() -> {
                String request = requests.poll();
                return request != null && request.endsWith("&req=power_state_set&value=" + value);
            }, 10000);
            SignedInMainScreen.waitFor(() -> power.isActivated() == value.equals("1")
                    && (DrawerDeviceJobsTest.find(menu, "Fan") != null) == value.equals("1"), 10000);
        }
        String[][] buttons = {{"Fan", "&req=fan_mode_ctrl&value=1"}, {"Sleep", "&req=sleep_mode&value=1&mode=0"},
                {"Auto", "&req=fan_mode_ctrl&value=5"}};
        for (String[] button : buttons) {
            SignedInMainScreen.waitFor(() -> DrawerDeviceJobsTest.find(menu, button[0]) != null
                    && DrawerDeviceJobsTest.find(menu, button[0]).isEnabled(), 10000);
            ViewCalls.tap(DrawerDeviceJobsTest.find(menu, button[0]));
            SignedInMainScreen.waitFor(() -> {
                String request = requests.poll();
                return request != null && request.endsWith(button[1]);
            }, 10000);
        }
        SignedInMainScreen.waitFor(() -> DrawerDeviceJobsTest.find(menu, "Timer") != null
                && DrawerDeviceJobsTest.find(menu, "Timer").isEnabled(), 10000);
        ViewCalls.tap(DrawerDeviceJobsTest.find(menu, "Timer"));
        SignedInMainScreen.idle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_showcase_dashboard_container)
                instanceof CustomTimerDialogFragment);
    }

    /**
     * An access point that reports standby (its first status and its later polls): its dashboard shows the round
     * power button, whose tap turns it on (its four buttons spread at once), and a later standby report leaves it shown.
     */
    @Test
    public void anAccessPointInStandbyIsTurnedOnByItsPowerButton() throws Exception {
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        MainActivity main = openAccessPointDashboard("0", requests);
        View menu = shown(main, DashboardFragment.class).getView().findViewById(R.id.circle_menu);
        SignedInMainScreen.waitFor(() -> {
            String request = requests.poll();
            return request != null && request.contains("&req=get_dev_info");
        }, 10000);
        SignedInMainScreen.idle(300);

        ArrayList<View> found = new ArrayList<>();
        menu.findViewsWithText(found, "Power", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View power = found.get(0);
        assertTrue(power.isShown() && !power.isActivated());
        assertNull(DrawerDeviceJobsTest.find(menu, "Fan"));
        ViewCalls.tap(DrawerDeviceJobsTest.find(menu, "Power"));
        SignedInMainScreen.waitFor(() -> {
            String request = requests.poll();
            return request != null && request.endsWith("&req=power_state_set&value=1");
        }, 10000);
        SignedInMainScreen.idle(2000);
        for (String word : new String[]{"Fan", "Sleep", "Auto", "Timer"}) {
            assertTrue(word, DrawerDeviceJobsTest.find(menu, word) != null);
        }

        // the next status poll reports standby again
        SignedInMainScreen.waitFor(() -> {
            String request = requests.poll();
            return request != null && request.contains("&req=get_dev_info");
        }, 30000);
        SignedInMainScreen.idle(300);
        assertTrue(power.isShown() && !power.isActivated());
        assertNull(DrawerDeviceJobsTest.find(menu, "Fan"));
    }

    /**
     * An access point's dashboard whose timer runs out (its first status: 2 s left): the countdown ends and its
     * label goes; a new timer (its later statuses: 10 minutes left) is counted down on the dashboard again.
     */
    @Test
    public void aNewTimerAfterOneRanOutIsCountedDownAgain() throws Exception {
        AtomicInteger statuses = new AtomicInteger();
        MainActivity main = openAccessPointDashboard(() -> "power_mode=1&temp=22.6&hum=41&pm25=35&timer_mod=1"
                + "&timer_total=600000&timer_dur=" + (statuses.getAndIncrement() == 0 ? 2000 : 600000), new LinkedBlockingQueue<>());
        TextView duration = shown(main, DashboardFragment.class).getView().findViewById(R.id.txt_duration);
        SignedInMainScreen.waitFor(() -> duration.isShown() && duration.getText().toString().startsWith("00h:00m:0"), 10000);
        SignedInMainScreen.waitFor(() -> !duration.isShown(), 10000);

        // the next status poll reports the new timer
        SignedInMainScreen.waitFor(() -> statuses.get() > 1 && duration.isShown()
                && duration.getText().toString().matches("00h:(09m:\\d\\d|10m:00)s"), 30000);
    }

    /**
     * Opens the dashboard of an access point on the MQTT broker (the tutorial seen before) whose status reports
     * the given power mode; the requests it gets are added to requests.
     */
    private MainActivity openAccessPointDashboard(String powerMode, BlockingQueue<String> requests) throws Exception {
        return openAccessPointDashboard(() -> "power_mode=" + powerMode + "&temp=22.6&hum=41&pm25=35", requests);
    }

    /** As above, the access point's status being what status gives at each request. */
    private MainActivity openAccessPointDashboard(Supplier<String> status, BlockingQueue<String> requests) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("DEMO_APP_SETTINGS", 0).edit()
                .putBoolean("boolean_force_relay_mode", true).commit();
        new SettingPreferences().putShowcaseDashboardAPShown(true);
        ap = broker.device("ap", "dev/ap", "aabbccddeeff", request -> {
            requests.add(request);
            String command = LocalMqttBroker.command(request);
            return command.equals("get_dev_info")
                    ? command + ": " + status.get() : command + ": 0";
        });
        MainActivity main = screen.reply("GET /v2/users/devices", "{\"own_devices\":[{\"id\":\"2\",\"device_id\":"
                + "\"010015AABBCCDDEEFF001122\",\"name\":\"Living Room Air\",\"mac\":\"AABBCCDDEEFF\",\"time_zone\":\"UTC\","
                + "\"is_online\":true,\"conn_plan_valid\":true,\"mqtt_topic\":\"dev/ap\",\"firmware\":{\"version\":\"01.10.00\"}}],"
                + "\"shared_devices\":[]}").start();
        broker.startAppSession();
        SignedInMainScreen.waitFor(() -> apCard(main) != null, 5000);
        ViewCalls.tap(apCard(main).findViewById(R.id.item_container));
        SignedInMainScreen.idle(500);
        return main;
    }

    private static View apCard(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.camera_list);
        View name = list == null ? null : DrawerDeviceJobsTest.find(list, "Living Room Air");
        return name == null ? null : list.findContainingItemView(name);
    }
}
