/*
 * Starts the app's MQTT session against a local broker, after storing the client id, keys, app
 * topic and access token that a sign-in leaves, then plays the other side with extra broker
 * clients. In the first test a server client publishes push JSON to the app topic, and the push
 * service must show it as a notification. In the second a camera client, subscribed to the device
 * topic, answers the app's get_volume request on the app topic, and CommandSession must hand the
 * answer to the request's handler. Both tests wait with waitFor, which runs the main looper
 * between checks.
 */
package com.session;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalMqttBroker;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.mqtt.MqttPushService;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.obdavio.command.ICommandCommunicatorHandler;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's MQTT session with the broker on this machine, started as the app starts it: the
 * server sends a push, and a camera answers a command.
 */
@RunWith(HostTestRunner.class)
public class MqttSessionTest {
    /**
     * The topic the app's session subscribes to; both the push and the camera's answer are
     * published here.
     */
    private static final String APP_TOPIC = "app/client-1";

    @Rule
    public LocalMqttBroker broker = new LocalMqttBroker();

    private final Application app = RuntimeEnvironment.getApplication();

    /** What a sign-in stores, then the session start AppApplication makes; waits until subscribed. */
    private SessionManager signedInSession() {
        // Stored before startAppSession, so the session starts from the same settings it would
        // find after a sign-in.
        MqttPreferences mqtt = new MqttPreferences();
        mqtt.putMqttClientId("client-1");
        mqtt.putMqttAccessKey("access-key");
        mqtt.putMqttSecretKey("secret-key");
        mqtt.putAppMqttTopic(APP_TOPIC);
        new SettingPreferences().putAccessToken("access-token");
        return broker.startAppSession();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls every 50 ms for up to 20 s, running the main looper's tasks each time so callbacks
        // posted there can make the condition true.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only while the condition is still false, so a condition met
            // on the last try passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test at once rather than leaving the loop to run on.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void pushFromServerIsShownAsNotification() throws Exception {
        signedInSession();
        // The service is built and started with START_ACTION as a system start would;
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(MqttPushService.class,
                MqttPushService.createIntent(app, MqttPushService.START_ACTION)).create().startCommand(0, 1);

        MqttClient server = broker.client("server");
        // QoS 1, not retained; the description field is the text the notification must show.
        server.publish(APP_TOPIC, ("{\"type\":1,\"cmd\":\"push\",\"udid\":\"01200AABBCCDDEEF\",\"event_type\":4,"
                + "\"device_name\":\"Door\",\"title\":\"Door\",\"description\":\"Motion at the door\","
                + "\"time\":\"1700000000\",\"std\":{\"surl\":\"\"}}").getBytes(), 1, false);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // The first notification shown is checked; its EXTRA_TEXT must be the push's description.
        assertEquals("Motion at the door", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        server.disconnect();
    }

    @Test
    public void cameraAnswersCommandSentOverMqtt() throws Exception {
        signedInSession();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        MqttClient camera = broker.client("camera");
        // For each request the camera records it, then answers on a new thread, so this message
        // callback returns before the blocking QoS 1 publish waits for its acknowledgement.
        camera.subscribe("dev/AABBCCDDEEFF", (topic, message) -> {
            String request = new String(message.getPayload());
            received.add(request);
            // Takes the digits between &time= and the next &; for
            // 2app_topic_sub=app/client-1&time=123&req=get_volume it gives 123, which the answer
            // carries back.
            String time = request.replaceAll(".*&time=(\\d+)&.*", "$1");
            new Thread(() -> {
                try {
                    // The answer is in the device-reply form: the id in lower case, the echoed
                    // time, then command and value.
                    camera.publish(APP_TOPIC, ("3id: aabbccddeeff&time: " + time + "&get_volume: 7").getBytes(), 1, false);
                } catch (Exception e) {
                    // An exception here only ends the publishing thread; the test then fails by
                    // waitFor's timeout.
                    throw new IllegalStateException(e);
                }
            }).start();
        });

        DeviceProfile profile = new DeviceProfile();
        profile.setRegistrationId("01200AABBCCDDEEFF");
        profile.setDeviceTopic("dev/AABBCCDDEEFF");
        // With local discovery skipped, the request is expected to travel through the broker on
        // the device topic, where the camera listens.
        profile.setSkipLocalDiscovery(true);
        CommandSession commands = new CommandSession(app);
        commands.setDeviceProfile(profile);
        // A one-element array lets the anonymous handler set the answer that waitFor polls.
        String[] answer = new String[1];
        CommandRequest request = new CommandRequest();
        request.setRegistrationId("01200AABBCCDDEEFF");
        request.setCommand("get_volume");
        request.setCommandParams("");
        request.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                answer[0] = "failed";
            }

            @Override
            public void onCommandResponse(String command, String response) {
                answer[0] = response;
            }
        });
        commands.sendCommandRequest(request);

        waitFor(() -> answer[0] != null);
        // The handler receives the reply with its id and time fields removed, leaving "get_volume:
        // 7".
        assertEquals("get_volume: 7", answer[0]);
        String sent = received.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        // The request the camera saw: a leading 2, the app topic to answer on, a time in digits,
        // and the command; empty command params add no field.
        assertTrue(sent, sent.matches("2app_topic_sub=" + APP_TOPIC + "&time=\\d+&req=get_volume"));
        // Both the command session and the camera client are shut down, so neither stays connected
        // after the test.
        commands.destroy();
        camera.disconnect();
    }
}
