/*
 * Checks how the events tab loads and deletes events, in two ways. Some tests drive the presenter
 * directly, with a recorded EventView and a mock server that answers queued replies in order:
 * first the devices request, then page 1 of the events. Deleting the picked events sends one
 * request for own devices and one for shared ones. Other tests start the signed-in main screen
 * against the same server, open the events tab by its word, and act on the laid-out rows.
 */
package com.galtaza.demo2.fragments.homeevent;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.events.UserConfirmDeleteDeviceEvent;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The events tab (EventFragment's presenter): the user's devices, then the events of the day;
 * deleting selected events of an own and a shared device; on the tab itself, events picked and
 * deleted.
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w412dp-h915dp")
public class EventsTabJobsTest {

    @Rule
    public LocalApiServer api = new LocalApiServer();

    /**
     * Stands in for the screen; await returns the arguments the presenter passed to the named view
     * call.
     */
    private final ViewCalls<EventView> calls = ViewCalls.of(EventView.class);
    private EventPresenter presenter;

    /**
     * Each test gets a fresh presenter bound to the recorded view, and stop unbinds it afterwards.
     */
    @Before
    public void start() {
        presenter = new EventPresenter();
        presenter.start(calls.view);
    }

    @After
    public void stop() {
        presenter.stop();
    }

    /**
     * Wraps data in the server's success envelope, so every reply the presenter parses has status
     * ok.
     */
    private static MockResponse ok(String data) {
        return new MockResponse().setBody("{\"status\":\"ok\",\"data\":" + data + "}");
    }

    /**
     * Waits up to 10 seconds for the next request and fails with a message when none comes.
     */
    private RecordedRequest request() throws InterruptedException {
        RecordedRequest request = api.server.takeRequest(10, TimeUnit.SECONDS);
        assertTrue("no request reached the server", request != null);
        return request;
    }

    /**
     * Runs the presenter's two-step load and returns the events it shows; the devices reply must
     * be queued before the events reply, because the mock server answers in order.
     */
    private List<TimelineEvent> loadEventsOfOwnAndSharedDevice() throws Exception {
        // One own and one shared device, so the shared-device path is covered by the delete test
        // as well.
        api.server.enqueue(ok("{\"own_devices\":[{\"device_id\":\"dev1\",\"name\":\"Porch\"}],"
                + "\"shared_devices\":[{\"device_id\":\"dev2\",\"name\":\"Garden\",\"owner_username\":\"ann\"}]}"));
        api.server.enqueue(ok("{\"total_pages\":1,\"events\":["
                + "{\"id\":\"e1\",\"device_id\":\"dev1\",\"event_type\":\"1\",\"created_date\":\"2026-12-14 10:00:00\",\"data\":[]},"
                + "{\"id\":\"e2\",\"device_id\":\"dev2\",\"event_type\":\"1\",\"created_date\":\"2026-12-14 11:00:00\",\"data\":[]}]}"));
        presenter.loadData();

        assertTrue(request().getRequestUrl().encodedPath().endsWith("/users/devices"));
        // The view receives both the own and the shared device: 1 + 1 = 2.
        assertEquals(2, ((List<?>) calls.await("setDeviceList")[0]).size());
        RecordedRequest events = request();
        assertTrue(events.getRequestUrl().encodedPath().endsWith("/devices/events"));
        // The events request comes only after the device list is set, and it starts from page 1.
        assertEquals("1", events.getRequestUrl().queryParameter("page"));
        return (List<TimelineEvent>) calls.await("showEventList")[0];
    }

    @Test
    public void eventsOfAllDevicesShowAfterTheDeviceList() throws Exception {
        List<TimelineEvent> shown = loadEventsOfOwnAndSharedDevice();

        // Both events are shown in the order the server sent them, e2 after e1.
        assertEquals(2, shown.size());
        assertEquals("e2", shown.get(1).getId());
    }

    @Test
    public void confirmedDeleteSendsOwnThenSharedEventIds() throws Exception {
        List<TimelineEvent> shown = loadEventsOfOwnAndSharedDevice();
        // Two replies, one for each delete request: the own device's request first, then the
        // shared one's.
        api.server.enqueue(ok("[{\"device_id\":\"dev1\",\"status\":1}]"));
        api.server.enqueue(ok("[{\"device_id\":\"dev2\",\"status\":1}]"));

        // Posting the confirm event on the app bus with the shown events is what makes the
        // presenter delete them; no view call starts it.
        AndroidApplication.getEvenBusController().postEvent(new UserConfirmDeleteDeviceEvent(shown));

        RecordedRequest own = request();
        assertEquals("DELETE", own.getMethod());
        assertTrue(own.getRequestUrl().encodedPath().endsWith("/devices/events"));
        // Event ids are grouped under their device, so only e1 goes with dev1 in the own-devices
        // request.
        assertEquals("{\"devices\":[{\"device_id\":\"dev1\",\"event_ids\":[\"e1\"]}]}", own.getBody().readUtf8());
        RecordedRequest shared = request();
        // The shared device's events go to a different endpoint from the own device's.
        assertTrue(shared.getRequestUrl().encodedPath().endsWith("/users/share_devices/events"));
        assertEquals("{\"devices\":[{\"device_id\":\"dev2\",\"event_ids\":[\"e2\"]}]}", shared.getBody().readUtf8());
        // Both view calls must come once the two deletes are answered; the no-event view follows
        // because every shown event was deleted.
        calls.await("showDeletedSuccessToast");
        calls.await("showNoEventView");
    }

    /**
     * On the main screen's events tab (tapped on its word, it shows active): a long press on an event
     * starts editing and a tap picks a second; Cancel ends it; picked again, Delete, confirmed, sends
     * both to the server.
     */
    @Test
    public void twoEventsPickedOnTheTabAreDeleted() throws Exception {
        // Stopping it here keeps this test's presenter, which acts on the bus's delete event as
        // shown above, from sending a second request to the same server.
        stop(); // the tab's own presenter takes the delete
        String devices = "{\"own_devices\":[{\"id\":\"1\",\"device_id\":\"dev1\",\"name\":\"Porch\","
                + "\"is_online\":true,\"conn_plan_valid\":true}],\"shared_devices\":[]}";
        // Each reply is tied to a method and path, so the main screen's requests can come in any
        // order.
        SignedInMainScreen screen = new SignedInMainScreen(api).reply("GET /v2/users/devices", devices)
                .reply("GET /v1/devices/events", "{\"total_pages\":1,\"events\":["
                        + "{\"id\":\"e1\",\"device_id\":\"dev1\",\"event_type\":\"1\",\"created_date\":\"2026-12-15T10:00:00.000Z\",\"data\":[]},"
                        + "{\"id\":\"e2\",\"device_id\":\"dev1\",\"event_type\":\"1\",\"created_date\":\"2026-12-15T11:00:00.000Z\",\"data\":[]}]}")
                .reply("DELETE /v1/devices/events", "[{\"device_id\":\"dev1\",\"status\":1}]");
        MainActivity main = screen.start();
        TabLayout tabs = main.findViewById(R.id.tab_layout_bottom);
        ViewCalls.tap(DrawerDeviceJobsTest.find(tabs, "Events")); // the tab, tapped on its word
        // Index 2 is the Events tab, drawn from the active icon, while the Home tab at index 0
        // keeps its plain icon.
        assertEquals(R.drawable.ic_event_active, shadowOf(tabs.getTabAt(2).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_home, shadowOf(tabs.getTabAt(0).getIcon()).getCreatedFromResId());
        RecyclerView list = main.findViewById(R.id.recyclerview_home_event);
        // Rows only exist once the events reply is bound, so the test waits up to 10 seconds for
        // two laid-out event rows.
        SignedInMainScreen.waitFor(() -> rows(list).size() == 2, 10000);
        View bar = main.findViewById(R.id.container_event_edit);

        // The long press starts editing with the first row picked, and the tap adds the second;
        // while editing, every row shows its check view.
        ViewCalls.longPress(rows(list).get(0));
        ViewCalls.tap(rows(list).get(1));
        assertTrue(bar.isShown());
        for (View row : rows(list)) {
            assertTrue(row.findViewById(R.id.vChecked).isShown());
        }
        // Cancel hides the edit bar and clears the picks, so the rows lose their checks.
        ViewCalls.tap(main.findViewById(R.id.btn_event_edit_cancel));
        assertFalse(bar.isShown());
        assertFalse(rows(list).get(0).findViewById(R.id.vChecked).isShown());

        // The picks are made again because Cancel cleared them.
        ViewCalls.longPress(rows(list).get(0));
        ViewCalls.tap(rows(list).get(1));
        ViewCalls.tap(main.findViewById(R.id.btn_event_edit_delete));
        // Confirming on the dialog's positive button is what sends the delete; without it no
        // request is made.
        ViewCalls.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Both picked ids must be in the body; their order is not checked.
        String body = screen.takeRequest("DELETE /v1/devices/events").getBody().readUtf8();
        assertTrue(body, body.contains("\"e1\"") && body.contains("\"e2\""));
    }

    /** An event with its clip in the cloud: its row shows Play and Share; Play, tapped on its word, opens the clip. */
    @Test
    public void playOnAnEventsRowOpensItsClip() throws Exception {
        // The stop is repeated for the same reason as in the delete test above.
        stop();
        SignedInMainScreen screen = new SignedInMainScreen(api).reply("GET /v2/users/devices", "{\"own_devices\":[{\"id\":\"1\","
                + "\"device_id\":\"dev1\",\"name\":\"Porch\",\"is_online\":true,\"conn_plan_valid\":true}],\"shared_devices\":[]}")
                .reply("GET /v1/devices/events", "{\"total_pages\":1,\"events\":[{\"id\":\"e1\",\"device_id\":\"dev1\",\"event_type\":\"1\","
                        + "\"created_date\":\"2026-12-15T10:00:00.000Z\",\"data\":[{\"file_type\":2,\"file\":\"http://clips/e1.mp4\",\"storage_id\":1}]}]}");
        MainActivity main = screen.start();
        ViewCalls.tap(DrawerDeviceJobsTest.find(main.findViewById(R.id.tab_layout_bottom), "Events"));
        RecyclerView list = main.findViewById(R.id.recyclerview_home_event);
        SignedInMainScreen.waitFor(() -> rows(list).size() == 1, 10000);

        assertTrue(DrawerDeviceJobsTest.find(rows(list).get(0), "Share") != null);
        ViewCalls.tap(DrawerDeviceJobsTest.find(rows(list).get(0), "Play"));
        // The Play tap counts as working only when the request for clip e1 of dev1 reaches the
        // server.
        screen.takeRequest("GET /v1/devices/events/dev1/e1"); // the clip's player asks for it
    }

    /** Events of two pages: once the first page's last row is shown, the tab asks the server for the second page. */
    @Test
    public void theSecondPageOfEventsIsAskedWhenTheFirstPagesEndIsShown() throws Exception {
        stop();
        // total_pages 2 tells the tab that another page exists; the same reply also answers the
        // page-2 request.
        SignedInMainScreen screen = new SignedInMainScreen(api).reply("GET /v2/users/devices", "{\"own_devices\":[{\"id\":\"1\","
                + "\"device_id\":\"dev1\",\"name\":\"Porch\",\"is_online\":true,\"conn_plan_valid\":true}],\"shared_devices\":[]}")
                .reply("GET /v1/devices/events", "{\"total_pages\":2,\"events\":[{\"id\":\"e1\",\"device_id\":\"dev1\",\"event_type\":\"1\","
                        + "\"created_date\":\"2026-12-15T10:00:00.000Z\",\"data\":[]}]}");
        MainActivity main = screen.start();
        ViewCalls.tap(DrawerDeviceJobsTest.find(main.findViewById(R.id.tab_layout_bottom), "Events"));
        RecyclerView list = main.findViewById(R.id.recyclerview_home_event);
        // With a single event, the first page's last row is on screen as soon as it is laid out.
        SignedInMainScreen.waitFor(() -> rows(list).size() >= 1, 10000);
        // Gives the list time to react to its end being shown before the requests are read.
        SignedInMainScreen.idle(500);

        RecordedRequest events = screen.takeRequest("GET /v1/devices/events");
        // Any number of page-1 requests may arrive first, and the loop skips them until a later
        // page is asked for.
        while ("1".equals(events.getRequestUrl().queryParameter("page"))) {
            events = screen.takeRequest("GET /v1/devices/events");
        }
        assertEquals("2", events.getRequestUrl().queryParameter("page"));
    }

    /** The list's event rows as laid out (the date rows left aside). */
    private static List<View> rows(RecyclerView list) {
        // Only children currently laid out are counted, so rows scrolled out of view are not
        // included.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getId() == R.id.swipe_layout) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }
}
