/*
 * Drives the smart-device screens of a signed-in main screen by posting show events on the app's
 * event bus, then tapping and reading the views they produce. Before the main screen starts, each
 * test puts devices, data points, timers and messages into the device SDK's in-memory data with
 * cloudDevice, addTimer or alarm. Screens are found by a fragment tag equal to their class name,
 * after idling the main looper so event handling and fragment transactions have run. Checks cover
 * both what the views show and what the SDK data holds afterwards. The qualifier fixes a 412 × 915
 * dp window, so layout checks have a known size.
 */
package com.tuya.smart.android.demo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.NewEventPushedEvent;
import com.galtaza.demo2.events.show.ShowGwDashboardEvent;
import com.galtaza.demo2.events.show.ShowSmartBulbDashboardEvent;
import com.galtaza.demo2.events.show.ShowSmartDeviceSettingEvent;
import com.galtaza.demo2.events.show.ShowTyDeviceInnerEvent;
import com.galtaza.demo2.events.show.ShowTyDeviceSettingEvent;
import com.galtaza.demo2.events.show.ShowTyEditScheduleEvent;
import com.galtaza.demo2.events.show.ShowTyGwPairingInstructionEvent;
import com.galtaza.demo2.events.show.ShowTyGwSubDevPairingInstructionEvent;
import com.galtaza.demo2.events.show.ShowTyMultiViewEvent;
import com.galtaza.demo2.events.show.ShowTyPairingInstructionEvent;
import com.galtaza.demo2.events.show.ShowTyPowerManagementSettingEvent;
import com.galtaza.demo2.events.show.ShowTyStorageSettingEvent;
import com.galtaza.demo2.events.show.ShowTyScheduleEvent;
import com.galtaza.demo2.events.show.ShowTyVideoPlaybackEvent;
import com.galtaza.demo2.fragments.devicesetting.DeviceSettingJobsTest;
import com.galtaza.demo2.fragments.releasenote.TyFirmwareReleaseNoteFragment;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.persistances.AppSettingPreferences;
import com.galtaza.demo2.persistances.DevicePreferences;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.tuya.smart.android.demo.config.TyConfigureDeviceFragment;
import com.tuya.smart.android.demo.config.TyConfigureFailureFragment;
import com.tuya.smart.android.demo.config.TyConfigureGwSubDevFragment;
import com.tuya.smart.android.demo.config.TyGwDiscoveryFragment;
import com.tuya.smart.android.demo.config.TyGwPairingInstructionFragment;
import com.tuya.smart.android.demo.config.TyGwSubDevPairingInstructionFragment;
import com.tuya.smart.android.demo.config.TyEnterWifiFragment;
import com.tuya.smart.android.demo.dashboard.GwDashboardFragment;
import com.tuya.smart.android.demo.dashboard.SmartBulbDashboardFragment;
import com.tuya.smart.android.demo.login.TyLoginPresenter;
import com.tuya.smart.android.demo.login.TyLoginView;
import com.tuya.smart.android.demo.playback.TyVideoPlaybackFragment;
import com.tuya.smart.android.demo.preview.TyPreviewPresenter;
import com.tuya.smart.android.demo.preview.TyPreviewView;
import com.tuya.smart.android.demo.schedule.TyEditScheduleFragment;
import com.tuya.smart.android.demo.schedule.TyScheduleFragment;
import com.tuya.smart.android.demo.schedule.TyScheduleRepeatFragment;
import com.tuya.smart.android.demo.schedule.TyWeekScheduleActivity;
import com.tuya.smart.android.demo.setting.SmartDeviceSettingFragment;
import com.tuya.smart.android.demo.setting.TyDeviceSettingFragment;
import com.tuya.smart.android.demo.setting.TyPowerManagementSettingFragment;
import com.tuya.smart.android.demo.setting.TyStorageSettingFragment;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;
import com.tuya.smart.sdk.bean.message.MessageBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The smart-device jobs, from the screens the main screen (reached from the launcher, signed in)
 * shows for the app's show events, against the
 * vendor cloud stand-in (its in-memory devices are the account's).
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w412dp-h915dp")
public class SmartDeviceJobsTest {

    /**
     * Builds an online device with the given id, product category and parent id (null for none),
     * named "Dev " plus the id, and puts it into the SDK's device data.
     */
    private static DeviceBean cloudDevice(String id, String category, String parentId) {
        DeviceBean bean = new DeviceBean();
        bean.setDevId(id);
        bean.setName("Dev " + id);
        bean.setParentDevId(parentId);
        bean.setIsOnline(true);
        ProductBean product = new ProductBean();
        product.setCategory(category);
        product.setUiInfo(new ProductBean.UiInfo());
        bean.setProductBean(product);
        // Stored in the SDK's data before any screen is opened, so a main screen started
        // afterwards finds the device there.
        TuyaHomeSdk.getDataInstance().putDevice(bean);
        // Tests change the returned bean's dps or name before they open any screen.
        return bean;
    }

    /**
     * A fresh API server for each test, handed to SignedInMainScreen for the sign-in and main
     * screen.
     */
    @Rule
    public final LocalApiServer api = new LocalApiServer();

    private FragmentActivity signedInMain() {
        // Each call starts a new main screen signed in against this test's server.
        return new SignedInMainScreen(api).start();
    }

    private static <T extends Fragment> T shown(FragmentActivity main, Class<T> type) {
        // Up to 1 s of clock time is idled so the show event, its fragment transaction and any
        // posted delays run before the lookup.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The tag is the class name; a fragment not attached gives null, which tests use to check
        // that a screen has closed.
        return type.cast(main.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    private static <T extends Fragment> T show(FragmentActivity main, Object showEvent, Class<T> type) {
        // The main screen reacts to the posted event by adding the screen; shown then waits and
        // looks it up.
        AndroidApplication.getEvenBusController().postEvent(showEvent);
        return shown(main, type);
    }

    private static View dialogView(FragmentActivity main, String tag) {
        // One idle so the dialog fragment has created its dialog; an absent tag makes the cast
        // below throw.
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog()
                .getWindow().getDecorView();
    }

    /**
     * Collects the text of every TextView under view, depth first in child order, into the given
     * list, and returns that same list.
     */
    private static List<String> texts(View view, List<String> into) {
        // Buttons and edit fields are TextViews too, so their texts are collected as well; any
        // view that is neither a TextView nor a group adds nothing.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void gatewayDashboardListsItsSubDevicesAndOpensTheBulbPanel() {
        // A gateway with three sub-devices; the bulb's dp 1 starts false, and one sensor's long
        // name is for the layout check.
        DeviceBean gateway = cloudDevice("gw-list", "jz", null);
        cloudDevice("bulb-list", "dj", "gw-list").getDps().put("1", false);
        cloudDevice("sensor-list", "mcs", "gw-list");
        cloudDevice("sensor-long", "mcs", "gw-list").setName("Yarrow Door Sensor in the Back Hallway");
        FragmentActivity main = signedInMain();

        GwDashboardFragment dashboard = show(main, new ShowGwDashboardEvent(gateway), GwDashboardFragment.class);

        // The sub-device names must appear among the texts of the list's laid-out rows.
        List<String> shownTexts = subDevices(dashboard);
        assertTrue(shownTexts.toString(), shownTexts.contains("Dev bulb-list"));
        assertTrue(shownTexts.toString(), shownTexts.contains("Dev sensor-list"));
        // the bulb's name reads on the ground it stands on
        TextView name = tileOf(dashboard, "Dev bulb-list").findViewById(R.id.textview_device_pager_name_1);
        // 4.5 is the usual minimum contrast ratio for normal text; it is measured against the
        // colour ground() finds behind the name.
        assertTrue(ColorUtils.calculateContrast(name.getCurrentTextColor(), ground(name)) >= 4.5);
        // a long name stays clear of the card's Settings and shows whole
        DeviceSettingJobsTest.readsWholeBesideSettings(tileOf(dashboard, "Yarrow Door Sensor in the Back Hallway"));

        // The tile's container is tapped, not its name, and the tap opens the bulb's panel.
        ViewCalls.tap(tileOf(dashboard, "Dev bulb-list").findViewById(R.id.relativelayout_device_pager_1_container));
        SmartBulbDashboardFragment panel = shown(main, SmartBulbDashboardFragment.class);
        assertTrue(panel.isVisible());
        // the lamp's switch, tapped by its word, turns the lamp on
        tapWord(panel.getView(), "Switch");
        // The bulb's dp 1 goes from false to true in the SDK's data.
        assertEquals(true, TuyaHomeSdk.getDataInstance().getDp("bulb-list", "1"));
    }

    /** The colour a view stands on: its own or its nearest holder's plain ground, else the window's white. */
    private static int ground(View view) {
        // Walks from the view up through its parents, stopping when a parent is not a View, as at
        // the window's root.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // The first plain background found decides; any other drawable type is passed over and
            // the walk goes on upwards.
            if (v.getBackground() instanceof GradientDrawable) {
                return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
            } else if (v.getBackground() instanceof ColorDrawable) {
                return ((ColorDrawable) v.getBackground()).getColor();
            }
        }
        // White when no view on the way up has a plain background.
        return Color.WHITE;
    }

    /** The texts of the gateway's sub-device list, laid out. */
    private static List<String> subDevices(GwDashboardFragment dashboard) {
        // Only rows that are laid out are children of the list, so their texts are what the user
        // sees.
        return texts(dashboard.getView().findViewById(R.id.gw_sub_dev_list), new ArrayList<String>());
    }

    private static View tileOf(GwDashboardFragment dashboard, String name) {
        ViewGroup list = dashboard.getView().findViewById(R.id.gw_sub_dev_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row counts when any text inside it equals the name, so the whole row is returned,
            // not the TextView.
            if (texts(list.getChildAt(i), new ArrayList<String>()).contains(name)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test with the name when no row matches.
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void aSubDeviceRemovedInItsSettingsIsGoneFromTheRefreshedGateway() {
        // A gateway with two sub-devices, of which only the bulb will be removed.
        DeviceBean gateway = cloudDevice("gw-remove", "jz", null);
        cloudDevice("bulb-gone", "dj", "gw-remove");
        cloudDevice("sensor-kept", "mcs", "gw-remove");
        FragmentActivity main = signedInMain();
        GwDashboardFragment dashboard = show(main, new ShowGwDashboardEvent(gateway), GwDashboardFragment.class);
        assertTrue(subDevices(dashboard).contains("Dev bulb-gone"));

        // The Settings word inside the bulb's own tile opens that device's settings, so the
        // removal targets bulb-gone.
        ViewCalls.tap(DrawerDeviceJobsTest.find(tileOf(dashboard, "Dev bulb-gone"), "Settings"));
        shown(main, SmartDeviceSettingFragment.class);
        // The remove item is found by its menu title; the confirm dialog's button then removes the
        // device.
        ViewCalls.tapMenu(main, main.getString(R.string.menu_title_remove_device_setting_menu_item));
        ViewCalls.tap(dialogView(main, "remove_device_confirm_dialog").findViewById(R.id.btn_confirm));
        // The settings screen closes itself after the removal.
        assertNull(shown(main, SmartDeviceSettingFragment.class));
        // onRefresh is called directly to reload the sub-devices, and the idle lets the reload
        // reach the list.
        dashboard.onRefresh();
        ShadowLooper.idleMainLooper();

        List<String> shownTexts = subDevices(dashboard);
        assertFalse(shownTexts.toString(), shownTexts.contains("Dev bulb-gone"));
        assertTrue(shownTexts.toString(), shownTexts.contains("Dev sensor-kept"));
    }

    /**
     * Reads the device's timers under the task name ty_motion_schedule, the same name addTimer
     * uses.
     */
    private static List<Timer> timers(String devId) {
        final List<Timer> timers = new ArrayList<>();
        TuyaHomeSdk.getTimerInstance().getTimerList("ty_motion_schedule", devId, TimerDeviceTypeEnum.DEVICE,
                new ITuyaDataCallback<TimerTask>() {
                    @Override public void onSuccess(TimerTask result) { timers.addAll(result.getTimerList()); }
                    // An error leaves the list empty; callers then fail on get(0) or on the size.
                    @Override public void onError(String errorCode, String errorMessage) { }
                });
        // The list is returned after one idle, so it holds what the callback has added by then.
        ShadowLooper.idleMainLooper();
        return timers;
    }

    private static void addTimer(String devId, String time) {
        // One action at the given HH:mm with no dps, loops "1000001" and status 1, under the
        // ty_motion_schedule task name.
        TuyaHomeSdk.getTimerInstance().addTimer(new TuyaTimerBuilder.Builder().taskName("ty_motion_schedule")
                .devId(devId).actions("[{\"time\":\"" + time + "\",\"dps\":{}}]").loops("1000001").status(1).build(),
                new IResultCallback() {
                    // Both results are ignored, so a failed add shows up only as a missing timer
                    // later.
                    @Override public void onError(String code, String error) { }
                    @Override public void onSuccess() { }
                });
    }

    @Test
    public void aReopenedTimerShowsItsTimeAndKeepsItWhenSavedUnchanged() {
        cloudDevice("cam-timer", "sp", null);
        // An hour and a minute other than the clock's, which the editor starts from.
        Calendar now = Calendar.getInstance();
        // 17 minutes and 2 hours ahead, each wrapped; at 23:50 this gives 01:07, a minute that
        // differs from the clock's.
        int minute = (now.get(Calendar.MINUTE) + 17) % 60;
        // Formatted with Locale.US, so the digits are ASCII and match the HH:mm the timer later
        // reports.
        String time = String.format(Locale.US, "%02d:%02d", (now.get(Calendar.HOUR_OF_DAY) + 2) % 24, minute);
        addTimer("cam-timer", time);
        FragmentActivity main = signedInMain();

        // The timer read back from the SDK, not the string, goes into the show event, so the
        // editor starts from what the SDK stored.
        TyEditScheduleFragment edit = show(main, new ShowTyEditScheduleEvent("cam-timer", timers("cam-timer").get(0)), TyEditScheduleFragment.class);
        // The picker must show the timer's minute, not the clock's minute the editor starts from.
        assertEquals(minute, (int) ((TimePicker) edit.getView().findViewById(R.id.startTimePicker)).getMinute());
        ViewCalls.tap(edit.getView().findViewById(R.id.btn_save_schedule));

        // Saving without a change must write back the same HH:mm.
        assertEquals(time, timers("cam-timer").get(0).getTime());
    }

    /** With a timer in the list, Add makes a second one; the timers and the repeat days list one under another. */
    @Test
    public void aSecondTimerIsAddedAndTimersAndRepeatDaysListOneUnderAnother() {
        cloudDevice("cam-rows", "sp", null);
        addTimer("cam-rows", "07:30");
        FragmentActivity main = signedInMain();

        View list = show(main, new ShowTyScheduleEvent("cam-rows"), TyScheduleFragment.class).getView();
        // Add opens a blank editor; saving it at once gives the device its second timer.
        ViewCalls.tap(list.findViewById(R.id.btn_add_schedule));
        ViewCalls.tap(shown(main, TyEditScheduleFragment.class).getView().findViewById(R.id.btn_save_schedule));
        // The timer from addTimer plus the new one.
        assertEquals(2, timers("cam-rows").size());
        // The schedule list is shown again after the save, and its rows are checked there.
        ViewGroup timers = shown(main, TyScheduleFragment.class).getView().findViewById(R.id.rcv_schedule_list);
        assertOneUnderAnother(timers);
        // The second row opens the editor for that timer.
        ViewCalls.tap(timers.getChildAt(1));
        View repeat = shown(main, TyEditScheduleFragment.class).getView().findViewById(R.id.layout_repeat_container);
        // Under the time picker: scrolled up as a finger swipes.
        repeat.requestRectangleOnScreen(new Rect(0, 0, repeat.getWidth(), repeat.getHeight()), true);
        // requestRectangleOnScreen was asked to scroll at once, and this idle lets the scroll and
        // layout finish before the tap.
        ShadowLooper.idleMainLooper();
        ViewCalls.tap(repeat);
        // The repeat screen's day rows get the same layout check as the timer rows.
        assertOneUnderAnother(shown(main, TyScheduleRepeatFragment.class).getView().findViewById(R.id.layout_schedule_repeat));
    }

    /** The list's first two rows are shown, laid out one under the other inside it. */
    private static void assertOneUnderAnother(ViewGroup list) {
        // Only the first two children are checked; a list with fewer than two fails on a null
        // view.
        View first = list.getChildAt(0), second = list.getChildAt(1);
        // A shown first row with some height must end at or above the second row's top, so
        // overlapping rows fail.
        assertTrue(first.isShown() && first.getHeight() > 0 && first.getBottom() <= second.getTop());
        // The second row must end within the list's height, so a row cut off at the bottom fails.
        assertTrue(second.isShown() && second.getBottom() <= list.getHeight());
    }

    /**
     * On the multi-view and a camera's screen the circle menu opens its items, tapped by the words over them, and
     * playback opens without a start time.
     */
    @Test
    public void circleMenuOpensAndPlaybackOpensWithoutAStartTimeFromTheMultiViewAndACameraScreen() {
        DeviceBean camera = cloudDevice("cam-playback", "sp", null);
        // commit writes the setting to the file synchronously, before the main screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE).edit()
                .putBoolean("boolean_debug_enabled", true).commit();
        // The stored resolution is what the menu's resolution item shows; SD is expected below.
        new DevicePreferences().putVideoResolution("cam-playback", 2);
        FragmentActivity main = signedInMain();

        // The same checks run on both camera screens, the multi-view first, each opened by its
        // show event with false as the second argument.
        for (Object cameraScreen : new Object[]{new ShowTyMultiViewEvent(camera, false), new ShowTyDeviceInnerEvent(camera, false)}) {
            AndroidApplication.getEvenBusController().postEvent(cameraScreen);
            // Up to 1 s of clock time for the screen to open before its circle menu is looked up.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View menu = main.findViewById(R.id.circle_menu_live_streaming);
            // img_menu opens the circle menu's items.
            ViewCalls.tap(menu.findViewById(R.id.img_menu));
            // Sound off, Talk off and SD (the camera's last resolution) are discs of their own colours
            assertEquals(3, new HashSet<>(Arrays.asList(disc(menu, "Sound off"), disc(menu, "Talk off"), disc(menu, "SD"))).size());
            // the camera's sound, off at the start, goes on; a photo of the unreachable camera fails
            tapWord(menu, "Sound off");
            // The word under the sound item changes from Sound off to Sound on.
            assertNotNull(DrawerDeviceJobsTest.find(menu, "Sound on"));
            tapWord(menu, "Photo");
            // The failure shows only as a toast, read back as the latest one.
            assertEquals(main.getString(R.string.take_snapshot_fail), ShadowToast.getTextOfLatestToast());
            // The zoom checks run on the camera's own screen only.
            if (cameraScreen instanceof ShowTyDeviceInnerEvent) {
                // the menu turned up a step shows its zoom: four zooms in reach the largest, whose word is Zoom out
                ViewCalls.drag(DrawerDeviceJobsTest.find(menu, "Photo"), 0, -200);
                // tapWord fails when its word is missing, so after the four steps the item must
                // read Zoom out, and one tap on it must bring back Zoom in.
                for (int zoom = 0; zoom < 4; zoom++) {
                    tapWord(menu, "Zoom in");
                }
                tapWord(menu, "Zoom out");
                assertNotNull(DrawerDeviceJobsTest.find(menu, "Zoom in"));
            }
            // Playback is searched from the window's root, not just the menu.
            ViewCalls.tap(DrawerDeviceJobsTest.find(main.getWindow().getDecorView(), "Playback"));
            // Opened with no start time.
            TyVideoPlaybackFragment playback = shown(main, TyVideoPlaybackFragment.class);
            // No start time: the day picker is shown.
            View days = playback.getView().findViewById(R.id.spinner_record_day_selection);
            // isShown alone passes for a view of zero height, so a laid-out height is required
            // too.
            assertTrue(playback.isVisible() && days.isShown() && days.getHeight() > 0);
            main.getOnBackPressedDispatcher().onBackPressed();
            // Two back presses, after which no playback fragment may be attached, so the loop's
            // next camera screen starts without it.
            main.getOnBackPressedDispatcher().onBackPressed();
            assertNull(shown(main, TyVideoPlaybackFragment.class));
        }
    }

    /** Refresh, tapped after the camera's link failed, connects again rather than replaying an empty segment. */
    @Test
    public void refreshAfterAFailedConnectConnectsAgain() {
        DeviceBean camera = cloudDevice("cam-refresh", "sp", null);
        FragmentActivity main = signedInMain();

        // null as the start time; the camera cannot connect here, so the load-fail text is
        // expected first.
        TyVideoPlaybackFragment playback = show(main, new ShowTyVideoPlaybackEvent(camera, null), TyVideoPlaybackFragment.class);
        assertEquals(main.getString(R.string.ty_video_playback_error), ((TextView) playback.getView().findViewById(R.id.text_load_fail)).getText().toString());
        // Refresh is tapped while the error is shown.
        ViewCalls.tap(playback.getView().findViewById(R.id.img_refresh));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Counts the "Start connect P2P for playback" lines logged under the Lucy tag: one from
        // opening and one from the refresh make 2, while a refresh that only replays would leave
        // the count at 1.
        int connects = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lucy")) {
            connects += item.msg.startsWith("Start connect P2P for playback") ? 1 : 0;
        }
        assertEquals(2, connects);
    }

    /** The colour of the circle menu's item under the word. */
    private static int disc(View menu, String word) {
        // The word's TextView sits in a group whose first child is the item's ImageView.
        ImageView item = (ImageView) ((ViewGroup) DrawerDeviceJobsTest.find(menu, word).getParent()).getChildAt(0);
        // Its drawable must be a GradientDrawable; the default colour of its colour list is
        // returned, so three different items give a set of three.
        return ((GradientDrawable) item.getDrawable()).getColor().getDefaultColor();
    }

    /** Taps the circle menu's item by the word shown over it. */
    private static void tapWord(View menu, String word) {
        // The assertion message names the missing word; the same view is then looked up again and
        // tapped.
        assertNotNull(word, DrawerDeviceJobsTest.find(menu, word));
        ViewCalls.tap(DrawerDeviceJobsTest.find(menu, word));
        // Up to 1 s of clock time lets the tap's effects reach the menu before the next check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A camera's screen opened while the main screen's two-factor tip shows: its Motion settings (no events yet) open its settings. */
    @Test
    public void aCameraScreensMotionSettingsOpenItsSettingsWhileATipShows() {
        DeviceBean camera = cloudDevice("cam-motion", "sp", null);
        FragmentActivity main = signedInMain();
        // The tip must already be on screen, so the tap below happens while it shows.
        assertTrue(main.findViewById(R.id.layout_two_factor_auth_tips).isShown());
        AndroidApplication.getEvenBusController().postEvent(new ShowTyDeviceInnerEvent(camera, false));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // With no events yet, the camera's screen offers Motion settings, which opens the camera's
        // settings screen.
        ViewCalls.tap(main.findViewById(R.id.btn_edit_motion_setting));
        assertTrue(shown(main, TyDeviceSettingFragment.class).isVisible());
    }

    /**
     * A camera's screen lists the camera's alarm from the message centre (not another camera's), at its time, and
     * its events' edit bar (Cancel, Delete) is gone, as no event is picked (this screen's event rows offer no
     * picking; the screen shows the bar only for picked events).
     */
    @Test
    public void aCameraScreenListsItsAlarmWithTheEventsEditBarGone() {
        DeviceBean camera = cloudDevice("cam-events", "sp", null);
        // 1,797,000,000 s; below it is multiplied by 1000L, as a long, since it is an int.
        int time = 1_797_000_000; // seconds since the epoch
        // One alarm for this camera and one for another, so the single expected row shows the list
        // keeps only this camera's alarm.
        for (String source : new String[]{"cam-events", "cam-other"}) {
            MessageBean alarm = new MessageBean();
            alarm.setId("alarm-" + source);
            alarm.setMsgSrcId(source);
            alarm.setMsgType(4); // a device's alarm
            alarm.setTime(time);
            TuyaHomeSdk.getMessageInstance().putMessage(alarm);
        }
        FragmentActivity main = signedInMain();
        AndroidApplication.getEvenBusController().postEvent(new ShowTyDeviceInnerEvent(camera, false));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView events = main.findViewById(R.id.recyclerview_timeline_device_inner);
        // Events load after the screen opens, so this waits up to 5 s for any row.
        SignedInMainScreen.waitFor(() -> !eventRows(events).isEmpty(), 5000);

        // Exactly one row: this camera's alarm and not the other camera's.
        assertEquals(1, eventRows(events).size());
        String shown = ((TextView) eventRows(events).get(0).findViewById(R.id.textview_event_item_time)).getText().toString();
        // Only the first line of the time text is compared; hh is the 12-hour field, formatted in
        // the default zone like the screen's.
        assertEquals(new SimpleDateFormat("hh:mm", Locale.US).format(new Date(time * 1000L)), shown.split("\n")[0]);
        // No event is picked, so the edit bar is hidden.
        assertFalse(main.findViewById(R.id.container_event_edit).isShown());
        assertFalse(main.findViewById(R.id.btn_edit_motion_setting).isShown()); // offered while there are no events
        ViewCalls.longPress(eventRows(events).get(0)); // the list picks none of the smart camera's alarm rows
        // The bar is still hidden after the long press.
        assertFalse(main.findViewById(R.id.container_event_edit).isShown());
    }

    /** An alarm pushed while a camera's screen lists its earlier alarm comes first in the list. */
    @Test
    public void anAlarmPushedWhileACameraScreenListsOneComesFirst() {
        DeviceBean camera = cloudDevice("cam-pushed", "sp", null);
        // The earlier alarm is in the messages before the screen opens; the pushed one is 600 s
        // later.
        TuyaHomeSdk.getMessageInstance().putMessage(alarm("alarm-earlier", "cam-pushed", 1_797_000_000));
        FragmentActivity main = signedInMain();
        AndroidApplication.getEvenBusController().postEvent(new ShowTyDeviceInnerEvent(camera, false));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView events = main.findViewById(R.id.recyclerview_timeline_device_inner);
        SignedInMainScreen.waitFor(() -> !eventRows(events).isEmpty(), 5000);

        // The message is stored before the push event is posted, so it is in the SDK when the
        // screen reacts.
        TuyaHomeSdk.getMessageInstance().putMessage(alarm("alarm-pushed", "cam-pushed", 1_797_000_600));
        AndroidApplication.getEvenBusController().postEvent(new NewEventPushedEvent("cam-pushed", "alarm-pushed", true));

        // Ten minutes after the earlier alarm, so its hh:mm differs from that row's.
        String pushed = new SimpleDateFormat("hh:mm", Locale.US).format(new Date(1_797_000_600 * 1000L));
        // Waits up to 5 s until the first row's time starts with the pushed alarm's hh:mm.
        SignedInMainScreen.waitFor(() -> ((TextView) eventRows(events).get(0).findViewById(R.id.textview_event_item_time))
                .getText().toString().startsWith(pushed), 5000);
    }

    /** A device's alarm in the message centre. */
    private static MessageBean alarm(String id, String source, int time) {
        MessageBean alarm = new MessageBean();
        alarm.setId(id);
        alarm.setMsgSrcId(source);
        // Type 4, the same type aCameraScreenListsItsAlarmWithTheEventsEditBarGone gives its
        // alarms.
        alarm.setMsgType(4);
        alarm.setTime(time);
        return alarm;
    }

    /** The shown rows of events in the list. */
    private static List<View> eventRows(RecyclerView events) {
        List<View> rows = new ArrayList<>();
        // Only attached children are looked at, so rows scrolled out of the list do not count.
        for (int i = 0; i < events.getChildCount(); i++) {
            View row = events.getChildAt(i);
            // A row counts only when it is shown and has an event time view; other children are
            // left out.
            if (row.isShown() && row.findViewById(R.id.textview_event_item_time) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Continue does nothing until the light's box is ticked, then goes on to the next screen. */
    private static <T extends Fragment> T continueOnceTheBoxIsTicked(FragmentActivity main, Fragment instruction, Class<T> next) {
        View screen = instruction.getView();
        // The first Continue comes before the box is ticked.
        ViewCalls.tap(screen.findViewById(R.id.btn_continue));
        // shown returns null while the next screen is absent, so that first Continue must not have
        // opened it.
        assertNull(shown(main, next));
        ViewCalls.tap(screen.findViewById(R.id.cb_confirm_blinking));
        // The same Continue, now with the box ticked, must open the next screen, which is
        // returned.
        ViewCalls.tap(screen.findViewById(R.id.btn_continue));
        return shown(main, next);
    }

    @Test
    public void gatewayPairingGoesOnToTheSearchOnceTheLightIsConfirmed() {
        FragmentActivity main = signedInMain();
        Fragment instruction = show(main, new ShowTyGwPairingInstructionEvent(1), TyGwPairingInstructionFragment.class);
        // Ticking the box and continuing must lead to the gateway search.
        assertNotNull(continueOnceTheBoxIsTicked(main, instruction, TyGwDiscoveryFragment.class));
    }

    @Test
    public void gatewaySubDevicePairingGoesOnOnceTheLightIsConfirmedAndIsRetriedAfterAFailure() {
        cloudDevice("gw-pair", "jz", null);
        FragmentActivity main = signedInMain();
        Fragment instruction = show(main, new ShowTyGwSubDevPairingInstructionEvent("gw-pair"), TyGwSubDevPairingInstructionFragment.class);
        // The sub-device search screen must open once the box is ticked.
        assertNotNull(continueOnceTheBoxIsTicked(main, instruction, TyConfigureGwSubDevFragment.class));

        // no sub-device joins: after two minutes the failure screen, whose Retry opens the sub-device instructions again
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        // Retry is on the failure screen that the timeout brings up.
        ViewCalls.tap(shown(main, TyConfigureFailureFragment.class).getView().findViewById(R.id.tv_retry_button));
        Fragment again = shown(main, TyGwSubDevPairingInstructionFragment.class);
        // A new instruction fragment, not the old one brought back, and it is visible.
        assertTrue(again != instruction && again.isVisible());
    }

    @Test
    public void bulbPanelSendsTheSwitchDpToTheDevice() {
        DeviceBean bulb = cloudDevice("bulb-panel", "dj", null);
        // dp 1 off and dp 3 at 100 before the panel opens.
        bulb.getDps().put("1", false);
        bulb.getDps().put("3", 100);
        FragmentActivity main = signedInMain();
        SmartBulbDashboardFragment panel = show(main, new ShowSmartBulbDashboardEvent(bulb), SmartBulbDashboardFragment.class);

        // The status image is the switch.
        ViewCalls.tap(panel.getView().findViewById(R.id.img_bulb_status));

        assertEquals(true, TuyaHomeSdk.getDataInstance().getDp("bulb-panel", "1"));
        // dp 3 keeps its 100, so only the switch dp changed.
        assertEquals(100, TuyaHomeSdk.getDataInstance().getDp("bulb-panel", "3"));
        // The image must be enabled after the send, so it can be tapped again.
        assertTrue(panel.getView().findViewById(R.id.img_bulb_status).isEnabled());
    }

    @Test
    public void settingsRenameTheDeviceInTheCloud() {
        cloudDevice("bulb-rename", "dj", null);
        FragmentActivity main = signedInMain();
        SmartDeviceSettingFragment settings = show(main, new ShowSmartDeviceSettingEvent("bulb-rename"), SmartDeviceSettingFragment.class);

        ViewCalls.tap(settings.getView().findViewById(R.id.layout_device_name));
        // The name dialog has the tag ChangeNameDevice.
        View dialog = dialogView(main, "ChangeNameDevice");
        ((EditText) dialog.findViewById(R.id.edittext_email)).setText("Porch light");
        // Confirm sends the new name to the device.
        ViewCalls.tap(dialog.findViewById(R.id.btn_confirm));

        // The new name reaches both the SDK's device and the settings row.
        assertEquals("Porch light", TuyaHomeSdk.getDataInstance().getDeviceBean("bulb-rename").getName());
        TextView name = settings.getView().findViewById(R.id.textview_device_setting_device_name);
        assertEquals("Porch light", name.getText().toString());
    }

    /**
     * A camera without motion detection or temperature, paired to a base station: its settings offer
     * no schedule to load again and show no temperature picker; the base station's firmware (its row
     * tapped on its words) shows its notes, which take a pull down; the settings are
     * built again from their saved state on the way back.
     */
    @Test
    public void cameraSettingsSurviveGoingBackFromTheBaseStationsFirmware() {
        // The base station carries firmware 2.4.1, which the notes title must show as its current
        // version.
        cloudDevice("gw-settings", "jz", null).setVerSw("2.4.1");
        // A camera under the base station.
        cloudDevice("cam-settings", "sp", "gw-settings");
        FragmentActivity main = signedInMain();
        View before = show(main, new ShowTyDeviceSettingEvent("cam-settings"), TyDeviceSettingFragment.class).getView();
        // The schedule load-fail text is hidden.
        assertFalse(before.findViewById(R.id.tvLoadScheduleFail).isShown());
        assertTrue(DeviceSettingJobsTest.showsNoPicker(before));

        View firmware = before.findViewById(R.id.textview_base_station_firmware_label);
        // The label is scrolled into the window first, with immediate scrolling.
        firmware.requestRectangleOnScreen(new Rect(0, 0, firmware.getWidth(), firmware.getHeight()), true);
        // The label's own words are tapped, not the whole row.
        ViewCalls.tap(firmware);
        TyFirmwareReleaseNoteFragment notes = shown(main, TyFirmwareReleaseNoteFragment.class);
        TextView title = notes.getView().findViewById(R.id.text_release_note_title);
        // A 300 px drag down on the refresh layout pulls it; the title must still show afterwards.
        ViewCalls.drag(notes.getView().findViewById(R.id.swiperefresh_release_notes), 0, 300);
        assertTrue(notes.isVisible() && title.isShown());
        assertEquals("Current version: 2.4.1", title.getText().toString());
        // Back to the camera's settings.
        main.getOnBackPressedDispatcher().onBackPressed();

        TyDeviceSettingFragment settings = shown(main, TyDeviceSettingFragment.class);
        // A different root view shows that the settings screen's view was built again.
        assertTrue(settings.isVisible() && settings.getView() != before);
        View flicker = settings.getView().findViewById(R.id.flickerOptionSetting);
        // The flicker row still shows its words after the settings were built again.
        assertTrue(DrawerDeviceJobsTest.find(flicker, "Flicker settings").isShown());
    }

    /**
     * A smart camera with motion detection whose schedule cannot load (the phone offline) shows the
     * retry text in place of the schedule row; once online, a tap on the text loads the schedule,
     * whose timer is on, and the schedule row shows.
     */
    @Test
    public void aFailedScheduleLoadIsRetriedByATapOnItsText() {
        // dp 134 true and one timer at 08:00.
        cloudDevice("cam-retry", "sp", null).getDps().put("134", true);
        addTimer("cam-retry", "08:00");
        FragmentActivity main = signedInMain();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back once the offline load has failed.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network, so the phone reads as offline while the settings load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View settings = show(main, new ShowTyDeviceSettingEvent("cam-retry"), TyDeviceSettingFragment.class).getView();
        View retry = settings.findViewById(R.id.tvLoadScheduleFail);
        // The schedule row stays hidden while the load has failed.
        assertFalse(settings.findViewById(R.id.scheduleSettings).isShown());

        // Online again before the retry is tapped.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The retry text is scrolled into the window before the tap.
        retry.requestRectangleOnScreen(new Rect(0, 0, retry.getWidth(), retry.getHeight()), true);
        ViewCalls.tap(retry);
        ShadowLooper.idleMainLooper();

        // The retry text hides once the load succeeds, the schedule row shows, and its
        // next-schedule text is not empty.
        assertFalse(retry.isShown());
        assertTrue(settings.findViewById(R.id.scheduleSettings).isShown());
        assertTrue(((TextView) settings.findViewById(R.id.tvNextSchedule)).getText().length() > 0);
    }

    /**
     * A new event put in a smart camera's week schedule, the screen made again as the system makes
     * it, is still offered for saving, and Save gives the camera the event's start and end timers.
     */
    @Test
    public void aWeekScheduleMadeAgainSavesTheEventPutInBefore() {
        cloudDevice("cam-week", "sp", null).getDps().put("134", true);
        addTimer("cam-week", "08:00");
        FragmentActivity main = signedInMain();
        View schedule = show(main, new ShowTyDeviceSettingEvent("cam-week"), TyDeviceSettingFragment.class)
                .getView().findViewById(R.id.scheduleSettings);
        // Waits up to 5 s for the schedule row, which is shown once the timers have loaded.
        SignedInMainScreen.waitFor(schedule::isShown, 5000);
        schedule.requestRectangleOnScreen(new Rect(0, 0, schedule.getWidth(), schedule.getHeight()), true);
        ViewCalls.tap(schedule);
        // The row only asks for TyWeekScheduleActivity through an Intent; Robolectric does not
        // launch it, so the same Intent is used to build and set up the activity here.
        ActivityController<TyWeekScheduleActivity> week = Robolectric.buildActivity(TyWeekScheduleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Waiting past the double-tap timeout lets the gesture detector confirm a single tap.
        ViewCalls.tap(week.get().findViewById(R.id.weekView));
        SignedInMainScreen.idle(ViewConfiguration.getDoubleTapTimeout() + 100); // a single tap, not a double
        // button1 is the dialog's positive button, which puts the new event in.
        ViewCalls.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.button1));

        // recreate destroys and rebuilds the activity as on a configuration change, so the new
        // event must come back from saved state.
        week.recreate();
        // Save is found by its word in the toolbar.
        ViewCalls.tap(DrawerDeviceJobsTest.find(week.get().findViewById(R.id.toolbar), "Save"));
        // the device's timer, and the event's start and end
        SignedInMainScreen.waitFor(() -> timers("cam-week").size() == 3, 20000);
    }

    /** A camera whose motion sensitivity reads a level the app does not know opens its settings, the slider there to pick one. */
    @Test
    public void aCameraWithAnUnknownMotionSensitivityOpensItsSettings() {
        DeviceBean camera = cloudDevice("cam-sens", "sp", null);
        camera.getDps().put("134", true);
        // dp 134 on and dp 106 set to the string "3".
        camera.getDps().put("106", "3");
        FragmentActivity main = signedInMain();
        View settings = show(main, new ShowTyDeviceSettingEvent("cam-sens"), TyDeviceSettingFragment.class).getView();

        View slider = settings.findViewById(R.id.seekbar_motion_sensitive);
        // The slider must be shown and enabled.
        assertTrue(slider.isShown() && slider.isEnabled());
    }

    /**
     * A low-battery threshold the camera does not confirm within ten seconds goes back to the old
     * one, and the screen stops loading, so the threshold can be picked again.
     */
    @Test
    public void anUnconfirmedLowBatteryThresholdGoesBackAndTheScreenStopsLoading() {
        // dp 147 at 10, shown on the screen as 10%.
        cloudDevice("cam-power", "sp", null).getDps().put("147", 10);
        FragmentActivity main = signedInMain();
        View power = show(main, new ShowTyPowerManagementSettingEvent("cam-power"), TyPowerManagementSettingFragment.class).getView();
        TuyaHomeSdk.getDataInstance().listenersOf("cam-power").clear(); // the camera reports nothing from here on

        // The 10% row opens the choice dialog.
        ViewCalls.tap(DrawerDeviceJobsTest.find(power, "10%"));
        // Picking 20% in the dialog starts the change and shows the main progress bar.
        ViewCalls.tap(DrawerDeviceJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "20%"));
        assertTrue(main.findViewById(R.id.progressbar_main).isShown());
        // The idle runs the clock through the ten-second wait.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        // The progress bar is gone again.
        assertFalse(main.findViewById(R.id.progressbar_main).isShown());
        // 10% is still the value shown.
        assertNotNull(DrawerDeviceJobsTest.find(power, "10%"));
    }

    /** A camera whose SD card reports a read/write error shows the error on its storage screen. */
    @Test
    public void theStorageScreenShowsTheSdCardsError() {
        DeviceBean camera = cloudDevice("cam-card", "sp", null);
        // dp 109 holds three |-separated numbers and dp 110 is 2; with these the storage screen
        // must show the read/write error text.
        camera.getDps().put("109", "2097152|1048576|1048576");
        camera.getDps().put("110", 2);
        FragmentActivity main = signedInMain();

        View storage = show(main, new ShowTyStorageSettingEvent("cam-card"), TyStorageSettingFragment.class).getView();

        assertNotNull(DrawerDeviceJobsTest.find(storage, "SD card read/write error"));
    }

    /**
     * On the week schedule that the schedule's row opens, a new event from an hour earlier on two days is saved.
     * Once another phone has removed the schedule, the event's removal from one day fails to save; a new event there
     * saves.
     */
    @Test
    public void theWeekScheduleStillSavesAfterASaveFailed() {
        cloudDevice("cam-week-failed", "sp", null).getDps().put("134", true);
        addTimer("cam-week-failed", "08:00");
        FragmentActivity main = signedInMain();
        // The schedule row of this camera's settings.
        View row = show(main, new ShowTyDeviceSettingEvent("cam-week-failed"), TyDeviceSettingFragment.class).getView()
                .findViewById(R.id.scheduleSettings);
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        ViewCalls.tap(row);
        // The row's Intent is replayed into a built activity, as in
        // aWeekScheduleMadeAgainSavesTheEventPutInBefore.
        TyWeekScheduleActivity week = Robolectric.buildActivity(TyWeekScheduleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // the new event starts an hour earlier, so the middle of the week lies in it
        View event = eventDialog(week);
        // Tapping the start time opens its picker.
        ViewCalls.tap(event.findViewById(R.id.startTimeContainer));
        // The system time picker's hour column, found by the platform id "hour".
        View hours = event.findViewById(R.id.startTimePicker).findViewById(Resources.getSystem().getIdentifier("hour", "id", "android"));
        // A drag down by a third of the column's height turns the hour back by one step.
        ViewCalls.drag(hours, 0, hours.getHeight() / 3f);
        ViewGroup days = event.findViewById(R.id.repeat_days);
        // Whichever of the first two day boxes is not checked is ticked, so the event covers two
        // days.
        int otherDay = ((CompoundButton) days.getChildAt(0).findViewById(R.id.day_button_box)).isChecked() ? 1 : 0;
        ViewCalls.tap(days.getChildAt(otherDay).findViewById(R.id.day_button_box));
        // button1 keeps the event; Save then sends the timers.
        tapAndSave(week, event, android.R.id.button1);
        List<String> ids = new ArrayList<>();
        for (Timer timer : timers("cam-week-failed")) {
            ids.add(timer.getTimerId());
        }
        // Deleting every timer of the device does what the other phone did, so the next save finds
        // no timer.
        TuyaHomeSdk.getTimerInstance().updateTimerStatus("cam-week-failed", TimerDeviceTypeEnum.DEVICE, ids, TimerUpdateEnum.DELETE,
                new IResultCallback() {
                    @Override public void onError(String code, String error) { }
                    @Override public void onSuccess() { }
                });
        tapAndSave(week, eventDialog(week), android.R.id.button3); // Remove
        // The failed save's toast starts with "No timer".
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("No timer"));

        event = eventDialog(week);
        // The new event's start time text is read before saving and must appear among the SDK's
        // timer times afterwards.
        String start = ((TextView) event.findViewById(R.id.tvStartTime)).getText().toString();
        tapAndSave(week, event, android.R.id.button1);
        List<String> times = new ArrayList<>();
        for (Timer timer : timers("cam-week-failed")) {
            times.add(timer.getTime());
        }
        assertTrue(times + " " + start, times.contains(start));
    }

    /** A single tap on the middle of the week opens the dialog of the event there, or of a new one. */
    private static View eventDialog(TyWeekScheduleActivity week) {
        // Lays out and draws the window so the week view has its size before the tap.
        ViewCalls.settle(week.getWindow().getDecorView()); // drawn, as the screen shows it
        ViewCalls.tap(week.findViewById(R.id.weekView));
        // Past the double-tap timeout, so the tap counts as a single one; the dialog it opens is
        // then the latest.
        SignedInMainScreen.idle(ViewConfiguration.getDoubleTapTimeout() + 100);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the dialog's button, then Save, and waits while the schedule's timers are sent. */
    private static void tapAndSave(TyWeekScheduleActivity week, View dialog, int button) {
        ViewCalls.tap(dialog.findViewById(button));
        ViewCalls.tap(DrawerDeviceJobsTest.find(week.findViewById(R.id.toolbar), "Save"));
        // Idles 10,000 ms so the timer requests and their answers are done before the test goes
        // on.
        SignedInMainScreen.idle(10000);
    }

    @Test
    public void settingsRemoveTheDeviceAndCloseTheScreen() {
        cloudDevice("bulb-remove", "dj", null);
        FragmentActivity main = signedInMain();
        SmartDeviceSettingFragment settings = show(main, new ShowSmartDeviceSettingEvent("bulb-remove"), SmartDeviceSettingFragment.class);

        ViewCalls.tapMenu(main, main.getString(R.string.menu_title_remove_device_setting_menu_item));
        ViewCalls.tap(dialogView(main, "remove_device_confirm_dialog").findViewById(R.id.btn_confirm));

        // The settings screen closes itself after the removal.
        assertNull(shown(main, SmartDeviceSettingFragment.class));
        // The device is gone from the SDK's data.
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean("bulb-remove"));
    }

    @Test
    public void pairingRunsFromInstructionsToTheFailureScreenWhenNoDeviceJoins() {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        // The Wi-Fi manager reports the network HomeNet, which the Wi-Fi screen must prefill.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        FragmentActivity main = signedInMain();

        Fragment instruction = show(main, new ShowTyPairingInstructionEvent(1), com.tuya.smart.android.demo.config.TyPairingInstructionFragment.class);
        TyEnterWifiFragment enterWifi = continueOnceTheBoxIsTicked(main, instruction, TyEnterWifiFragment.class);
        assertEquals("HomeNet", ((TextView) enterWifi.getView().findViewById(R.id.tv_network)).getText().toString());
        ((EditText) enterWifi.getView().findViewById(R.id.et_password)).setText("wifi-pass");
        // The bottom button starts pairing with the shown network and the typed password.
        ViewCalls.tap(enterWifi.getView().findViewById(R.id.tv_bottom_button));

        // The pairing screen counts two minutes down; on the host the clock runs on with its
        // progress animation, so the time is up by the next idle.
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);

        SetupCameraPreferences setup = new SetupCameraPreferences();
        // The network and password are saved in the camera-setup preferences.
        assertEquals("HomeNet", setup.getNetworkSsid());
        assertEquals("wifi-pass", setup.getNetworkPass());
        assertTrue(shown(main, TyConfigureFailureFragment.class).isVisible());
        FragmentManager screens = main.getSupportFragmentManager();
        // The entry under the top of the back stack is the configure-device screen, with the
        // failure screen above it.
        assertEquals(TyConfigureDeviceFragment.class.getName(),
                screens.getBackStackEntryAt(screens.getBackStackEntryCount() - 2).getName());
    }

    /** A camera's preview stopped before the camera answers its connect stays stopped: no reconnect shows loading again. */
    @Test
    public void aPreviewStoppedBeforeTheCameraAnswersConnectsNoMore() {
        cloudDevice("gw-preview", "jz", null);
        cloudDevice("cam-preview", "sp", "gw-preview");
        // Outdoor security preview on; the finally block puts it back even when an assertion
        // fails.
        AppSettingPreferences.instance().putPreviewOutdoorSecurityEnabled(true);
        try {
            final List<Boolean> loading = new ArrayList<>();
            final TuyaCameraView video = new TuyaCameraView(RuntimeEnvironment.getApplication());
            // The presenter and its view are built directly, with no main screen.
            TyPreviewPresenter presenter = new TyPreviewPresenter("cam-preview");
            presenter.start(new TyPreviewView() {
                @Override public TuyaCameraView getVideoView() { return video; }
                @Override public void onVideoViewClick() { }
                @Override public void setPreviewVisible(boolean visible) { }
                @Override public void setCachingVisible(boolean visible) { }
                // Only loading changes are recorded, each as its flag in call order.
                @Override public void showPreviewLoading(boolean visible) { loading.add(visible); }
                @Override public void setPreviewSuccess(boolean visible) { }
                @Override public void setCachingStatusVisible(boolean visible) { }
            });

            presenter.startPreview();
            // Stop comes straight after start, before the camera has answered.
            presenter.stopPreview();
            // 11 s of clock time pass, during which the loading must not be shown again.
            ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);

            // Exactly one loading on, then one off.
            assertEquals("[true, false]", loading.toString());
        } finally {
            AppSettingPreferences.instance().putPreviewOutdoorSecurityEnabled(false); // as installed (the singleton outlives a test's app)
        }
    }

    @Test
    public void signInStoresTheAccountAndAnEmptyPasswordIsRefused() {
        final List<String> results = new ArrayList<>();
        TyLoginPresenter presenter = new TyLoginPresenter();
        presenter.start(new TyLoginView() {
            @Override public void onTyRegisterPushDone() { results.add("push"); }
            @Override public void onTyRegisterPushFailure(String message) { results.add("push failed"); }
            @Override public void onTyLoginDone() { results.add("signed in"); }
            @Override public void onTyLoginFailure(String errorMessage) { results.add("refused"); }
        });

        // An empty password must be refused; the idle lets that result arrive before the second
        // attempt.
        presenter.doTyLogin("44", "owner@example.com", "");
        ShadowLooper.idleMainLooper();
        presenter.doTyLogin("44", "owner@example.com", "cloud-pass");
        ShadowLooper.idleMainLooper();

        // In order: the empty password refused, then the second attempt signed in, with no push
        // registration results.
        assertEquals("[refused, signed in]", results.toString());
        assertEquals("owner@example.com", TuyaHomeSdk.getUserInstance().getUser().getEmail());
        // The account is stored in the APPLICATION_PREFERENCES file under the setting keys.
        android.content.SharedPreferences stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE);
        assertEquals("owner@example.com", stored.getString(SettingPreferences.PREF_TY_ACCOUNT, null));
        // The country code is stored as the same "44" passed at sign-in.
        assertEquals("44", stored.getString(SettingPreferences.PREF_TY_ACCOUNT_COUNTRY_CODE, null));
    }
}
