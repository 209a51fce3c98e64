package com.galtaza.demo2.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;

import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.activities.splash.SplashActivity;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.p2p.P2pService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen reached from the launcher with a stored valid login, its REST replies scripted
 * per "METHOD /path" (a path without its query). Unscripted requests get an empty object as data.
 */
public class SignedInMainScreen {

    private final LocalApiServer api;
    private final Map<String, String> replies = new LinkedHashMap<>();
    /** The started main screen, to pause it while another screen covers it (Robolectric leaves it resumed). */
    public ActivityController<MainActivity> mainScreen;

    public SignedInMainScreen(LocalApiServer api) {
        this.api = api;
        reply("GET /v1/cloud_plans", "{\"user_plans\":[],\"conn_plans\":[]}");
        api.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String key = request.getMethod() + " " + request.getRequestUrl().encodedPath();
                String data = replies.containsKey(key) ? replies.get(key) : "{}";
                return new MockResponse().setBody("{\"status\":\"200\",\"msg\":\"OK\",\"data\":" + data + "}");
            }
        });
    }

    /** The data of the server's reply to a request, e.g. reply("GET /v2/users/devices", "{...}"). */
    public SignedInMainScreen reply(String request, String dataJson) {
        replies.put(request, dataJson);
        return this;
    }

    /** Stores what a sign-in stores: the user's name, a valid token pair and the MQTT account. */
    public static void storeValidLogin() {
        SettingPreferences settings = new SettingPreferences();
        settings.putAutoLogin(true);
        settings.putLastLoginUserName("lee@example.com");
        settings.putRefreshToken("refresh-token");
        settings.putAccessToken("access-token");
        settings.putExpiryAccessTokenTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2));
        MqttPreferences mqtt = new MqttPreferences();
        mqtt.putMqttClientId("client-id");
        mqtt.putMqttAccessKey("access-key");
        mqtt.putMqttSecretKey("secret-key");
        mqtt.putAppMqttTopic("app/topic");
        mqtt.putMqttSubscribeTopicType("topic-type");
    }

    /** Starts the app from its launcher screen as a signed-in user and waits for the main screen. */
    public MainActivity start() {
        try {
            MainThreadCallbacks.install();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        storeValidLogin();

        // Robolectric answers bindService only for a service given to it; a device starts it.
        Application app = RuntimeEnvironment.getApplication();
        P2pService p2p = Robolectric.setupService(P2pService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, P2pService.class), p2p.onBind(new Intent()));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(splash).getNextStartedActivity();
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(1000);
        return mainScreen.get();
    }

    /**
     * An intent for the main screen (a notification's, NEW_TASK|CLEAR_TOP) started as Android starts it for the launch
     * mode the manifest declares for MainActivity, the started main screen at its task's top, in front or stopped
     * (after Home): standard finishes it and creates a new one; single-top or single-task hands it the intent
     * (onNewIntent) and brings it forward. The main screen shown afterwards.
     */
    public MainActivity open(Intent intent) throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        int launchMode = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0).launchMode;
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        boolean inFront = mainScreen.get().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
        if (launchMode == ActivityInfo.LAUNCH_MULTIPLE && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
            ActivityController<MainActivity> old = mainScreen;
            old.get().finish();
            // in front it pauses for the new one and goes once that is shown; stopped, it goes first
            if (inFront) {
                old.pause();
            } else {
                old.destroy();
            }
            mainScreen = Robolectric.buildActivity(MainActivity.class, intent).setup();
            if (inFront) {
                old.stop().destroy();
            }
        } else {
            (inFront ? mainScreen.pause() : mainScreen.restart()).newIntent(intent).resume();
        }
        idle(1000);
        return mainScreen.get();
    }

    /**
     * The phone held upright ("+port") or sideways ("+land"): Android applies to the screen, as a configuration
     * change, the orientation the screen asks for (portrait, or sideways for full screen), else the phone's.
     */
    public static void turn(ActivityController<? extends Activity> screen, String held) {
        int asked = screen.get().getRequestedOrientation();
        RuntimeEnvironment.setQualifiers(asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "+port"
                : asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ? "+land" : held);
        screen.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        idle(300);
    }

    /**
     * Runs the main looper while Retrofit's callbacks arrive on OkHttp threads. Each round moves the
     * looper's clock on, so the loop ends; the real-time limit leaves room for a busy machine.
     */
    public static void idle(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        waitFor(() -> SystemClock.uptimeMillis() >= end, millis + 60000);
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Takes the requests the app sent until one for the given "METHOD /path" arrives. */
    public RecordedRequest takeRequest(String request) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        StringBuilder seen = new StringBuilder();
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            RecordedRequest recorded = api.server.takeRequest(100, TimeUnit.MILLISECONDS);
            if (recorded != null) {
                String key = recorded.getMethod() + " " + recorded.getRequestUrl().encodedPath();
                if (key.equals(request)) {
                    return recorded;
                }
                seen.append(key).append("; ");
            }
        }
        fail("no request " + request + ", only " + seen);
        return null;
    }
}
