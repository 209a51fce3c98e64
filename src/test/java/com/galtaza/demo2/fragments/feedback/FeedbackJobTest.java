package com.galtaza.demo2.fragments.feedback;

import android.content.Intent;
import android.net.Uri;

import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.fragments.setup.configcamera.CameraKey;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.RecordingView;
import com.galtaza.demo2.utils.AppLogUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending feedback with the app log from the feedback screen: the presenter hands the log,
 * encrypted with the camera maker's public key, to the user's email app and posts the report to
 * the server, then closes the screen.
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
