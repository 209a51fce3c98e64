/*
 * Runs the session managers against a MockWebServer that answers requests in the order its replies
 * are queued. setUp points ServiceGenerator at that server and clears both tokens before every
 * test, so each test starts signed out unless it sets tokens itself. The handler only records what
 * the managers report, which lets tests check renewal and expiry as an ordered list. Each listener
 * puts whatever it receives into an AtomicReference. await then polls that reference while running
 * the main looper, so callbacks posted there are delivered on the test thread.
 */
package com.galtaza.demo2.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.exception.RequestException;
import com.galtaza.demo2.handlers.InvalidTokenHandler;
import com.galtaza.demo2.manager.base.BaseNetworkResponseReceivedListener;
import com.galtaza.demo2.manager.base.GenericNetworkResponseReceivedListener;
import com.galtaza.demo2.models.responses.DeleteEventResponse;
import com.galtaza.demo2.models.responses.DeviceEventResponse;
import com.galtaza.demo2.models.responses.OauthErrorResponse;
import com.galtaza.demo2.models.responses.OauthTokenResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The managers against a local server: sign-in stores the session, a refused access token is
 * renewed once with the refresh token, a refused refresh token ends the session, and error
 * replies reach the listeners as RequestException.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiSessionTest {
    /**
     * A new server per test. Each request takes the next queued reply, so the order of enqueue
     * calls must match the order in which the manager sends requests.
     */
    private MockWebServer server;
    /**
     * Filled in call order with "expired" or "token:" plus the token. Tests compare the whole
     * list, so any extra or repeated handler call fails them.
     */
    private final List<String> handlerCalls = new ArrayList<>();
    /**
     * Given to every manager under test. It changes no state itself; it only records.
     */
    private final InvalidTokenHandler handler = new InvalidTokenHandler() {
        @Override
        public void onRefreshTokenExpired() {
            handlerCalls.add("expired");
        }

        @Override
        public void updateAccessToken(String accessToken) {
            handlerCalls.add("token:" + accessToken);
        }
    };

    /**
     * ServiceGenerator is configured through static calls, so clearing both tokens here keeps one
     * test's session from reaching the next.
     */
    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        ServiceGenerator.initialize(org.robolectric.RuntimeEnvironment.getApplication());
        // url("/") is the server's base URL, including the port the server chose when it started,
        // so start must come first.
        ServiceGenerator.setServerUrl(server.url("/").toString());
        ServiceGenerator.setClientKey("key");
        ServiceGenerator.setClientSecret("secret");
        ServiceGenerator.setUseOauthAuthenticate(true);
        ServiceGenerator.setAccessToken(null);
        ServiceGenerator.setRefreshToken(null);
    }

    /**
     * Frees the server's port; replies still queued are dropped with it.
     */
    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, so it waits at least about 5 s before failing. It
     * returns as soon as any callback has stored a value. A callback that stores null counts as no
     * callback.
     */
    private static void await(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            // Runs tasks posted to the main looper, so a listener delivered there runs on this
            // thread during the wait.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", result.get() != null);
    }

    @Test
    public void signInStoresTheTokens() throws Exception {
        // The one queued reply is the token grant. The assertions below expect a1 to become the
        // access token and r1 to be kept as the refresh token.
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"a1\",\"refresh_token\":\"r1\",\"expires_in\":3600}"));
        AtomicReference<Object> result = new AtomicReference<>();

        // All four listener paths store into the same reference, so the wait ends whichever way
        // the reply is routed; a wrong route shows up in the token assertions below.
        new OauthManager(handler).getToken("Basic x", "model", 0, null, "user", "pw", null, "app", "dev", null,
                new GenericNetworkResponseReceivedListener<OauthTokenResponse, OauthErrorResponse>() {
                    public void onSuccess(OauthTokenResponse r) { result.set(r); }
                    public void onFailure(OauthErrorResponse e) { result.set(e); }
                    public void onNetworkError(Throwable t) { result.set(t); }
                    public void onServerError(Throwable t) { result.set(t); }
                });
        await(result);

        RecordedRequest request = server.takeRequest();
        assertEquals("/v1/oauth/token", request.getPath());
        assertEquals("Basic x", request.getHeader("Authorization"));
        // Sign-in is expected to send a form body using the password grant.
        assertTrue(request.getBody().readUtf8().contains("grant_type=password"));
        assertEquals("a1", ServiceGenerator.getAccessToken());
        assertTrue(ServiceGenerator.hasRefreshToken());
    }

    @Test
    public void refusedAccessTokenIsRenewedOnceAndTheRequestRetried() throws Exception {
        // Three replies are queued: 401 for the first listing, a new token pair for the renewal,
        // then the listing that the retry receives.
        ServiceGenerator.setAccessToken("old");
        ServiceGenerator.setRefreshToken("r1");
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"new\",\"refresh_token\":\"r2\"}"));
        server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"total_pages\":3,\"events\":[]}}"));
        AtomicReference<Object> result = new AtomicReference<>();

        new DeviceEventManager(handler).getListDeviceEvent("d1", "s", "e", 1,
                new BaseNetworkResponseReceivedListener<DeviceEventResponse>() {
                    public void onSuccess(DeviceEventResponse r) { result.set(r); }
                    public void onFailure(Throwable t) { result.set(t); }
                    public void onNetworkError(Throwable t) { result.set(t); }
                    public void onServerError(Throwable t) { result.set(t); }
                });
        await(result);

        // The cast fails if the listener got an error instead; total_pages 3 proves the retried
        // reply was the one delivered.
        assertEquals(3, ((DeviceEventResponse) result.get()).getTotalPages());
        // Requests are taken in arrival order: the original with the old token in its query, the
        // refresh carrying r1, then the retry carrying the new token.
        assertTrue(server.takeRequest().getPath().contains("access_token=old"));
        RecordedRequest refresh = server.takeRequest();
        assertEquals("/v1/oauth/token", refresh.getPath());
        assertTrue(refresh.getBody().readUtf8().contains("refresh_token=r1"));
        assertTrue(server.takeRequest().getPath().contains("access_token=new"));
        assertEquals("new", ServiceGenerator.getAccessToken());
        // The handler is told exactly once, with the renewed token.
        assertEquals(List.of("token:new"), handlerCalls);
    }

    @Test
    public void refusedRefreshTokenEndsTheSession() throws Exception {
        ServiceGenerator.setAccessToken("old");
        ServiceGenerator.setRefreshToken("r1");
        // The listing gets 401, and the refresh attempt also gets 401, with an invalid_grant body.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\":\"invalid_grant\"}"));
        AtomicReference<Object> result = new AtomicReference<>();
        DeviceEventManager manager = new DeviceEventManager(handler);

        manager.deleteAllDeviceEvents("d1", new DeviceEventManager.OnDeleteAllDeviceEventsListener() {
            public void onSuccess(DeleteEventResponse r) { result.set("success"); }
            public void onFailure(Throwable t) { result.set(t); }
        });
        await(result);

        // The failure reaches the listener as a RequestException with the refresh's 401 status.
        assertEquals(401, ((RequestException) result.get()).getStatus());
        assertNull(ServiceGenerator.getAccessToken());
        // A call made after the session has ended, with no listener. The request count of 2 below
        // asserts it sent nothing, and the handler list asserts that expiry was reported once.
        manager.deleteAllDeviceEvents("d1", null);
        assertEquals(List.of("expired"), handlerCalls);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void errorReplyBecomesRequestException() throws Exception {
        ServiceGenerator.setAccessToken("a1");
        // A 404 with an error body should arrive through onFailure with its fields parsed. The
        // bodiless 503 queued next should arrive through onServerError.
        server.enqueue(new MockResponse().setResponseCode(404)
                .setBody("{\"status\":\"404\",\"error_code\":\"device_not_found\",\"msg\":\"No such device\"}"));
        server.enqueue(new MockResponse().setResponseCode(503));
        AtomicReference<Object> failure = new AtomicReference<>();
        AtomicReference<Object> serverError = new AtomicReference<>();
        // onSuccess and onFailure fill one reference; network and server errors fill the other, so
        // each await proves which path the reply took.
        BaseNetworkResponseReceivedListener<DeviceEventResponse> listener = new BaseNetworkResponseReceivedListener<DeviceEventResponse>() {
            public void onSuccess(DeviceEventResponse r) { failure.set(r); }
            public void onFailure(Throwable t) { failure.set(t); }
            public void onNetworkError(Throwable t) { serverError.set(t); }
            public void onServerError(Throwable t) { serverError.set(t); }
        };
        DeviceEventManager manager = new DeviceEventManager(handler);

        // The second call is made only after the first result arrives, so each call takes its own
        // queued reply.
        manager.getListDeviceEvent("d1", "s", "e", 1, listener);
        await(failure);
        manager.getListDeviceEvent("d1", "s", "e", 1, listener);
        await(serverError);

        RequestException e = (RequestException) failure.get();
        assertEquals(404, e.getStatus());
        assertEquals("device_not_found", e.getErrorCode());
        assertEquals("No such device", e.getMessage());
        // A server error is also wrapped as RequestException, keeping the 503 status.
        assertEquals(503, ((RequestException) serverError.get()).getStatus());
    }
}
