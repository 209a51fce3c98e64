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

    @Rule public MockWebServer server = new MockWebServer();

    @Test
    public void smsVerificationAsksTheServerThenWaitsForTheCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted at install (normal) or by the user at the splash screen (phone state).
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Matcher id = Pattern.compile("\"requestId\":\"([^\"]+)\"").matcher(request.getBody().clone().readUtf8());
                String requestId = id.find() ? id.group(1) : "";
                if (request.getPath().equals("/v1.0/verification-core/invoke")) {
                    return new MockResponse().setBody("{\"requestId\":\"" + requestId + "\",\"serviceUrl\":\""
                            + server.url("/sms") + "\",\"authorizationToken\":\"token-1\"}");
                }
                return new MockResponse().setBody("{\"requestId\":\"" + requestId + "\",\"result\":true,\"codeLength\":4}");
            }
        });
        M800VerificationManager manager = M800VerificationClient.getVerificationManager(app);
        manager.setConfiguration(new M800VerificationConfiguration.Builder()
                .applicationKey("app-key").appSecret("app-secret").developerKey("dev-key").devSecret("dev-secret")
                .hosts(new ArrayList<>(Collections.singletonList(server.url("/").toString())))
                .build());
        AtomicInteger codeLength = new AtomicInteger();
        manager.addCallback(new M800VerificationManagerCallback() {
            @Override
            public void onWaitingToReceiveCode(int length) {
                codeLength.set(length);
            }
        });

        manager.startSmsVerification(new M800CountryCode("Hong Kong", "HK", 852), "61234567");

        RecordedRequest core = server.takeRequest(10, TimeUnit.SECONDS);
        String body = core.getBody().clone().readUtf8();
        assertEquals("POST", core.getMethod());
        assertTrue(body, body.contains("\"method\":\"sms\"") && body.contains("\"phoneNumber\":\"+85261234567\""));
        assertTrue(core.getHeader("Authorization"), core.getHeader("Authorization").startsWith("M800IVS key=\"app-key\""));
        RecordedRequest invoke = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/sms/invoke", invoke.getPath());
        for (int i = 0; i < 100 && codeLength.get() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(4, codeLength.get());
        assertTrue(manager.isPhoneVerificationInProgress());
        manager.abortPhoneVerification();
    }
}
