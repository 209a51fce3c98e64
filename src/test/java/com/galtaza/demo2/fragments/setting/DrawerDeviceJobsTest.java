package com.galtaza.demo2.fragments.setting;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.firebase.service.LucyFirebaseMessagingService;
import com.galtaza.demo2.fragments.backgroundmonitoring.BackgroundMonitoringFragment;
import com.galtaza.demo2.fragments.cloudplan.CloudPlanFragment;
import com.galtaza.demo2.fragments.deviceinner.DeviceInnerFragment;
import com.galtaza.demo2.fragments.deviceinner.LiveViewJobTest;
import com.galtaza.demo2.fragments.deviceorder.DeviceOrderFragment;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.tracker.BackgroundMonitoringTracker;
import com.google.firebase.messaging.RemoteMessage;
import com.p2p.worker.StopP2pWorker;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device jobs of the main screen's drawer menu (a screen tall enough for the whole menu),
 * against the app's REST server on this machine.
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w412dp-h915dp")
public class DrawerDeviceJobsTest {

    static final String DEVICE = "{\"id\":\"1\",\"device_id\":\"010877AABBCCDDEEFF001122\",\"name\":\"Front Door Cam\","
            + "\"mac\":\"AABBCCDDEEFF\",\"is_online\":true,\"conn_plan_valid\":true}";

    @Rule
    public LocalApiServer api = new LocalApiServer();

    private final SignedInMainScreen screen = new SignedInMainScreen(api)
            .reply("GET /v2/users/devices", "{\"own_devices\":[" + DEVICE + "],\"shared_devices\":[]}")
            .reply("GET /v1/users/devices", "[" + DEVICE + "]")
            .reply("GET /v1/users/me", "{\"user_name\":\"lee\",\"email\":\"lee@example.com\"}")
            .reply("GET /v1/cloud_plans", "{\"user_plans\":[{\"id\":\"basic\",\"name\":\"Basic\",\"price\":0},"
                    + "{\"id\":\"plus\",\"name\":\"Plus\",\"price\":3,\"max_devices\":4}],\"conn_plans\":[]}")
            .reply("GET /v1/users/cloud_plan", "{\"plan_id\":\"plus\",\"devices\":[" + DEVICE.replace("}", ",\"plan_id\":\"plus\"}") + "]}");

