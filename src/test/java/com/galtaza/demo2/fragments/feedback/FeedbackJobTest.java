package com.galtaza.demo2.fragments.feedback;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.galtaza.demo2.R;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.galtaza.demo2.fragments.setup.configcamera.CameraKey;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.RecordingView;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.utils.AppLogUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending feedback with the app log from the feedback screen: the presenter hands the log,
 * encrypted with the camera maker's public key, to the user's email app and posts the report to
 * the server, then closes the screen. From the drawer, the feedback's camera is picked in its device list.
 */
@RunWith(HostTestRunner.class)
public class FeedbackJobTest {

    @Rule
    public LocalApiServer api = new LocalApiServer();

    @Test
    public void feedbackGoesToTheServerAndTheLogToTheEmailApp() throws Exception {
        ServiceGenerator.setAccessToken("access-token");
        File appLog = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Logs/app_log.txt");
        appLog.getParentFile().mkdirs();
        Files.write(appLog.toPath(), "D/Streaming: video stopped\n".getBytes(StandardCharsets.UTF_8));
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\"}"));
        RecordingView<FeedbackView> screen = new RecordingView<>(FeedbackView.class);
        FeedbackPresenter presenter = new FeedbackPresenter();
        presenter.start(screen.view);

        presenter.sendAppAndDeviceLog(new String[]{"App crash", "Streaming"}, 1, null, null, null,
                new String[]{"Today", "Earlier"}, 0, new String[]{"Phone"}, 0, "Video stops after a minute",
                null, null, Collections.singletonList(AppLogUtils.getAppLogFilePath(RuntimeEnvironment.getApplication())));

        RecordedRequest request = api.server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no feedback reached the server", request);
        assertEquals("POST", request.getMethod());
        assertTrue(request.getPath(), request.getPath().contains("users/me/feedback?access_token=access-token"));
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"issue_type\":2"));
        assertTrue(body, body.contains("\"happen_type\":1"));
        assertTrue(body, body.contains("Video stops after a minute"));
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no email app was opened", email);
        // the app log goes encrypted: the AES key wrapped in the camera maker's RSA key, the IV,
        // then the zipped log; the holder of the private key reads it back
        List<Uri> attached = ((Intent) email.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("app_log.txt.zip.enc", attached.get(0).getLastPathSegment());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(attached.get(0))) {
            StringBuilder wrappedKey = new StringBuilder();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                wrappedKey.append((char) c);
            }
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, CameraKey.unwrap(wrappedKey.toString()), new IvParameterSpec(in.readNBytes(16)));
            ZipInputStream zip = new ZipInputStream(new CipherInputStream(in, aes));
            assertEquals("app_log.txt", zip.getNextEntry().getName());
            assertEquals("D/Streaming: video stopped\n", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
        screen.await("hideKeyboard");
        presenter.stop();
    }

    /**
     * The feedback from the drawer's Help, on a phone-sized screen: its device row opens the device list, where
     * a camera is picked by a tap on its row; the form's device list, swiped to, shows that camera. Opened
     * again, the device list shows it ticked and another camera's row, tapped, is ticked instead; Done then asks
     * the server for that camera's log.
     */
    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void aCameraPickedInTheDeviceListIsTheOneWhoseLogIsAskedFor() throws Exception {
        String front = "{\"id\":\"1\",\"device_id\":\"010877AABBCCDDEEFF001122\",\"name\":\"Front Door Cam\",\"mac\":\"AABBCCDDEEFF\","
                + "\"time_zone\":\"UTC\",\"is_online\":true,\"conn_plan_valid\":true,\"firmware\":{\"version\":\"01.10.00\"}}";
        String garden = front.replace("\"1\"", "\"4\"").replace("001122", "003344").replace("Front Door", "Garden");
        SignedInMainScreen screen = new SignedInMainScreen(api)
                .reply("GET /v2/users/devices", "{\"own_devices\":[" + front + "," + garden + "],\"shared_devices\":[]}");
        MainActivity main = screen.start();
        SignedInMainScreen.waitFor(() -> DrawerDeviceJobsTest.find(main.findViewById(R.id.camera_list), "Garden Cam") != null, 5000);
        View menu = DrawerDeviceJobsTest.openMenu(main);
        DrawerDeviceJobsTest.tap(menu, "Help");
        DrawerDeviceJobsTest.tap(menu, "Feedback");
        DrawerDeviceJobsTest.slideShut(main);

        pickCamera(main, "Pick a device", null, "Front Door Cam");
        pickCamera(main, "Front Door Cam", "Front Door Cam", "Garden Cam");

        // swiped back down to the issues, one is picked by its words
        View form = shown(main, FeedbackFragment.class).getView();
        ViewCalls.drag(form.findViewById(R.id.list_when), 0, form.getHeight());
        DrawerDeviceJobsTest.tap(form.findViewById(R.id.list_issue), "Camera setup");
        ((EditText) form.findViewById(R.id.edittext_description)).setText("Camera stops recording");
        ViewCalls.tapMenu(main, main.getString(R.string.menu_title_done_event_menu_item));
        screen.takeRequest("POST /v1/users/devices/010877AABBCCDDEEFF003344/request_upload_log");
    }

    /**
     * On the feedback form, swiped up to its device list: the row showing rowText opens the device list, which shows
     * ticked the camera picked before (if any); the camera's row, as high as its views, is ticked by a tap on its
     * radio, OK goes back, and the form's device list shows the camera picked, ticked.
     */
    private static void pickCamera(MainActivity main, String rowText, String ticked, String camera) {
        View form = shown(main, FeedbackFragment.class).getView();
        ViewCalls.drag(form.findViewById(R.id.list_when), 0, -form.getHeight());
        DrawerDeviceJobsTest.tap(form.findViewById(R.id.list_which), rowText);
        SignedInMainScreen.waitFor(() -> shown(main, DevicePickFragment.class) != null && shown(main, DevicePickFragment.class).isVisible(), 5000);

        View list = shown(main, DevicePickFragment.class).getView().findViewById(R.id.list_camera);
        if (ticked != null) {
            assertTrue(radioOf(list, ticked).isChecked());
        }
        View row = (View) DrawerDeviceJobsTest.find(list, camera).getParent();
        assertTrue(row.getHeight() < list.getHeight() / 4);
        ViewCalls.tap(radioOf(list, camera));
        assertTrue(radioOf(list, camera).isChecked());
        if (ticked != null) {
            assertFalse(radioOf(list, ticked).isChecked());
        }
        ViewCalls.tap(shown(main, DevicePickFragment.class).getView().findViewById(R.id.btn_ok));
        SignedInMainScreen.waitFor(() -> shown(main, FeedbackFragment.class).isVisible(), 5000);

        form = shown(main, FeedbackFragment.class).getView();
        ViewCalls.drag(form.findViewById(R.id.list_when), 0, -form.getHeight());
        View picked = DrawerDeviceJobsTest.find(form.findViewById(R.id.list_which), camera);
        assertTrue(picked.getGlobalVisibleRect(new Rect()));
        assertTrue(((CompoundButton) ((View) picked.getParent()).findViewById(R.id.radioItem)).isChecked());
    }

    /** The radio of the row that shows the camera's name. */
    private static CompoundButton radioOf(View list, String camera) {
        return ((View) DrawerDeviceJobsTest.find(list, camera).getParent()).findViewById(R.id.checkbox_device_chosen);
    }

    private static Fragment shown(MainActivity main, Class<? extends Fragment> type) {
        return main.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    @Test
    public void noIssueChosenIsRefusedOnTheScreen() throws Exception {
        RecordingView<FeedbackView> screen = new RecordingView<>(FeedbackView.class);
        FeedbackPresenter presenter = new FeedbackPresenter();
        presenter.start(screen.view);

        presenter.sendAppAndDeviceLog(new String[]{"App crash"}, -1, null, null, null,
                new String[]{"Today"}, 0, new String[]{"Phone"}, 0, "", null, null, null);

        String message = (String) screen.await("showErrorMessage")[0];
        assertTrue(message, message.length() > 0);
        assertEquals(0, api.server.getRequestCount());
        presenter.stop();
    }
}
