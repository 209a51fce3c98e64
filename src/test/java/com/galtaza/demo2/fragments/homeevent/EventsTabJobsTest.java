package com.galtaza.demo2.fragments.homeevent;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.events.UserConfirmDeleteDeviceEvent;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The events tab (EventFragment's presenter): the user's devices, then the events of the day;
 * deleting selected events of an own and a shared device.
 */
@RunWith(HostTestRunner.class)
public class EventsTabJobsTest {

    @Rule
    public LocalApiServer api = new LocalApiServer();

    private final ViewCalls<EventView> calls = ViewCalls.of(EventView.class);
    private EventPresenter presenter;

    @Before
    public void start() {
        presenter = new EventPresenter();
        presenter.start(calls.view);
    }

    @After
    public void stop() {
        presenter.stop();
    }

    private static MockResponse ok(String data) {
        return new MockResponse().setBody("{\"status\":\"ok\",\"data\":" + data + "}");
    }

    private RecordedRequest request() throws InterruptedException {
        RecordedRequest request = api.server.takeRequest(10, TimeUnit.SECONDS);
        assertTrue("no request reached the server", request != null);
        return request;
    }

    private List<TimelineEvent> loadEventsOfOwnAndSharedDevice() throws Exception {
        api.server.enqueue(ok("{\"own_devices\":[{\"device_id\":\"dev1\",\"name\":\"Porch\"}],"
                + "\"shared_devices\":[{\"device_id\":\"dev2\",\"name\":\"Garden\",\"owner_username\":\"ann\"}]}"));
        api.server.enqueue(ok("{\"total_pages\":1,\"events\":["
                + "{\"id\":\"e1\",\"device_id\":\"dev1\",\"event_type\":\"1\",\"created_date\":\"2026-12-14 10:00:00\",\"data\":[]},"
                + "{\"id\":\"e2\",\"device_id\":\"dev2\",\"event_type\":\"1\",\"created_date\":\"2026-12-14 11:00:00\",\"data\":[]}]}"));
        presenter.loadData();

        assertTrue(request().getRequestUrl().encodedPath().endsWith("/users/devices"));
        assertEquals(2, ((List<?>) calls.await("setDeviceList")[0]).size());
        RecordedRequest events = request();
        assertTrue(events.getRequestUrl().encodedPath().endsWith("/devices/events"));
        assertEquals("1", events.getRequestUrl().queryParameter("page"));
        return (List<TimelineEvent>) calls.await("showEventList")[0];
    }

    @Test
    public void eventsOfAllDevicesShowAfterTheDeviceList() throws Exception {
        List<TimelineEvent> shown = loadEventsOfOwnAndSharedDevice();

        assertEquals(2, shown.size());
        assertEquals("e2", shown.get(1).getId());
    }

    @Test
    public void confirmedDeleteSendsOwnThenSharedEventIds() throws Exception {
        List<TimelineEvent> shown = loadEventsOfOwnAndSharedDevice();
        api.server.enqueue(ok("[{\"device_id\":\"dev1\",\"status\":1}]"));
        api.server.enqueue(ok("[{\"device_id\":\"dev2\",\"status\":1}]"));

        AndroidApplication.getEvenBusController().postEvent(new UserConfirmDeleteDeviceEvent(shown));

        RecordedRequest own = request();
        assertEquals("DELETE", own.getMethod());
        assertTrue(own.getRequestUrl().encodedPath().endsWith("/devices/events"));
        assertEquals("{\"devices\":[{\"device_id\":\"dev1\",\"event_ids\":[\"e1\"]}]}", own.getBody().readUtf8());
        RecordedRequest shared = request();
        assertTrue(shared.getRequestUrl().encodedPath().endsWith("/users/share_devices/events"));
        assertEquals("{\"devices\":[{\"device_id\":\"dev2\",\"event_ids\":[\"e2\"]}]}", shared.getBody().readUtf8());
        calls.await("showDeletedSuccessToast");
        calls.await("showNoEventView");
    }
}
