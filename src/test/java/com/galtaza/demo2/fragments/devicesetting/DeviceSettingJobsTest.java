package com.galtaza.demo2.fragments.devicesetting;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.fragments.homedevice.HomeDevicesFragment;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.SignedInMainScreen;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicInteger;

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
public class DeviceSettingJobsTest {

    static final String DEVICE_ID = "010877AABBCCDDEEFF001122";
    static final String DEVICES = "{\"own_devices\":[{\"id\":\"1\",\"device_id\":\"" + DEVICE_ID
            + "\",\"name\":\"Front Door Cam\",\"mac\":\"AABBCCDDEEFF\",\"time_zone\":\"UTC\",\"is_online\":true,\"conn_plan_valid\":true,"
            + "\"firmware\":{\"version\":\"01.10.00\"}}],\"shared_devices\":[]}";

    @Rule
    public LocalApiServer api = new LocalApiServer();

    private final SignedInMainScreen screen = new SignedInMainScreen(api).reply("GET /v2/users/devices", DEVICES);

    private DeviceSettingFragment openSettings(MainActivity main) {
        SignedInMainScreen.waitFor(() -> main.findViewById(R.id.img_primary_device_setting) != null
                && main.findViewById(R.id.img_primary_device_setting).isShown(), 5000);
        main.findViewById(R.id.img_primary_device_setting).performClick();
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

        settings.getView().findViewById(R.id.relativelayout_device_setting_camera_name).performClick();
        SignedInMainScreen.idle(300);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment && f.isVisible()).findFirst().get();
        ((EditText) dialog.getDialog().findViewById(R.id.edittext_email)).setText("Back Yard");
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();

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
        SignedInMainScreen.waitFor(() -> ((android.widget.TextView) settings.getView().findViewById(R.id.textview_firmware_label)).getText().toString().startsWith("New device update available"), 5000);
    }

    @Test
    public void removingTheDeviceDeletesItOnTheServerAndReturnsToTheDashboard() throws Exception {
        screen.reply("DELETE /v1/users/devices/" + DEVICE_ID, "null");
        MainActivity main = screen.start();
        openSettings(main);

        shadowOf(main).clickMenuItem(R.id.remove_device_setting_menu_item);
        SignedInMainScreen.idle(300);
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("remove_device_confirm_dialog");
        confirm.getDialog().findViewById(R.id.btn_confirm).performClick();

        screen.takeRequest("DELETE /v1/users/devices/" + DEVICE_ID);
        SignedInMainScreen.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(DeviceSettingFragment.class.getName()) == null, 5000);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeDevicesFragment.class.getName()).isVisible());
    }

    @Test
    public void releaseNotesOfTheNewFirmwareComeFromTheServer() throws Exception {
        screen.reply("GET /v1/users/devices/" + DEVICE_ID + "/check_firmware", "{\"version\":\"01.11.00\"}")
                .reply("POST /v2/users/devices/release_note", "\"Faster night vision\\nFixes\"");
        MainActivity main = screen.start();
        DeviceSettingFragment settings = openSettings(main);
        screen.takeRequest("GET /v1/users/devices/" + DEVICE_ID + "/check_firmware");
        SignedInMainScreen.idle(300);

        settings.getView().findViewById(R.id.relativelayout_device_setting_firmware).performClick();

        JSONObject body = new JSONObject(screen.takeRequest("POST /v2/users/devices/release_note").getBody().readUtf8());
        assertEquals("01.11.00", body.getString("firmware_version"));
        SignedInMainScreen.waitFor(() -> main.findViewById(R.id.text_release_note_content) != null
                && ((TextView) main.findViewById(R.id.text_release_note_content)).getText().toString()
                .equals("Faster night vision\nFixes"), 5000);
    }

    @Test
    public void aScheduleSwitchTheServerRefusesIsTurnedBackOnce() throws Exception {
        screen.reply("GET /v1/users/devices/" + DEVICE_ID + "/mvr_schedules",
                "{\"device_id\":\"" + DEVICE_ID + "\",\"is_enable\":false,\"mon\":[\"0800-1000\"]}")
                .reply("POST /v1/users/devices/" + DEVICE_ID + "/mvr_schedules", "null");
        MainActivity main = screen.start();
        Dispatcher replies = api.server.getDispatcher();
        // The first change is refused; any later one would be taken, so the count tells if the switch sent again.
        AtomicInteger changes = new AtomicInteger();
        api.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().startsWith("/v1/users/devices/" + DEVICE_ID + "/mvr_schedules?") && request.getMethod().equals("POST")
                        && changes.incrementAndGet() == 1) {
                    return new MockResponse().setResponseCode(400).setBody("{\"status\":\"400\",\"msg\":\"Refused\"}");
                }
                return replies.dispatch(request);
            }
        });
        DeviceSettingFragment settings = openSettings(main);
        CompoundButton schedule = settings.getView().findViewById(R.id.swSetSchedule);
        SignedInMainScreen.waitFor(() -> schedule.isShown() && schedule.isEnabled(), 5000);

        schedule.performClick();

        SignedInMainScreen.waitFor(() -> changes.get() > 0 && schedule.isEnabled(), 5000);
        SignedInMainScreen.idle(1000);
        assertFalse(schedule.isChecked());
        assertEquals(1, changes.get());
    }
}
