package com.galtaza.demo2.fragments.video;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.galtaza.demo2.R;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.models.responses.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing a recorded event (VideoPlayFragment): the screen asks the server for the event's detail
 * and plays its cloud clip. An .mp4 clip plays in the web view, which runs here; an .flv clip or an
 * SD-card clip goes to the native ffmpeg player over P2P, which does not.
 */
@RunWith(HostTestRunner.class)
public class EventPlaybackJobTest {

    @Rule
    public LocalApiServer api = new LocalApiServer();

    @Test
    public void cloudClipOfTheEventPlays() throws Exception {
        Device device = new Device();
        device.setDeviceId("dev1");
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"ok\",\"data\":{\"id\":\"e1\",\"device_id\":\"dev1\","
                + "\"data\":[{\"file_type\":1,\"file\":\"http://clips/e1.jpg\",\"storage_id\":1},"
                + "{\"file_type\":2,\"file\":\"http://clips/e1.mp4\",\"storage_id\":1}]}}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        VideoPlayFragment screen = VideoPlayFragment.newInstance(device, "dev1", "e1");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();

        RecordedRequest detail = api.server.takeRequest(10, TimeUnit.SECONDS);
        assertTrue("no request reached the server", detail != null);
        assertTrue(detail.getPath(), detail.getRequestUrl().encodedPath().endsWith("/devices/events/dev1/e1"));
        WebView player = screen.getView().findViewById(R.id.webview_video_play);
        long end = System.currentTimeMillis() + 10_000;
        while (shadowOf(player).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("http://clips/e1.mp4", shadowOf(player).getLastLoadedUrl());
        assertEquals(View.VISIBLE, player.getVisibility());
    }
}
