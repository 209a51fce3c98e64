package com.galtaza.demo2.fragments.scheduleap;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.fragments.homedevice.DeviceJobsTest;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.LocalMqttBroker;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The access point's schedule (ScheduleFragment's presenter): the schedule goes to the device as a
 * "galtaza_scheduler" command and its answer is shown, through a session that answers as the device
 * would; and the schedule's days picked on its screen, reached from the dashboard with the device on
 * the MQTT broker on this machine.
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w412dp-h915dp")
public class ScheduleJobTest {

    @Rule
    public LocalApiServer api = new LocalApiServer();
    @Rule
    public LocalMqttBroker broker = new LocalMqttBroker();

    static class Camera extends CommandSession {
        CommandRequest request;
        String answer;

        Camera() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void sendCommandRequest(CommandRequest request) {
            this.request = request;
            request.getCommandCommunicatorHandler().onCommandResponse(request.getCommand(), answer);
        }
    }

    @Test
    public void scheduleGoesToTheCameraAndItsAnswerShows() throws Exception {
        ViewCalls<ScheduleView> calls = ViewCalls.of(ScheduleView.class);
        SchedulePresenter presenter = new SchedulePresenter();
        presenter.start(calls.view);
        Camera camera = new Camera();
        presenter.setCommandSession(camera);

        camera.answer = "galtaza_scheduler: 0";
        presenter.cleanAllday();
        assertEquals("galtaza_scheduler", camera.request.getCommand());
        String params = camera.request.getCommandParams();
        assertTrue(params, params.matches("&sched_val=A{336}&sched_mod=0&sched_ver=1&tz=0&force=0"));
        assertEquals(336, ((String) calls.await("updateStatusSuccess")[0]).length());

        camera.answer = "galtaza_scheduler: -101";
        presenter.setSchedule("////", 1, 1);
        assertTrue(camera.request.getCommandParams().endsWith("&sched_mod=1&sched_ver=1&tz=0&force=1"));
        calls.await("duplicatedSet");

        camera.answer = "galtaza_scheduler: -1";
        presenter.setSchedule("////", 0, 0);
        assertEquals(AndroidApplication.getStringResource(R.string.schedule_update_fail),
                calls.await("updateStatusFaile")[0]);
        presenter.stop();
    }

    private MqttClient ap;
    private SignedInMainScreen signedIn;

    @After
    public void apGone() throws Exception {
        if (ap != null) {
            ap.disconnect();
        }
    }

