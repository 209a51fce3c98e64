package com.galtaza.demo2.host;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.fail;

/**
 * Waits for the app's requests to the local server while the main looper runs: the app's
 * requests often start from the main thread (a delayed bus post, a callback handed over to it),
 * which the host only runs when its looper is idled. The looper's clock moves on a frame (16 ms)
 * at each turn, so frames are drawn and views laid out as time passes.
 */
public final class AccountRequests {

    private AccountRequests() {
    }

    /** The next request the app sends. */
    public static RecordedRequest next(MockWebServer server) throws InterruptedException {
        return take(server, null);
    }

    /** The next request for "METHOD /path" (path without its query); others are passed over. */
    public static RecordedRequest take(MockWebServer server, String request) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            RecordedRequest recorded = server.takeRequest(50, TimeUnit.MILLISECONDS);
            if (recorded != null && (request == null
                    || request.equals(recorded.getMethod() + " " + recorded.getRequestUrl().encodedPath()))) {
                return recorded;
            }
        }
        fail("no request " + (request == null ? "" : request) + " reached the server");
        return null;
    }

    /** Runs the main looper until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("the app did not get there");
            }
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
