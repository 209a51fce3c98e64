package com.galtaza.demo2.fragments.homedevice;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.fragments.dashboard.DashboardFragment;
import com.galtaza.demo2.fragments.deviceinner.DeviceInnerFragment;
import com.galtaza.demo2.fragments.devicesetting.DeviceSettingFragment;
import com.galtaza.demo2.fragments.graph.GraphFragment;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.persistances.SettingPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void tappingADeviceOpensItsScreen() {
        MainActivity main = screen.start();
        SignedInMainScreen.waitFor(() -> showsText(main.getWindow().getDecorView(), "Front Door Cam"), 5000);

        ViewCalls.tap(main.findViewById(R.id.layout_banner_preview));
        SignedInMainScreen.idle(500);

        Fragment inner = shown(main, DeviceInnerFragment.class);
        assertTrue(inner.isVisible());
        assertEquals("Front Door Cam", main.getSupportActionBar().getTitle());
    }

    /**
     * An access point (model 015) has a card in the device list: its settings button opens its settings; the
     * card, its dashboard, over which its tutorial shows the first time: swiped to page 2, its bottom button
     * ends it; the dashboard's graph button opens its graph.
     */
    @Test
    public void anAccessPointsCardOpensItsSettingsAndItsDashboardWithItsTutorial() {
        MainActivity main = screen.reply("GET /v2/users/devices", "{\"own_devices\":[{\"id\":\"2\",\"device_id\":"
                + "\"010015AABBCCDDEEFF001122\",\"name\":\"Living Room Air\",\"mac\":\"AABBCCDDEEFF\",\"time_zone\":\"UTC\","
                + "\"is_online\":true,\"conn_plan_valid\":true,\"firmware\":{\"version\":\"01.10.00\"}}],\"shared_devices\":[]}").start();
        SignedInMainScreen.waitFor(() -> apCard(main) != null, 5000);

        ViewCalls.tap(apCard(main).findViewById(R.id.img_dev_setting));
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
        ViewCalls.tap(page2.findViewById(R.id.text_action_bottom));
        SignedInMainScreen.idle(300);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_showcase_dashboard_container));
        assertTrue(new SettingPreferences().isShowcaseDashboardAPShown());

        // its graph button (scrolled up to as a finger swipes) opens the graph with its ranges
        View graph = main.findViewById(R.id.img_graph);
        graph.requestRectangleOnScreen(new Rect(0, 0, graph.getWidth(), graph.getHeight()), true);
        ViewCalls.tap(graph);
        SignedInMainScreen.idle(500);
        assertTrue(shown(main, GraphFragment.class).isVisible());
        assertTrue(showsText(shown(main, GraphFragment.class).getView(), "Week"));
    }

    private static View apCard(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.camera_list);
        View name = list == null ? null : DrawerDeviceJobsTest.find(list, "Living Room Air");
        return name == null ? null : list.findContainingItemView(name);
    }
}