    /**
     * From the dashboard: an access point (model 015) on the MQTT broker reports no schedule; its
     * schedule screen is opened and a new schedule switched on.
     */
    private MainActivity newSchedule() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("DEMO_APP_SETTINGS", 0).edit()
                .putBoolean("boolean_force_relay_mode", true).commit();
        new SettingPreferences().putShowcaseDashboardAPShown(true); // its tutorial seen before (DeviceJobsTest)
        // the answer: power on, no schedule
        ap = broker.device("ap", "dev/ap", "aabbccddeeff",
                request -> LocalMqttBroker.command(request) + ": power_mode=1&value=&mod=0");
        signedIn = new SignedInMainScreen(api);
        MainActivity main = signedIn.reply("GET /v2/users/devices", "{\"own_devices\":[{\"id\":\"2\","
                + "\"device_id\":\"010015AABBCCDDEEFF001122\",\"name\":\"Living Room Air\",\"mac\":\"AABBCCDDEEFF\","
                + "\"time_zone\":\"UTC\",\"is_online\":true,\"conn_plan_valid\":true,\"mqtt_topic\":\"dev/ap\","
                + "\"firmware\":{\"version\":\"01.10.00\"}}],\"shared_devices\":[]}").start();
        broker.startAppSession();
        RecyclerView list = main.findViewById(R.id.camera_list);
        SignedInMainScreen.waitFor(() -> DrawerDeviceJobsTest.find(list, "Living Room Air") != null, 5000);
        ViewCalls.tap(list.findContainingItemView(DrawerDeviceJobsTest.find(list, "Living Room Air")).findViewById(R.id.item_container));
        SignedInMainScreen.idle(500);
        // the schedule (scrolled up to as a finger swipes) opens once the access point has answered
        View schedule = main.findViewById(R.id.img_schedule);
        SignedInMainScreen.waitFor(() -> {
            schedule.requestRectangleOnScreen(new Rect(0, 0, schedule.getWidth(), schedule.getHeight()), true);
            ViewCalls.tap(schedule);
            return shown(main, ScheduleFragment.class.getName()) != null;
        }, 10000);
        ViewCalls.tap(shown(main, ScheduleFragment.class.getName()).getView().findViewById(R.id.sw_setting));
        return main;
    }

    /** A new schedule's repeat row opens the days, where each day of the week is picked for a custom schedule. */
    @Test
    public void eachDayOfTheWeekIsPickedInTheCustomDays() throws Exception {
        MainActivity main = newSchedule();
        View screen = shown(main, ScheduleFragment.class.getName()).getView();
        ViewCalls.tap(screen.findViewById(R.id.layout_repeat));
        View days = shown(main, "DashboardShowcaseFrag").getView();
        assertTrue(DeviceJobsTest.showsText(days, "Weekdays") && DeviceJobsTest.showsText(days, "Weekends"));

        ViewCalls.tap(days.findViewById(R.id.layout_dayscutom));
        ViewGroup week = days.findViewById(R.id.repeat_days);
        for (int day = 0; day < 7; day++) {
            CompoundButton box = week.getChildAt(day).findViewById(R.id.day_button_box);
            ViewCalls.tap(box);
            assertTrue(box.getText() + " is not picked", box.isChecked());
        }
        ViewCalls.tap(days.findViewById(R.id.btn_confirm));
        assertTrue(DeviceJobsTest.showsText(screen, "Every day"));
    }

    /** A new schedule's mode row, tapped on its words, opens the modes; the one picked and confirmed shows in the row. */
    @Test
    public void aModeIsPickedForTheSchedule() throws Exception {
        MainActivity main = newSchedule();
        View screen = shown(main, ScheduleFragment.class.getName()).getView();
        ViewCalls.tap(DrawerDeviceJobsTest.find(screen.findViewById(R.id.layout_mode), "Mode"));
        View modes = shown(main, "DashboardShowcaseFrag").getView();
        ViewCalls.tap(DrawerDeviceJobsTest.find(modes, "Sleep"));
        ViewCalls.tap(modes.findViewById(R.id.btn_confirm));

        assertTrue(DeviceJobsTest.showsText(screen.findViewById(R.id.layout_mode), "Sleep"));
    }

    /** The modes left open while the main screen is made again (its settings changed) close on Cancel. */
    @Test
    public void theModesOpenWhenTheScreenIsMadeAgainCloseOnCancel() throws Exception {
        MainActivity main = newSchedule();
        ViewCalls.tap(DrawerDeviceJobsTest.find(shown(main, ScheduleFragment.class.getName()).getView().findViewById(R.id.layout_mode), "Mode"));
        main = signedIn.mainScreen.recreate().get();
        SignedInMainScreen.idle(300);
        ViewCalls.tap(shown(main, "DashboardShowcaseFrag").getView().findViewById(R.id.btn_cancel));
        SignedInMainScreen.idle(300);

        assertNull(shown(main, "DashboardShowcaseFrag"));
    }

    /**
     * A new schedule's From row opens the time dialog, whose start time's row opens its clock (in quarter hours):
     * the minutes turned a step show in that row, and confirmed, on the schedule's From row.
     */
    @Test
    public void theStartTimesRowOpensItsClockAndThePickedTimeReachesTheSchedule() throws Exception {
        MainActivity main = newSchedule();
        View screen = shown(main, ScheduleFragment.class.getName()).getView();
        ViewCalls.tap(screen.findViewById(R.id.layout_time_from));
        View times = shown(main, "DashboardShowcaseFrag").getView();
        View start = times.findViewById(R.id.startTimeContainer);
        ViewCalls.tap(start);
        View minutes = times.findViewById(R.id.startTimePicker).findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        ViewCalls.drag(minutes, 0, -minutes.getHeight() / 3f);
        assertTrue(DeviceJobsTest.showsText(start, "12:15 AM"));

        ViewCalls.tap(times.findViewById(R.id.btn_confirm));
        assertEquals("12:15 AM", ((TextView) screen.findViewById(R.id.txt_time_from)).getText().toString());
    }

    private static Fragment shown(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible() ? fragment : null;
    }
}
