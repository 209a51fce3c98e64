package com.galtaza.demo2.activities.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.splash.SplashActivity;
import com.galtaza.demo2.fragments.bottomtab.EventScreensShowTest;
import com.galtaza.demo2.fragments.deviceinner.DeviceInnerOfflineFragment;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.galtaza.demo2.fragments.videobrowser.GalleryBrowserOfflineFragment;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.LocalMediaStore;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.CacheManager;
import com.galtaza.demo2.utils.UrlUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.p2p.P2pService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline (local-network) mode from the start: a signed-in user on Wi-Fi with two cameras cached
 * from an earlier sign-in, the server down. The server lookup fails, the connection-error dialog
 * offers offline mode, and the offline main screen finds the cameras on the Wi-Fi through their
 * local command port (stand-ins on this machine, reached through the JVM's HTTP proxy setting as
 * the app's local commands are), opens one, whose screen's own P2P client gets the camera's
 * session key and stops at the RMC channel (no librmc), and shows the gallery and the account menu;
 * the gallery's pictures are picked and shared.
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w412dp-h915dp")
public class OfflineModeJobTest {

    private static final String FRONT_DOOR = "CAM010AABBCC000021XYZWVU";
    private static final String GARDEN = "CAM010AABBCC000022XYZWVU";

    @Rule
    public LocalApiServer api = new LocalApiServer();

    private final MockWebServer cameras = new MockWebServer();
    /** The offline main screen, to apply a turn to it as Android does. */
    private static ActivityController<MainOfflineActivity> offlineScreen;

    @Before
    public void serverDownCamerasOnTheWifi() throws Exception {
        api.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(503);
            }
        });
        // each camera answers its MAC, the one in its registration id, and a P2P session key
        cameras.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl asked = HttpUrl.get(request.getRequestLine().split(" ")[1]);
                String id = asked.host().equals("192.168.222.21") ? FRONT_DOOR : GARDEN;
                String command = asked.queryParameter("req");
                String answer = command.equals("get_mac_address") ? id.substring(6, 18) : command.equals("get_session_key")
                        ? "error=200,ip=" + asked.host() + "&port1=40001&key=414243&rn=3132" : "0";
                return new MockResponse().setBody(command + ": " + answer + "\n");
            }
        });
        cameras.start();
        System.setProperty("http.proxyHost", cameras.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(cameras.getPort()));

        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // on Wi-Fi only
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0ADEA8C0; // 192.168.222.10
        dhcp.netmask = 0x00FFFFFF;   // 255.255.255.0
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    @After
    public void leave() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        cameras.shutdown();
        CacheManager.clearDevices();
    }

    /**
     * The start with the server down: the connection-error dialog's "go offline" leads to the offline
     * main screen.
     */
    private static MainOfflineActivity offlineMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(UrlUtils.PREFS_NAME, 0).edit()
                .putBoolean(UrlUtils.PREF_SUPPORT_GLOBAL_SERVICE, true).commit();
        SignedInMainScreen.storeValidLogin();
        new SettingPreferences().putLastLoginUserName("ann@example.com");
        Gson gson = new Gson();
        CacheManager.saveKodakDevices(Arrays.asList(
                gson.fromJson("{\"device_id\":\"" + FRONT_DOOR + "\",\"name\":\"Front door\",\"local_ip\":\"192.168.222.21\"}", Device.class),
                gson.fromJson("{\"device_id\":\"" + GARDEN + "\",\"name\":\"Garden\",\"local_ip\":\"192.168.222.22\"}", Device.class)));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splashScreen = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = splashScreen.get();
        SignedInMainScreen.waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag("connection_error_dialog") != null, 10000);
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("connection_error_dialog");
        ViewCalls.tap(dialog.getDialog().findViewById(R.id.btn_confirm));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainOfflineActivity.class.getName(), next.getComponent().getClassName());
        // the splash has finished: Android ends it, its presenters stop listening to the app's events
        assertTrue(splash.isFinishing());
        splashScreen.pause().stop().destroy();
        offlineScreen = Robolectric.buildActivity(MainOfflineActivity.class, next).setup();
        return offlineScreen.get();
    }

    @Test
    public void cachedCamerasAreListedAndOpenedOnTheWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainOfflineActivity main = offlineMainScreen();

        // the bottom tabs, the dashboard with both cameras found on the Wi-Fi
        TabLayout tabs = main.findViewById(R.id.tab_layout_bottom);
        assertTrue(tabs.isShown());
        assertEquals(2, tabs.getTabCount());
        SignedInMainScreen.waitFor(() -> "Online".equals(text(main, R.id.text_banner_dev_status)), 10000);
        assertEquals("Front door", text(main, R.id.text_primary_device_name));
        SignedInMainScreen.waitFor(() -> "Online".equals(text(main, R.id.text_device_pager_status_1)), 10000);
        assertEquals("Garden", text(main, R.id.textview_device_pager_name_1));
        // the toolbar shows the screen's title once, and neither Clear nor Cancel
        assertEquals(java.util.Collections.singletonList("Dashboard"), DrawerDeviceJobsTest.shownWords(main.findViewById(R.id.toolbar_main)));

        // the camera's screen, up to its local P2P session
        ViewCalls.tap(main.findViewById(R.id.layout_banner_preview));
        SignedInMainScreen.idle(300);
        Fragment live = main.getSupportFragmentManager().findFragmentByTag(DeviceInnerOfflineFragment.class.getName());
        assertTrue(live.isVisible());
        assertEquals("Front door", text(main, R.id.textview_title_main));
        assertTrue(main.findViewById(R.id.talkBtn).isShown());
        Intent session = shadowOf(app).getNextStartedService();
        while (!P2pService.class.getName().equals(session.getComponent().getClassName())) {
            session = shadowOf(app).getNextStartedService(); // the chat service the app starts
        }
        assertEquals(P2pService.ACTION_INIT_P2P_SESSION, session.getAction());
        assertEquals(FRONT_DOOR, session.getStringExtra(P2pService.EXTRA_P2P_DEVICE_ID));
        // the service holds no client offline: the screen makes one once the window makes the video surface
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) live.getView().findViewById(R.id.imageview_device_inner)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        TextView p2pStatus = live.getView().findViewById(R.id.text_p2p_status);
        SignedInMainScreen.waitFor(() -> p2pStatus.getText().toString()
                .contains(main.getString(R.string.p2p_client_state_connection_fail)), 20000);

        // the gallery tab; the screen's client goes with the screen
        main.onBackPressed();
        SignedInMainScreen.idle(300);
        assertEquals("Destroy own P2P client: " + FRONT_DOOR, ShadowLog.getLogsForTag("LiveStreamSession").get(1).msg);
        ViewCalls.tap(tabs.getTabAt(1).view);
        SignedInMainScreen.idle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(GalleryBrowserOfflineFragment.class.getName()).isVisible());
        assertTrue(main.findViewById(R.id.text_title_main).isShown());
        assertTrue(main.findViewById(R.id.layout_empty_gallery).isShown());
        // Select enters select mode: Cancel and Select all in the toolbar, the count with share and delete below
        ViewCalls.tap(main.findViewById(R.id.text_action_select));
        assertTrue(main.findViewById(R.id.text_action_cancel).isShown());
        assertTrue(main.findViewById(R.id.text_action_select_all).isShown());
        assertTrue(main.findViewById(R.id.menu_gallery_bottom).isShown());
        assertEquals(main.getString(R.string.video_browser_title_has_item_selected, 0,
                main.getResources().getQuantityString(R.plurals.file_quantity, 0)), text(main, R.id.text_selected_count));
        ViewCalls.tap(main.findViewById(R.id.text_action_cancel));

        // the account menu in the drawer, from the dashboard's menu button
        ViewCalls.tap(tabs.getTabAt(0).view);
        SignedInMainScreen.idle(300);
        ViewCalls.tap(DrawerDeviceJobsTest.find(main.findViewById(R.id.mainMenu), "Menu"));
        settleDrawer(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        View menu = main.getSupportFragmentManager().findFragmentByTag("account_setting_offline").getView();
        assertNotNull(menu);
        // its words stand on its own opaque background
        assertEquals(android.graphics.PixelFormat.OPAQUE, menu.getBackground().getOpacity());
        assertTrue(menu.findViewById(R.id.account_setting_home).isShown());
        assertEquals("ann@example.com", ((TextView) menu.findViewById(R.id.tv_account_name)).getText().toString());
    }

    /**
     * The offline gallery with two pictures of the app's album in the phone's media store: in select
     * mode a picture tapped is picked, and share hands just that picture to the phone's share sheet.
     */
    @Test
    public void aPicturePickedInTheOfflineGalleryIsShared() throws Exception {
        LocalMediaStore media = LocalMediaStore.install();
        media.addPicture("Front door@1.png", 1_700_000_000L);
        media.addPicture("Garden@2.png", 1_700_000_100L);
        MainOfflineActivity main = offlineMainScreen();
        // the dashboard has found the cameras on the Wi-Fi
        SignedInMainScreen.waitFor(() -> "Online".equals(text(main, R.id.text_device_pager_status_1)), 10000);
        ViewCalls.tap(((TabLayout) main.findViewById(R.id.tab_layout_bottom)).getTabAt(1).view);
        SignedInMainScreen.waitFor(() -> main.findViewById(R.id.list_video_items) != null
                && DrawerDeviceJobsTest.find(main.findViewById(R.id.list_video_items), "Garden") != null, 5000);
        RecyclerView list = main.findViewById(R.id.list_video_items);

        ViewCalls.tap(main.findViewById(R.id.text_action_select));
        ViewCalls.tap(list.findContainingItemView(DrawerDeviceJobsTest.find(list, "Front door")).findViewById(R.id.rootView));
        SignedInMainScreen.idle(300);
        assertTrue(list.findContainingItemView(DrawerDeviceJobsTest.find(list, "Front door")).findViewById(R.id.layout_video_selected).isShown());
        ViewCalls.tap(main.findViewById(R.id.img_gallery_share));
        ArrayList<Uri> shared = EventScreensShowTest.sharedByChooser();
        assertEquals(1, shared.size());
        assertTrue(shared.get(0).toString(), shared.get(0).getPath().endsWith("/Front door@1.png"));
    }

    /**
     * The phone held sideways on the dashboard, which stays upright (it asks for portrait): its banner opens the
     * camera's live view, which turns with the phone (the configuration change applied to the screen) to its
     * landscape controls; upright again, Full screen, the phone turned as Android turns it: the screen stays on
     * the live view in full screen; full screen left, turned upright and sideways again, the live view turns with it;
     * Back asks for portrait, and turned upright the dashboard's banner fits the window.
     */
    @Test
    public void theOfflineLiveViewStaysThroughATurn() {
        MainOfflineActivity main = offlineMainScreen();
        SignedInMainScreen.waitFor(() -> "Online".equals(text(main, R.id.text_banner_dev_status)), 10000);
        SignedInMainScreen.turn(offlineScreen, "+land");
        ViewCalls.tap(main.findViewById(R.id.layout_banner_preview));
        SignedInMainScreen.idle(300);
        SignedInMainScreen.turn(offlineScreen, "+land");
        assertTrue(main.findViewById(R.id.device_support_landscape_menu_view_group).isShown());
        assertFalse(main.findViewById(R.id.scrollview_movie_container).isShown());
        SignedInMainScreen.turn(offlineScreen, "+port");
        ViewCalls.tap(main.findViewById(R.id.videoModeBtn));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());

        SignedInMainScreen.turn(offlineScreen, "+land");
        MainOfflineActivity shown = offlineScreen.get();
        Fragment live = shown.getSupportFragmentManager().findFragmentByTag(DeviceInnerOfflineFragment.class.getName());
        assertTrue(live != null && live.isVisible() && live.getView().findViewById(R.id.imageview_device_inner).isShown());
        assertTrue(live.getView().findViewById(R.id.device_support_landscape_menu_view_group).isShown());
        assertFalse(live.getView().findViewById(R.id.scrollview_movie_container).isShown());
        ViewCalls.tap(live.getView().findViewById(R.id.videoModeBtn));
        SignedInMainScreen.turn(offlineScreen, "+port");
        assertTrue(live.getView().findViewById(R.id.scrollview_movie_container).isShown());
        SignedInMainScreen.turn(offlineScreen, "+land");
        assertTrue(live.getView().findViewById(R.id.device_support_landscape_menu_view_group).isShown());

        shown.onBackPressed();
        SignedInMainScreen.idle(300);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, shown.getRequestedOrientation());
        SignedInMainScreen.turn(offlineScreen, "+port");
        View banner = shown.findViewById(R.id.layout_banner_preview);
        assertTrue(banner.getGlobalVisibleRect(new Rect()) && banner.getWidth() <= shown.getWindow().getDecorView().getWidth());
    }

    private static String text(MainOfflineActivity main, int id) {
        TextView view = main.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The drawer slides as the screen is drawn, frame by frame. */
    private static void settleDrawer(MainOfflineActivity main) {
        View screen = main.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            SignedInMainScreen.idle(50);
            screen.draw(new Canvas(frame));
        }
    }
}