    /** The first shown view under view with that text, or null. */
    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The words the shown text views under view show, in order (a toolbar's, say). */
    public static java.util.List<String> shownWords(View view) {
        java.util.List<String> words = new java.util.ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            words.add(((TextView) view).getText().toString());
        } else if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                words.addAll(shownWords(((ViewGroup) view).getChildAt(i)));
            }
        }
        return words;
    }

    /** Taps the row that shows the text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        ViewCalls.tap(view);
        SignedInMainScreen.idle(300);
    }

    /** The menu of the drawer, opened by the toolbar's Menu tapped on its word (the drawer slides as it is drawn). */
    public static View openMenu(MainActivity main) {
        ViewCalls.tap(find(main.findViewById(R.id.mainMenu), "Menu"));
        ViewCalls.settle(main.getWindow().getDecorView());
        SignedInMainScreen.idle(300);
        return main.getSupportFragmentManager().findFragmentByTag("account_setting").getView();
    }

    /** The drawer, closed by the app as it opens a screen, ends its slide as the window is drawn. */
    public static void slideShut(MainActivity main) {
        ViewCalls.settle(main.getWindow().getDecorView());
    }

    private static Fragment shown(MainActivity main, Class<? extends Fragment> type) {
        return main.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /**
     * Manage cloud storage shows the user's plan, its name and slots left above its cameras; a camera switched off on
     * its row, Save sends the plan without it.
     */
    @Test
    public void cloudStorageShowsTheUsersPlanFromTheServer() throws Exception {
        MainActivity main = screen.start();
        View menu = openMenu(main);
        tap(menu, "Device");
        tap(menu, "Manage cloud storage");

        screen.takeRequest("GET /v1/users/devices");
        screen.takeRequest("GET /v1/cloud_plans");
        screen.takeRequest("GET /v1/users/cloud_plan");
        SignedInMainScreen.waitFor(() -> find(shown(main, CloudPlanFragment.class).getView(), "Plus") != null, 5000);

        // the plan's name and its slots left (4 less the 1 camera in it) are laid out in the window
        slideShut(main);
        View planScreen = shown(main, CloudPlanFragment.class).getView();
        View slotsLeft = find((View) find(planScreen, "Slots left").getParent(), "3");
        for (View word : new View[]{find(planScreen, "Plus"), slotsLeft}) {
            int[] at = new int[2];
            word.getLocationInWindow(at);
            assertTrue(word.getHeight() > 0 && at[1] + word.getHeight() <= main.getWindow().getDecorView().getHeight());
        }

        // the camera's row, as high as its views, holds its name and its plan switch (on: it is in the plan);
        // switched off on its row, Save sends the plan without it
        RecyclerView list = main.findViewById(R.id.recyclerview_sub_plan_devices);
        View row = (View) find(list, "Front Door Cam").getParent();
        assertTrue(row.getHeight() < list.getHeight() / 2);
        CompoundButton plan = row.findViewById(R.id.switch_device_chosen);
        assertEquals("Cloud plan", plan.getText().toString());
        assertTrue(plan.isChecked());
        ViewCalls.tap(plan);
        ViewCalls.tapMenu(main, "Save plan");
        assertEquals("", new JSONObject(screen.takeRequest("PUT /v1/users/cloud_plan").getBody().readUtf8()).getString("device_ids"));
    }

    /**
     * A plan whose slots are all taken (Plus for one camera, the one in it): Select ticked on another camera's row
     * tells the user the plan is full and leaves the camera out of it.
     */
    @Test
    public void selectingACameraBeyondThePlansSlotsIsRefused() throws Exception {
        String second = DEVICE.replace("\"1\"", "\"2\"").replace("AABBCCDDEEFF", "112233445566").replace("Front Door", "Back Yard");
        MainActivity main = screen.reply("GET /v1/users/devices", "[" + DEVICE + "," + second + "]")
                .reply("GET /v1/cloud_plans", "{\"user_plans\":[{\"id\":\"plus\",\"name\":\"Plus\",\"price\":3,"
                        + "\"max_devices\":1}],\"conn_plans\":[]}").start();
        View menu = openMenu(main);
        tap(menu, "Device");
        tap(menu, "Manage cloud storage");
        RecyclerView list = main.findViewById(R.id.recyclerview_sub_plan_devices);
        SignedInMainScreen.waitFor(() -> find(list, "Back Yard Cam") != null && find(shown(main, CloudPlanFragment.class).getView(), "Plus") != null, 5000);
        slideShut(main);

        CompoundButton select = ((View) find(list, "Back Yard Cam").getParent()).findViewById(R.id.checkbox_device_chosen);
        assertEquals("Select", select.getText().toString());
        ViewCalls.tap(select);
        SignedInMainScreen.idle(300);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("update_sub_plan_device_max_dialog"));
        assertFalse(select.isChecked());
    }

    /**
     * The device order lists the dashboard's devices; Edit, the lower one dragged by its handle into the
     * primary slot, Done: the dashboard shows it first.
     */
    @Test
    public void devicesReorderedByADragShowInTheNewOrderOnTheDashboard() {
        MainActivity main = twoDevicesStarted();
        String moved = dragTheLowerDeviceFirst(main);
        ViewCalls.tap(main.findViewById(R.id.text_action_done));
        RecyclerView list = main.findViewById(R.id.device_order_list);
        assertEquals(moved, ((TextView) list.getChildAt(1).findViewById(R.id.textview_device_chosen)).getText().toString());

        // back, with the screen's own back button
        ViewCalls.tap(find(shown(main, DeviceOrderFragment.class).getView(), "Back"));
        SignedInMainScreen.waitFor(() -> find(main.findViewById(R.id.text_primary_device_name), moved) != null, 5000);
    }

    /** Leaving edit mode after a drag, without Done, asks whether to keep the order; kept, the dashboard shows it. */
    @Test
    public void leavingAfterADragAsksAndKeepsTheNewOrder() {
        MainActivity main = twoDevicesStarted();
        String moved = dragTheLowerDeviceFirst(main);
        ViewCalls.tap(find(shown(main, DeviceOrderFragment.class).getView(), "Back"));

        View question = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(question, main.getString(R.string.save_device_order_message, main.getString(R.string.device_order_label))));
        ViewCalls.tap(find(question, "Save"));
        SignedInMainScreen.waitFor(() -> find(main.findViewById(R.id.text_primary_device_name), moved) != null, 5000);
    }

    /** The dashboard with the test's doorbell and a second device, Back Yard Cam, listed under it. */
    private MainActivity twoDevicesStarted() {
        String second = DEVICE.replace("\"1\"", "\"2\"").replace("AABBCCDDEEFF", "112233445566").replace("Front Door", "Back Yard");
        MainActivity main = screen.reply("GET /v2/users/devices", "{\"own_devices\":[" + DEVICE + "," + second
                + "],\"shared_devices\":[]}").start();
        SignedInMainScreen.waitFor(() -> find(main.findViewById(R.id.camera_list), "Back Yard Cam") != null, 5000);
        assertTrue(find(main.findViewById(R.id.text_primary_device_name), "Front Door Cam") != null);
        return main;
    }

    /** The device order opened from the drawer, Edit, the lower device dragged by its handle into the primary slot: its name. */
    private String dragTheLowerDeviceFirst(MainActivity main) {
        View menu = openMenu(main);
        tap(menu, "Dashboard");
        tap(menu, "Device order");
        SignedInMainScreen.idle(500);
        slideShut(main);

        assertTrue(shown(main, DeviceOrderFragment.class).isVisible());
        RecyclerView list = main.findViewById(R.id.device_order_list);
        ViewCalls.tap(main.findViewById(R.id.text_action_edit));
        View lower = list.getChildAt(3);
        assertTrue(lower.isShown() && lower.getBottom() <= list.getHeight());
        String moved = ((TextView) lower.findViewById(R.id.textview_device_chosen)).getText().toString();
        ViewCalls.drag(lower.findViewById(R.id.img_reorder), 0, list.getChildAt(1).getTop() - lower.getTop() - lower.getHeight() / 4);
        return moved;
    }

    /**
     * Do not disturb, from the drawer on a phone-sized screen, for this phone's app (registered at the sign-in
     * as app 7): turned on, its schedule on, the start time changed in the time dialog opened from its row, then
     * the end time from its row (each goes to the server), a notification's hint mark opens its help, a camera's switch goes to the server, then do not
     * disturb is turned off.
     */
    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void doNotDisturbWithAScheduleAndACamerasSwitchGoToTheServer() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("DEMO_APP_SETTINGS", 0).edit().putLong("user_app_id", 7).commit();
        screen.reply("GET /v2/users/apps", "[{\"id\":7,\"pns_on\":true,\"pns_type\":\"fcm\"}]")
                .reply("PUT /v1/users/7/dnd_schedule", "null");
        MainActivity main = screen.start();
        View menu = openMenu(main);
        tap(menu, "Device");
        tap(menu, "Do not disturb");
        slideShut(main);

        ViewCalls.tap(main.findViewById(R.id.switch_do_not_disturb));
        assertEquals("false", screen.takeRequest("PUT /v1/users/7/apps/fcm/pns").getRequestUrl().queryParameter("pns_status"));
        ViewCalls.tap(main.findViewById(R.id.switch_schedule));
        JSONObject schedule = new JSONObject(screen.takeRequest("PUT /v1/users/7/dnd_schedule").getBody().readUtf8());
        assertTrue(schedule.getBoolean("dnd_enable"));

        // the time dialog, from the start time's row, then from the end time's: each time's row opens its clock, where PM is picked
        ViewCalls.tap(main.findViewById(R.id.layout_start_time));
        View times = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewCalls.tap(times.findViewById(R.id.startTimeContainer));
        ViewCalls.tap(find(times.findViewById(R.id.startTimePicker), "PM"));
        ViewCalls.tap(find(times, "OK"));
        schedule = new JSONObject(screen.takeRequest("PUT /v1/users/7/dnd_schedule").getBody().readUtf8());
        assertEquals(utc(12), schedule.getString("dnd_start").substring(0, 5));
        assertEquals(utc(8), schedule.getString("dnd_end").substring(0, 5));
        ViewCalls.tap(main.findViewById(R.id.layout_end_time));
        times = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewCalls.tap(times.findViewById(R.id.endTimeContainer));
        ViewCalls.tap(find(times.findViewById(R.id.endTimePicker), "PM"));
        ViewCalls.tap(find(times, "OK"));
        schedule = new JSONObject(screen.takeRequest("PUT /v1/users/7/dnd_schedule").getBody().readUtf8());
        assertEquals(utc(12), schedule.getString("dnd_start").substring(0, 5));
        assertEquals(utc(20), schedule.getString("dnd_end").substring(0, 5));
        assertEquals("12:00 PM", ((TextView) main.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("08:00 PM", ((TextView) main.findViewById(R.id.tv_end_time)).getText().toString());

        ViewCalls.tap(find((View) main.findViewById(R.id.text_home_notification).getParent(), "Help"));
        View hint = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(hint, "Home notifications tell you what your devices at home detect."));
        ViewCalls.tap(find(hint, "OK"));

        // the camera's row, as high as its views, holds its name and its notification switch with the switch's word
        RecyclerView list = main.findViewById(R.id.recyclerview_dnd_devices);
        View row = (View) find(list, "Front Door Cam").getParent();
        assertTrue(row.getHeight() < list.getHeight() / 2);
        assertNotNull(find(row, "Notifications"));
        ViewCalls.tap(row.findViewById(R.id.switch_device_chosen));
        RecordedRequest request = screen.takeRequest("PUT /v1/users/devices/setting");
        JSONObject device = new JSONObject(request.getBody().readUtf8()).getJSONArray("devices").getJSONObject(0);
        assertEquals("010877AABBCCDDEEFF001122", device.getString("device_id"));
        assertTrue(device.getBoolean("notification_enable"));

        ViewCalls.tap(main.findViewById(R.id.switch_do_not_disturb));
        assertEquals("true", screen.takeRequest("PUT /v1/users/7/apps/fcm/pns").getRequestUrl().queryParameter("pns_status"));
    }

    /** Today's hour of this phone's day as the server keeps it (UTC), as HH:mm. */
    private static String utc(int hour) {
        Calendar local = Calendar.getInstance();
        local.set(Calendar.HOUR_OF_DAY, hour);
        local.set(Calendar.MINUTE, 0);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(local.getTime());
    }

    /**
     * Background monitoring switched on in the app settings, 4 hours picked; a camera's live view left by Home keeps
     * P2P running and its stream going (monitoring on) until the live view is shown again; left again, the 4 hours
     * passed end it: the stream stops and P2P's stop is queued as when monitoring is off.
     */
    @Test
    public void backgroundMonitoringFromTheAppSettingsKeepsALeftLiveViewGoingForItsHours() throws Exception {
        MainActivity main = screen.start();
        tap(openMenu(main), "Settings");
        SignedInMainScreen.waitFor(() -> shown(main, SettingFragment.class) != null, 5000);
        slideShut(main);

        View settings = shown(main, SettingFragment.class).getView();
        // its section opened by its header, then the row tapped on its words
        tap(settings, "Cameras and monitoring");
        View monitoring = find(settings, "Background audio");
        // below the fold of the settings: scrolled up as a finger swipes
        monitoring.requestRectangleOnScreen(new Rect(0, 0, monitoring.getWidth(), monitoring.getHeight()), true);
        ShadowLooper.idleMainLooper();
        tap(settings, "Background audio");

        // switched on, its battery question answered OK, the exemption granted: monitoring is stored on
        View monitor = shown(main, BackgroundMonitoringFragment.class).getView();
        ViewCalls.tap(find(monitor, "Background monitoring"));
        ViewCalls.tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        shadowOf(main.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(main.getPackageName(), true);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(new SettingPreferences().isBackgroundMonitoringEnabled());
        // its duration (8 hours as installed) one up, then two down: shown and stored as its place in the list
        ViewCalls.tap(find(monitor, "Up"));
        assertNotNull(find(monitor, "12 hours"));
        SignedInMainScreen.idle(1100);
        assertEquals(4, new SettingPreferences().getBackgroundMonitoringActiveDuration());
        ViewCalls.tap(find(monitor, "Down"));
        ViewCalls.tap(find(monitor, "Down"));
        assertNotNull(find(monitor, "4 hours"));
        SignedInMainScreen.idle(1100);
        assertEquals(2, new SettingPreferences().getBackgroundMonitoringActiveDuration());

        // back on the dashboard, the camera's live view from its card, its video shown
        main.onBackPressed();
        main.onBackPressed();
        SignedInMainScreen.idle(300);
        tap(main.getWindow().getDecorView(), "Press for live view");
        View live = shown(main, DeviceInnerFragment.class).getView();
        ShadowSurfaceView.FakeSurfaceHolder holder = LiveViewJobTest.surfaceCreated(live);
        TextView status = live.findViewById(R.id.text_live_stream_status);
        BackgroundMonitoringTracker tracker = BackgroundMonitoringTracker.getInstance();
        home(holder);
        assertTrue(tracker.isBackgroundMonitoringActivated());
        assertEquals(0, queuedP2pStops());
        assertEquals(main.getString(R.string.live_stream_status_connecting), status.getText().toString());
        // back in the live view: monitoring ends
        screen.mainScreen.restart().resume();
        LiveViewJobTest.surfaceCreated(live);
        assertFalse(tracker.isBackgroundMonitoringActivated());
        // left again: on until its 4 hours have passed
        home(holder);
        ShadowLooper.idleMainLooper(4 * 60 - 1, TimeUnit.MINUTES);
        assertTrue(tracker.isBackgroundMonitoringActivated());
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertFalse(tracker.isBackgroundMonitoringActivated());
        assertEquals(main.getString(R.string.live_stream_status_stopped), status.getText().toString());
        assertEquals(1, queuedP2pStops());
        // shown again, then closed by Back (its surface gone as its stopped view leaves the window): no monitoring
        screen.mainScreen.restart().resume();
        LiveViewJobTest.surfaceCreated(live);
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStopped(@NonNull FragmentManager manager, @NonNull Fragment fragment) {
                destroySurface(holder);
            }
        }, true);
        main.onBackPressed();
        SignedInMainScreen.idle(300);
        assertFalse(tracker.isBackgroundMonitoringActivated());
    }

    /**
     * A live view left by Home with background monitoring on, then its camera's status push's notification tapped: the
     * main screen opened as the manifest declares its launch shows the live view again, which ends monitoring, and
     * queues no P2P stop; the live view closed by Back, Home from the dashboard queues P2P's stop.
     */
    @Test
    public void aMonitoringLiveViewShownAgainByANotificationEndsMonitoring() throws Exception {
        new SettingPreferences().putBackgroundMonitoringEnabled(true);
        MainActivity main = screen.start();
        tap(main.getWindow().getDecorView(), "Press for live view");
        home(LiveViewJobTest.surfaceCreated(shown(main, DeviceInnerFragment.class).getView()));
        assertTrue(BackgroundMonitoringTracker.getInstance().isBackgroundMonitoringActivated());

        main = screen.open(offlineNotification("010877AABBCCDDEEFF001122", "Front Door Cam"));
        // its window shown again, the live view's video surface is made again
        LiveViewJobTest.surfaceCreated(shown(main, DeviceInnerFragment.class).getView());
        assertFalse(BackgroundMonitoringTracker.getInstance().isBackgroundMonitoringActivated());
        assertEquals(0, queuedP2pStops());
        main.onBackPressed();
        SignedInMainScreen.idle(300);
        screen.mainScreen.userLeaving().pause().stop();
        assertFalse(BackgroundMonitoringTracker.getInstance().isBackgroundMonitoringActivated());
        assertEquals(1, queuedP2pStops());
    }

    /**
     * A camera's live view shown, another camera of the user goes offline: its status push's notification, tapped
     * with the app in front and once after Home, opens the main screen as the manifest declares its launch. The main
     * screen shown has the live view, then by Back its dashboard with the tab bar; after Home the dashboard with the
     * tab bar, a live view opened from it by a tap; no P2P stop is left queued.
     */
    @Test
    public void anotherCamerasNotificationTappedWhileTheAppIsOpenKeepsItsMainScreen() throws Exception {
        MainActivity main = twoDevicesStarted();
        tap(main.getWindow().getDecorView(), "Press for live view");
        assertNotNull(shown(main, DeviceInnerFragment.class));

        main = screen.open(offlineNotification("010877112233445566001122", "Back Yard Cam"));
        assertTrue(shown(main, DeviceInnerFragment.class).isVisible());
        main.onBackPressed();
        SignedInMainScreen.idle(300);
        assertDashboardWithItsTabBar(main);
        assertEquals(0, queuedP2pStops());

        screen.mainScreen.userLeaving().pause().stop();
        main = screen.open(offlineNotification("010877112233445566001122", "Back Yard Cam"));
        assertDashboardWithItsTabBar(main);
        ViewCalls.tap(main.findViewById(R.id.layout_banner_preview));
        SignedInMainScreen.idle(300);
        assertTrue(shown(main, DeviceInnerFragment.class).isVisible());
        assertEquals(0, queuedP2pStops());
    }

    /** The dashboard, its primary camera's name laid out, over the tab bar, laid out too. */
    private static void assertDashboardWithItsTabBar(MainActivity main) {
        TextView name = main.findViewById(R.id.text_primary_device_name);
        View tabs = main.findViewById(R.id.tab_layout_bottom);
        assertTrue(name != null && name.isShown() && name.getHeight() > 0 && "Front Door Cam".contentEquals(name.getText()));
        assertTrue(tabs != null && tabs.isShown() && tabs.getHeight() > 0);
    }

    /** A camera's status push, "offline", through the app's push receiver: the intent of the notification it posts. */
    private static Intent offlineNotification(String udid, String name) {
        Map<String, String> push = new HashMap<>();
        push.put("extra", "{\"alert\":\"5\",\"udid\":\"" + udid + "\",\"cameraname\":\"" + name + "\"}");
        push.put("android", "{\"title\":\"" + name + "\",\"alert\":\"" + name + " is offline\"}");
        Robolectric.setupService(LucyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(push).build());
        Notification offline = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications().stream()
                .filter(shown -> (name + " is offline").equals(shown.extras.getString(Notification.EXTRA_TEXT)))
                .findFirst().get();
        return shadowOf(offline.contentIntent).getSavedIntent();
    }

    /** Home: the app told the user leaves it, paused, its window's video surface gone as the window stops, stopped. */
    private void home(ShadowSurfaceView.FakeSurfaceHolder holder) {
        screen.mainScreen.userLeaving().pause();
        destroySurface(holder);
        screen.mainScreen.stop();
    }

    public static void destroySurface(ShadowSurfaceView.FakeSurfaceHolder holder) {
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceDestroyed(holder);
        }
    }

    private static long queuedP2pStops() throws Exception {
        return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag(StopP2pWorker.WORK_TAG)
                .get().stream().filter(work -> work.getState() == WorkInfo.State.ENQUEUED).count();
    }
}
