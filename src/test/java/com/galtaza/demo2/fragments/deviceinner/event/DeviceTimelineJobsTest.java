/*
 * Tests the device event timeline presenter against a local mock HTTP server, while a recording
 * view captures what the presenter shows. JUnit builds a new instance per test, so each test gets
 * a fresh presenter that is started on the recording view before the test and stopped after it.
 * Each test queues a server response before the call that sends the request, then checks the
 * recorded request and waits for the matching view call. The tests cover paging, the owner and
 * shared-user delete endpoints, and a date range saved in the event settings being applied when
 * the fragment comes back into view.
 */
package com.galtaza.demo2.fragments.deviceinner.event;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.fragments.eventsetting.EventSettingPresenter;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The event timeline of one device (DeviceInnerEventFragment's presenter): pages of the device's
 * events from the server, the range chosen in the event settings, and deleting one event as owner
 * or as shared user.
 */
@RunWith(HostTestRunner.class)
public class DeviceTimelineJobsTest {

    /**
     * The mock server answers requests in the order responses were queued, so every enqueue must
     * come before the presenter call it serves.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer();

    private final ViewCalls<DeviceInnerEventView> calls = ViewCalls.of(DeviceInnerEventView.class);
    private final DeviceInnerEventPresenter presenter = new DeviceInnerEventPresenter();

    @Before
    public void start() {
        // The presenter must be bound to the recording view before any load or delete, because
        // results are reported through that view.
        presenter.start(calls.view);
    }

    @After
    public void stop() {
        presenter.stop();
    }

    /**
     * For example, eventsPage(2, "dev1", "e1", "e2") builds two events with total_pages 2, which
     * tells the presenter that one more page exists.
     */
    static MockResponse eventsPage(int totalPages, String deviceId, String... eventIds) {
        StringBuilder events = new StringBuilder();
        for (String id : eventIds) {
            // A comma goes only before the second and later events, so an empty eventIds gives an
            // empty events array.
            events.append(events.length() == 0 ? "" : ",").append("{\"id\":\"").append(id)
                    .append("\",\"device_id\":\"").append(deviceId)
                    .append("\",\"event_type\":\"1\",\"created_date\":\"2026-12-14 10:00:00\",\"data\":[]}");
        }
        return new MockResponse().setBody("{\"status\":\"ok\",\"data\":{\"total_pages\":" + totalPages
                + ",\"events\":[" + events + "]}}");
    }

    private RecordedRequest request() throws InterruptedException {
        // takeRequest returns null after the 10-second wait, which this turns into a failure with
        // a readable message.
        RecordedRequest request = api.server.takeRequest(10, TimeUnit.SECONDS);
        assertTrue("no request reached the server", request != null);
        return request;
    }

    @Test
    public void timelineLoadsTheDevicesEventsPageByPage() throws Exception {
        api.server.enqueue(eventsPage(2, "dev1", "e1", "e2"));
        presenter.loadTimelineList("dev1");

        RecordedRequest first = request();
        assertTrue(first.getRequestUrl().encodedPath().endsWith("/devices/events"));
        assertEquals("dev1", first.getRequestUrl().queryParameter("device_ids"));
        assertEquals("1", first.getRequestUrl().queryParameter("page"));
        // The first argument of the awaited call is the list that was shown.
        List<TimelineEvent> shown = (List<TimelineEvent>) calls.await("showTimelineList")[0];
        assertEquals(2, shown.size());
        assertEquals("e1", shown.get(0).getId());

        api.server.enqueue(eventsPage(2, "dev1", "e3"));
        presenter.loadMore();
        assertEquals("2", request().getRequestUrl().queryParameter("page"));
        // Page two adds one event to the two already shown, giving 3, so pages are appended rather
        // than replacing the list.
        assertEquals(3, ((List<?>) calls.await("showTimelineList")[0]).size());

        presenter.loadMore();
        // With total_pages 2 and page 2 loaded, loadMore sends nothing, so no request arrives
        // within 300 ms.
        assertNull("the last page was loaded", api.server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void deletingOneEventAsOwnerOrSharedUser() throws Exception {
        api.server.enqueue(eventsPage(1, "dev1", "e1"));
        presenter.loadTimelineList("dev1");
        // This takes the load request off the queue, so the next request() returns the delete.
        request();
        TimelineEvent event = ((List<TimelineEvent>) calls.await("showTimelineList")[0]).get(0);

        api.server.enqueue(new MockResponse().setBody("{\"status\":\"ok\",\"data\":{}}"));
        // true picks the owner path /devices/events/{device}/{event}; false, below, picks
        // /users/share_devices/events/{device}/{event}.
        presenter.deleteEvent(event, true);
        RecordedRequest delete = request();
        assertEquals("DELETE", delete.getMethod());
        assertTrue(delete.getPath(), delete.getRequestUrl().encodedPath().endsWith("/devices/events/dev1/e1"));
        assertEquals(AndroidApplication.getStringResource(R.string.delete_event_success), calls.await("showToast")[0]);
        calls.await("removeCachedEventList");

        // A 500 status leads the presenter to show the failure toast instead of the success toast.
        api.server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"status\":\"500\",\"msg\":\"down\"}"));
        presenter.deleteEvent(event, false);
        assertTrue(request().getRequestUrl().encodedPath().endsWith("/users/share_devices/events/dev1/e1"));
        assertEquals(AndroidApplication.getStringResource(R.string.delete_event_fail), calls.await("showToast")[0]);
    }

    @Test
    public void aRangeChosenInTheEventSettingsAppliesOnReturn() throws Exception {
        // A real activity is needed so the fragment goes through its lifecycle and loads the
        // events itself.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        api.server.enqueue(eventsPage(1, "dev1", "e1"));
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DeviceInnerEventFragment.newInstance(null, "dev1")).commitNow();
        // The first load has no saved range, so start_date is absent from the request.
        assertNull(request().getRequestUrl().queryParameter("start_date"));

        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        // Running the main looper applies the queued replace, so the event fragment is now only on
        // the back stack.
        ShadowLooper.idleMainLooper();
        new EventSettingPresenter().saveSettings("", "2026-12-01 00:00", "2026-12-01 23:59");
        // The response is queued before the pop, because returning the fragment sends a new
        // request at once.
        api.server.enqueue(eventsPage(1, "dev1", "e2"));
        activity.getSupportFragmentManager().popBackStackImmediate();

        HttpUrl filtered = request().getRequestUrl();
        assertEquals("dev1", filtered.queryParameter("device_ids"));
        assertEquals("2026-12-01 00:00", filtered.queryParameter("start_date"));
        assertEquals("2026-12-01 23:59", filtered.queryParameter("end_date"));
    }
}
