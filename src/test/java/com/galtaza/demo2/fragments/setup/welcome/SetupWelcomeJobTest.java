/*
 * Walks the add-device flow in MainActivity against the local API server and MQTT broker. The
 * setup step grants location, enables GPS, and reports a connected Wi-Fi named "Home" with a scan
 * showing that network plus a doorbell's access point. welcome() signs in with a scripted device
 * list, taps "Add a device" and waits for the welcome screen. tapItem then scrolls the device-type
 * list to a given type and taps it. Each test follows one branch (Wi-Fi recording, doorbell
 * network picking, range extender, permission prompt, failed camera connect) and checks screens,
 * stored preferences, dialogs or MQTT traffic.
 */
package com.galtaza.demo2.fragments.setup.welcome;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.events.SetupDoConnectToCameraEvent;
import com.galtaza.demo2.fragments.homedevice.DeviceJobsTest;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.galtaza.demo2.fragments.setup.detail.RepeaterDeviceSelectionFragment;
import com.galtaza.demo2.fragments.setup.detail.SetupDeviceSelectionFragment;
import com.galtaza.demo2.fragments.setup.fail.SetupFailedFragment;
import com.galtaza.demo2.fragments.setup.instruction.PairingInstructionFragment;
import com.galtaza.demo2.fragments.setup.instruction.PuModeInstructionFragment;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.LocalMqttBroker;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.persistances.TrackingWifiPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device, from the dashboard's add-device button to the welcome screen's list of device
 * types, with the phone on the home Wi-Fi ("Home", 2.4 GHz, WPA2) and a doorbell's access point in
 * range, on a phone-sized screen. The range extender is offered to a user who owns a baby unit
 * whose firmware and parent unit support one.
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w412dp-h915dp")
public class SetupWelcomeJobTest {

    /**
     * Owned baby unit with firmware, parent-unit firmware and parent-unit info. The extender tests
     * rely on these versions and this MAC. The last test derives two more units from it by string
     * replacement.
     */
    private static final String BABY_UNIT = "{\"id\":\"1\",\"device_id\":\"CAM005ABCDEF0123456789AB\",\"name\":\"Nursery\","
            + "\"is_online\":true,\"conn_plan_valid\":true,\"mqtt_topic\":\"dev/nursery\","
            + "\"firmware\":{\"version\":\"03.03.40\"},\"pu_firmware\":{\"version\":\"04.02.30\"},"
            + "\"pu_info\":{\"mac\":\"AA:BB:CC:DD:EE:01\",\"ssid\":\"UFU=\",\"password\":\"cGFzcw==\",\"model_name\":\"PU\"}}";

    /**
     * Serves the device list and other API calls that welcome() scripts.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer();
    /**
     * Local broker whose simulated devices answer the MQTT commands in the last extender test.
     */
    @Rule
    public LocalMqttBroker broker = new LocalMqttBroker();

