/*
 * Runs the SMS verification against a local MockWebServer that is the only host in the manager's
 * configuration. The manager first posts to the core invoke path, gets back a service URL on the
 * same server, calls that service, and reports the expected code length through its callback. Each
 * dispatcher echoes the requestId it finds in a request body, so every reply carries its request's
 * id. The second test holds back the reply to a wrong code until another code has been typed, then
 * expects that code to be the next request the server sees.
 */
package com.m800.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sign-up screen's SMS verification request, with the verification servers on this machine
 * (the hosts setting the app gives M800VerificationConfiguration).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsVerificationJobTest {

    /**
     * As a JUnit rule the server starts before each test and shuts down after it; server.url gives
     * the addresses used for the hosts list and the returned service URL.
     */
    @Rule public MockWebServer server = new MockWebServer();

    @Test
    public void smsVerificationAsksTheServerThenWaitsForTheCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted at install (normal) or by the user at the splash screen (phone state).
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE);
        // Every request is answered here: the core invoke path gets a reply that points the client
        // at /sms on this same server with a token, and any other path gets a success reply with a
        // code length of 4.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body is cloned before it is read, so the recorded request keeps its bytes
                // for the assertions made later in the test.
                Matcher id = Pattern.compile("\"requestId\":\"([^\"]+)\"").matcher(request.getBody().clone().readUtf8());
                // A body without a requestId gives an empty id in the reply rather than an
                // exception.
                String requestId = id.find() ? id.group(1) : "";
                if (request.getPath().equals("/v1.0/verification-core/invoke")) {
                    return new MockResponse().setBody("{\"requestId\":\"" + requestId + "\",\"serviceUrl\":\""
                            + server.url("/sms") + "\",\"authorizationToken\":\"token-1\"}");
                }
                // result true with codeLength 4 is the reply the /sms service calls get; the
                // manager then waits for a 4-digit code, which reaches the codeLength counter
                // through the callback.
                return new MockResponse().setBody("{\"requestId\":\"" + requestId + "\",\"result\":true,\"codeLength\":4}");
            }
        });
        M800VerificationManager manager = M800VerificationClient.getVerificationManager(app);
        AtomicInteger codeLength = startSmsVerification(manager, new M800VerificationConfiguration.Builder());

        // The first request must be the core call: a POST whose JSON carries the sms method, the
        // full number +85261234567 built from country code 852 and local number 61234567, and an
        // Authorization header that starts with the configured application key.
        RecordedRequest core = server.takeRequest(10, TimeUnit.SECONDS);
        String body = core.getBody().clone().readUtf8();
        assertEquals("POST", core.getMethod());
        assertTrue(body, body.contains("\"method\":\"sms\"") && body.contains("\"phoneNumber\":\"+85261234567\""));
        assertTrue(core.getHeader("Authorization"), core.getHeader("Authorization").startsWith("M800IVS key=\"app-key\""));
        // The second request goes to the serviceUrl of the first reply, /sms, with /invoke
        // appended.
        RecordedRequest invoke = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/sms/invoke", invoke.getPath());
        // Up to 100 tries of 50 ms, about 5 s: each try runs the main looper's pending tasks, so a
        // callback posted to the main thread can set the length, then sleeps.
        for (int i = 0; i < 100 && codeLength.get() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(4, codeLength.get());
        // The manager is still waiting for the user's code; abortPhoneVerification ends the
        // verification this test started.
        assertTrue(manager.isPhoneVerificationInProgress());
        manager.abortPhoneVerification();
    }

    /** A code typed while the server still checks a wrong one is the next one checked. */
    @Test
    public void aCodeTypedWhileAWrongOneIsCheckedIsCheckedNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE);
        // Counted down by the test right after the second code is typed; until then the server
        // thread answering the wrong code waits on it.
        CountDownLatch secondTyped = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                Matcher id = Pattern.compile("\"requestId\":\"([^\"]+)\"").matcher(request.getBody().clone().readUtf8());
                String requestId = id.find() ? id.group(1) : "";
                if (request.getPath().equals("/v1.0/verification-core/invoke")) {
                    return new MockResponse().setBody("{\"requestId\":\"" + requestId + "\",\"serviceUrl\":\""
                            + server.url("/sms") + "\",\"authorizationToken\":\"token-1\"}");
                }
                // The wrong code's check lasts until the user has typed the next one.
                boolean wrong = request.getBody().clone().readUtf8().contains("\"code\":\"1111\"");
                if (wrong) {
                    // The server thread blocks for up to 10 s, so the wrong code's reply is still
                    // pending while verifySmsCode("2222") runs.
                    secondTyped.await(10, TimeUnit.SECONDS);
                }
                // !wrong makes the check fail for 1111 and succeed for any other code.
                return new MockResponse().setBody("{\"requestId\":\"" + requestId + "\",\"result\":" + !wrong + ",\"codeLength\":4}");
            }
        });
        M800VerificationManager manager = M800VerificationClient.getVerificationManager(app);
        // The same keys and hosts as the first test, plus an SMS/IVR code input timeout of 3000.
        AtomicInteger codeLength = startSmsVerification(manager,
                new M800VerificationConfiguration.Builder().smsIvrCodeInputTimeout(3000));
        for (int i = 0; i < 100 && codeLength.get() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        // Typing 1111 sends the first check; by then the server has received the core call and
        // /sms/invoke, which the next two takeRequest calls discard before the confirm request is
        // read.
        manager.verifySmsCode("1111");
        server.takeRequest(10, TimeUnit.SECONDS);
        server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/sms/confirm", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        // The order matters: the second code is typed while the first confirm is still blocked,
        // and only then is the latch released.
        manager.verifySmsCode("2222");
        secondTyped.countDown();
        RecordedRequest next = server.takeRequest(10, TimeUnit.SECONDS);
        // takeRequest gives null if nothing arrives within 10 s, which fails with the message; the
        // body is read without a clone since nothing reads it again.
        assertTrue("the second code was not checked", next != null && next.getBody().readUtf8().contains("\"code\":\"2222\""));
        manager.abortPhoneVerification();
    }

    /**
     * Starts the SMS verification of +852 61234567 with the app's keys and this machine's servers;
     * the returned count is the code length once the manager waits for the code.
     */
    private AtomicInteger startSmsVerification(M800VerificationManager manager,
            M800VerificationConfiguration.Builder configuration) {
        // The hosts list holds only this server's root URL, so the core call reaches the
        // dispatcher; applicationKey is the value the first test expects at the start of the
        // Authorization header.
        manager.setConfiguration(configuration
                .applicationKey("app-key").appSecret("app-secret").developerKey("dev-key").devSecret("dev-secret")
                .hosts(new ArrayList<>(Collections.singletonList(server.url("/").toString())))
                .build());
        // Stays 0 until onWaitingToReceiveCode runs; the callers' loops poll it until it is
        // non-zero.
        AtomicInteger codeLength = new AtomicInteger();
        manager.addCallback(new M800VerificationManagerCallback() {
            @Override
            public void onWaitingToReceiveCode(int length) {
                codeLength.set(length);
            }
        });
        // Country code 852 and the local 61234567 make up the +85261234567 that the core request
        // must carry.
        manager.startSmsVerification(new M800CountryCode("Hong Kong", "HK", 852), "61234567");
        return codeLength;
    }
}
