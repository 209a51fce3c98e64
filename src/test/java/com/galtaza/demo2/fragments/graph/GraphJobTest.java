/*
 * Checks the graph presenter against a local mock server, with a recorded view standing in for the
 * graph screen. A range choice makes the presenter request the device's readings for that window.
 * A reply holding readings reaches the view's listGraph call with the parsed data and the range.
 * An empty reading list instead leads to showMesengerNull.
 */
package com.galtaza.demo2.fragments.graph;

import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.models.responses.GraphData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The event graph of a device (GraphFragment's presenter): a range choice asks the server for the
 * device's readings of that window; readings are drawn, an empty answer says so.
 */
@RunWith(HostTestRunner.class)
public class GraphJobTest {

    @Rule
    public LocalApiServer api = new LocalApiServer();

    /**
     * Records the calls made to a GraphView; await returns the arguments of the named call, so
     * drawn[0] is the data and drawn[1] the range.
     */
    private final ViewCalls<GraphView> calls = ViewCalls.of(GraphView.class);
    private GraphPresenter presenter;

    @Before
    public void start() {
        presenter = new GraphPresenter(RuntimeEnvironment.getApplication());
        presenter.start(calls.view);
    }

    @After
    public void stop() {
        presenter.stop();
    }

    /**
     * Waits up to 10 seconds for the presenter's next request; a null result fails with a message
     * instead of a NullPointerException.
     */
    private HttpUrl request() throws InterruptedException {
        RecordedRequest request = api.server.takeRequest(10, TimeUnit.SECONDS);
        assertTrue("no request reached the server", request != null);
        return request.getRequestUrl();
    }

    @Test
    public void todaysReadingsAreDrawnAndAnEmptyRangeSaysSo() throws Exception {
        // One reading, even an empty object, is enough for the list to count as non-empty and be
        // drawn.
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"ok\",\"data\":{\"max_temperature\":24.5,"
                + "\"detail_graph_info\":[{}]}}"));
        presenter.loadTodayEvent(1, "dev1");

        HttpUrl today = request();
        assertTrue(today.encodedPath().endsWith("/users/devices/ap/dev1"));
        assertEquals("1", today.queryParameter("type"));
        long from = Long.parseLong(today.queryParameter("from_time"));
        // The day window ends one second before the next day starts, so to_time minus from_time is
        // 86399, with a delta of 1 accepting 86398 to 86400.
        assertEquals(24 * 3600 - 1, Long.parseLong(today.queryParameter("to_time")) - from, 1);
        Object[] drawn = calls.await("listGraph");
        assertEquals(24.5f, ((GraphData) drawn[0]).getMaxTemperature(), 0f);
        assertEquals(1, drawn[1]);

        api.server.enqueue(new MockResponse().setBody("{\"status\":\"ok\",\"data\":{\"detail_graph_info\":[]}}"));
        presenter.loadTodayEvent(2, "dev1");
        HttpUrl week = request();
        // The week window starts 604800 seconds before the day's start; the one-hour delta allows
        // for a clock change inside the week.
        assertEquals(7 * 24 * 3600, from - Long.parseLong(week.queryParameter("from_time")), 3600);
        calls.await("showMesengerNull");
    }
}