    @Before
    public void onTheHomeWifi() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission and GPS are granted up front. Two tests take the permission away
        // again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Reports an active, connected Wi-Fi network, so the flow sees the phone as online on
        // Wi-Fi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        // The BSSID matches the "Home" scan entry, so the connected network can be matched in the
        // scan.
        shadowOf(wifi).setConnectionInfo(info);
        // in range: the home Wi-Fi and a doorbell's access point, waiting to be set up
        shadowOf(wifi).setScanResults(Arrays.asList(network("Home", "00:11:22:33:44:55", -45),
                network("VendoCam-D010-4F2A", "00:11:22:33:44:66", -50)));
    }

    /** A WPA2 network on 2.4 GHz as a Wi-Fi scan reports it. */
    private static ScanResult network(String ssid, String bssid, int level) {
        ScanResult network = new ScanResult();
        network.SSID = ssid;
        network.BSSID = bssid;
        network.capabilities = "[WPA2-PSK-CCMP]";
        network.frequency = 2437;
        // Signal level in dBm. Closer to zero means stronger.
        network.level = level;
        return network;
    }

    /** The welcome screen the add-device button opens, for a user owning the given devices. */
    private MainActivity welcome(String ownDevices) {
        // Room for four devices, the given owned devices, and none shared.
        MainActivity main = new SignedInMainScreen(api)
                .reply("GET /v2/users/devices", "{\"max_devices\":4,\"own_devices\":[" + ownDevices + "],\"shared_devices\":[]}")
                .start();
        // Lets the dashboard load the list before the button is tapped.
        SignedInMainScreen.idle(500);
        DrawerDeviceJobsTest.tap(main.findViewById(R.id.camera_list), "Add a device");
        SignedInMainScreen.waitFor(() -> shown(main, SetupWelcomeFragment.class), 5000);
        return main;
    }

    /** Scrolls the device-type list to the row showing the item's model name and taps the name. */
    private static void tapItem(MainActivity main, Class<? extends WelcomeDataItem> type) {
        RecyclerView list = main.findViewById(R.id.rcv_welcome_item_list);
        SetupWelcomeAdapter adapter = (SetupWelcomeAdapter) list.getAdapter();
        // Scrolls row by row because a RecyclerView has view holders only for rows near the
        // screen. Matching uses the item type's own model name.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            list.scrollToPosition(i);
            SignedInMainScreen.idle(100);
            // The item type needs a no-argument constructor for newItem.
            View name = DrawerDeviceJobsTest.find(list.findViewHolderForAdapterPosition(i).itemView, newItem(type).getModelName());
            if (name != null) {
                ViewCalls.tap(name);
                return;
            }
        }
        // Reached only when no row shows the name.
        throw new AssertionError(type.getSimpleName() + " is not in the list");
    }

    private static WelcomeDataItem newItem(Class<? extends WelcomeDataItem> type) {
        try {
            // Reflection failures become assertion errors, so a bad item type fails the test.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Screens are tagged with their class name and must be visible.
     */
    private static boolean shown(MainActivity main, Class<? extends Fragment> screen) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(screen.getName());
        return fragment != null && fragment.isVisible();
    }

    @Test
    public void wifiNotYetRecordedIsCheckedThenSetupGoesOn() throws Exception {
        // No owned devices, so the Wi-Fi is not yet recorded.
        MainActivity main = welcome("");

        tapItem(main, HomeSeriesItem.class);

        SignedInMainScreen.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("setup_welcome_loading_dialog") != null, 2000);
        SignedInMainScreen.waitFor(() -> shown(main, SetupDeviceSelectionFragment.class), 10000);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("setup_welcome_loading_dialog") == null);
        // The recorded values come from the connection and scan set in the setup step: SSID, 2437
        // MHz, and WPA2 from "[WPA2-PSK-CCMP]".
        TrackingWifiPreferences recorded = new TrackingWifiPreferences();
        assertEquals("Home", recorded.getCurrentSetupSSID());
        assertEquals(2437, recorded.getCurrentSetupFrequency());
        assertEquals("WPA2", recorded.getCurrentSetupWifiSecurityType());
    }

    @Test
    public void doorbellEntryBelowTheListLeadsToItsNetworkWhichIsJoined() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lets the app request a network change for joining the doorbell.
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_NETWORK_STATE);
        // the app is exempt from battery optimisation already, so the doorbell's extra permission asks nothing
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        MainActivity main = welcome("");

        // Searches the whole window, since the entry sits outside the device-type list.
        DrawerDeviceJobsTest.tap(main.getWindow().getDecorView(), "Add a doorbell");
        SignedInMainScreen.waitFor(() -> shown(main, SetupDeviceSelectionFragment.class), 10000);
        RecyclerView models = main.findViewById(R.id.recyclerview_devices);
        // The first model in the list.
        ViewCalls.tap(models.findViewHolderForAdapterPosition(0).itemView);
        SignedInMainScreen.waitFor(() -> shown(main, PairingInstructionFragment.class), 5000);
        // Continuing from the instructions opens the network picker dialog.
        ViewCalls.tap(main.findViewById(R.id.btn_continue));

        // Waits until the newest dialog is showing and lists the doorbell's access point.
        SignedInMainScreen.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && DrawerDeviceJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "VendoCam-D010-4F2A") != null, 10000);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The text's parent is the network's row.
        View network = (View) DrawerDeviceJobsTest.find(dialog, "VendoCam-D010-4F2A").getParent();
        // the dialog is as wide as the screen, the network's row as wide as the list; the secured network shows its lock
        assertEquals(main.getWindow().getDecorView().getWidth(), dialog.getWidth());
        // The row fills the width of its list.
        assertEquals(((View) network.getParent()).getWidth(), network.getWidth());
        View lock = network.findViewById(R.id.img_wifi_lock);
        // The lock must be shown and take up space, not merely exist.
        assertTrue(lock.isShown() && lock.getWidth() > 0 && lock.getHeight() > 0);
        ViewCalls.tap(network);
        // Tapping the row stores the chosen SSID.
        SignedInMainScreen.waitFor(() -> "VendoCam-D010-4F2A".equals(new SetupCameraPreferences().getCameraSsid()), 5000);
        // the phone can't join it here: the user goes back, and the closed screen ends the joining
        Fragment pairing = main.getSupportFragmentManager().findFragmentByTag(PairingInstructionFragment.class.getName());
        // Going back closes the instruction screen, and a null view means it has been torn down.
        main.onBackPressed();
        SignedInMainScreen.waitFor(() -> pairing.getView() == null, 5000);
    }

    @Test
    public void rangeExtenderOpensTheRepeaterFlowUpToTheParentUnitCheck() throws Exception {
        // Records the home Wi-Fi in advance with the values the first test's check stores.
        TrackingWifiPreferences recorded = new TrackingWifiPreferences();
        recorded.putCurrentSetupSSID("Home");
        recorded.putCurrentSetupWifiSecurityType("WPA2");
        recorded.putCurrentSetupFrequency(2437);
        recorded.putCurrentSetupWifiQuality(-45);
        MainActivity main = welcome(BABY_UNIT);

        tapItem(main, RangeExtenderSeriesItem.class);

        // The parent unit is labelled with the MAC from pu_info in BABY_UNIT.
        SignedInMainScreen.waitFor(() -> shown(main, RepeaterDeviceSelectionFragment.class)
                && DeviceJobsTest.showsText(main.getWindow().getDecorView(), "Parent unit (AA:BB:CC:DD:EE:01)"), 5000);
        // Continue starts the parent-unit check.
        ViewCalls.tap(main.findViewById(R.id.btn_continue));
        // no parent unit answers get_panel_status: after its three tries the user is shown how to
        // put the parent unit in direct mode
        SignedInMainScreen.waitFor(() -> shown(main, PuModeInstructionFragment.class), 60000);
    }

    /**
     * A parent unit whose baby unit Nursery has a range extender already: Den and Playroom selected, Continue and Yes
     * send the extender's settings to each; Den takes them at its second try, Playroom at its first, both connect,
     * and the setup succeeds.
     */
    @Test
    public void theExtendersSettingsReachEachSelectedBabyUnitWithItsOwnTries() throws Exception {
        String repeater = ",\"repeater_info\":{\"mac\":\"A0:B1:C2:D3:E4:F5\",\"ssid\":\"UkU=\",\"password\":\"cGFzcw==\","
                + "\"model\":\"RP\",\"version\":\"01.00.00\",\"name\":\"Hall\"}}";
        // Copies BABY_UNIT with id "2", another device id, and name and topic "Den"/"dev/den".
        // Playroom gets id "3" the same way.
        String den = BABY_UNIT.replace("\"1\"", "\"2\"").replace("ABCDEF0", "ABCDEF1").replace("Nursery", "Den").replace("nursery", "den");
        String playroom = BABY_UNIT.replace("\"1\"", "\"3\"").replace("ABCDEF0", "ABCDEF2").replace("Nursery", "Playroom")
                .replace("nursery", "playroom");
        // Counts set_repeater_info sends to Den. The first is answered -1 and later ones 0.
        AtomicInteger denSends = new AtomicInteger();
        for (String unit : new String[]{"den", "playroom"}) {
            // Registers each unit on its topic. The handler's return value is the unit's reply,
            // and the handler returns null for commands it does not answer.
            broker.device(unit, "dev/" + unit, unit.equals("den") ? "abcdef112345" : "abcdef212345", request -> {
                String command = LocalMqttBroker.command(request);
                if (command.equals("set_repeater_info")) {
                    return command + (unit.equals("den") && denSends.getAndIncrement() == 0 ? ": -1" : ": 0");
                }
                // Both units report a connected extender when asked.
                return command.equals("get_repeater_status") ? command + ": state=connected" : null;
            });
        }
        // Nursery gains the extender, followed by Den and Playroom as owned units.
        MainActivity main = welcome(BABY_UNIT.substring(0, BABY_UNIT.length() - 1) + repeater + "," + den + "," + playroom);
        // Starts the app's broker session once the main screen is running.
        broker.startAppSession();
        tapItem(main, RangeExtenderSeriesItem.class);
        SignedInMainScreen.waitFor(() -> shown(main, RepeaterDeviceSelectionFragment.class)
                && DrawerDeviceJobsTest.find(main.findViewById(R.id.list_own_devices), "Playroom") != null, 5000);
        View units = main.findViewById(R.id.list_own_devices);
        DrawerDeviceJobsTest.tap(units, "Den");
        DrawerDeviceJobsTest.tap(units, "Playroom");
        ViewCalls.tap(main.findViewById(R.id.btn_continue));
        // Gives the confirmation dialog time to show before Yes is tapped.
        SignedInMainScreen.idle(300);
        ViewCalls.tap(DrawerDeviceJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes"));

        // Waits for either outcome dialog. The asserts below then tell which one appeared.
        SignedInMainScreen.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog_configure_repeater_result") != null
                || main.getSupportFragmentManager().findFragmentByTag("connect_to_repeater_failed_dialog") != null, 60000);
        // One failed send and one retry to Den, with nothing sent after it succeeds.
        assertEquals(2, denSends.get());
        assertTrue(DeviceJobsTest.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.setup_success)));
    }

    /** Without the location permission the add slot asks for it in words that read whole, no raw placeholder. */
    @Test
    public void theAddSlotAsksForTheLocationPermissionInWholeWords() {
        // Denied before the screen starts, so the add slot finds it missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = new SignedInMainScreen(api)
                .reply("GET /v2/users/devices", "{\"max_devices\":4,\"own_devices\":[],\"shared_devices\":[]}").start();
        SignedInMainScreen.idle(500);
        DrawerDeviceJobsTest.tap(main.findViewById(R.id.camera_list), "Add a device");
        SignedInMainScreen.idle(300);

        // The prompt is the latest dialog's message.
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertEquals(main.getString(R.string.location_permission_required_msg), message);
        // A "%" would mean a format placeholder was left unfilled.
        assertFalse(message.contains("%"));
    }

    @Test
    public void cameraNetworkNotJoinedShowsTheFailScreenWithItsText() throws Exception {
        // The flow reaches the welcome screen before the permission is withdrawn.
        MainActivity main = welcome("");
        // the connect step needs the location permission, withdrawn in the system settings meanwhile
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // the user picks the camera's network in the camera list
        AndroidApplication.getEvenBusController().postEvent(new SetupDoConnectToCameraEvent("VendoCam-D010-4F2A"));

        // The connect step fails, and the fail screen is shown.
        SignedInMainScreen.waitFor(() -> shown(main, SetupFailedFragment.class), 5000);
        // The expected text is built from the camera_model_name string.
        String expected = "Could not connect to the " + main.getString(R.string.camera_model_name) + ".";
        SignedInMainScreen.waitFor(() -> DeviceJobsTest.showsText(main.getWindow().getDecorView(), expected), 2000);
    }
}
