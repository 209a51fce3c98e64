package com.galtaza.demo2.fragments.deviceinner;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.SignedInMainScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live view of a camera, opened from the dashboard of a signed-in user (REST server on this
 * machine). The host stops it where the camera's P2P client would connect: no player shows a
 * stream, so recording is refused.
 */
@RunWith(HostTestRunner.class)
public class LiveViewJobTest {

    static final String CAMERA_ID = "010877A1B2C3D4E5F6170017";
    static final String DEVICES = "{\"max_devices\":4,\"own_devices\":[{\"id\":\"17\",\"device_id\":\""
            + CAMERA_ID + "\",\"name\":\"Garden Cam\",\"is_online\":true,\"conn_plan_valid\":true}],\"shared_devices\":[]}";

    @Rule
    public LocalApiServer api = new LocalApiServer();

    @Test
    public void liveViewWaitsForTheCameraAndRefusesRecordingWithoutAStream() {
        MainActivity main = new SignedInMainScreen(api).reply("GET /v2/users/devices", DEVICES).start();
        TextView bannerName = main.findViewById(R.id.text_primary_device_name);
        SignedInMainScreen.waitFor(() -> "Garden Cam".contentEquals(bannerName.getText()), 5000);
        main.findViewById(R.id.layout_banner_preview).performClick();
        SignedInMainScreen.idle(500);

        DeviceInnerFragment live = (DeviceInnerFragment) main.getSupportFragmentManager()
                .findFragmentByTag(DeviceInnerFragment.class.getName());
        assertTrue(live.isVisible());
        assertEquals("Garden Cam", main.getSupportActionBar().getTitle());
        View screen = live.getView();
        TextView status = screen.findViewById(R.id.text_live_stream_status);

        // Robolectric makes no surface for the video; the window would create it now.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) screen.findViewById(R.id.imageview_device_inner)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        assertEquals(main.getString(R.string.live_stream_status_connecting), status.getText().toString());

        screen.findViewById(R.id.camRecordingTinkleBtn).performClick();
        assertEquals(main.getString(R.string.live_recording_not_supported), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_recording).getVisibility());
        assertFalse(screen.findViewById(R.id.camRecordingTinkleBtn).isSelected());

        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceDestroyed(holder);
        }
        assertEquals(main.getString(R.string.live_stream_status_stopped), status.getText().toString());
    }
}
