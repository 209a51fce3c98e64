/*
 * Drives the app's MQTT push service under Robolectric. The first test stores MQTT credentials,
 * the app topic and an access token in preferences, then starts the session manager and the
 * service. It then reaches the live MQTTConnection through private fields and hands it a push as
 * the MQTT client would, and looks for the resulting notification. The second test turns on the
 * foreground-run setting and checks that the channel named by the foreground notice exists.
 */
package com.galtaza.demo2.push.mqtt;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.obdavio.command.mqtt.MQTTConnection;
import com.obdavio.command.mqtt.MqttCommunicator;
import com.obdavio.push.PushSession;
import com.session.SessionManager;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push arriving over the app's MQTT channel: signed in, the app's MQTT session and its push
 * service (MqttPushService) start; a push message handed to the session's connection (as the MQTT client
 * does when the broker delivers one) shows a notification. The broker's TLS connection itself
 * is not run here.
 */
@RunWith(HostTestRunner.class)
public class MqttPushJobTest {

    /**
     * Polls for up to 10 s, running the main looper each round, along the chain pushSession,
     * communicator, mqttConnection; a null link means setup has not reached it yet. The fields are
     * read by name through reflection, so renaming any of them breaks this test only when it runs.
     */
    private static MQTTConnection sessionConnection() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            PushSession session = ReflectionHelpers.getStaticField(MqttPushService.class, "pushSession");
            MqttCommunicator communicator = session == null ? null : ReflectionHelpers.getField(session, "communicator");
            if (communicator != null) {
                MQTTConnection connection = ReflectionHelpers.getField(communicator.getSessionManager(), "mqttConnection");
                if (connection != null) {
                    return connection;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the push session opened no MQTT connection");
    }

    @Test
    public void motionPushOverMqttShowsANotification() throws Exception {
        // Credentials and topic are stored before the session manager and service start below.
        MqttPreferences mqtt = new MqttPreferences();
        mqtt.putMqttClientId("client-id");
        mqtt.putMqttAccessKey("access-key");
        mqtt.putMqttSecretKey("secret-key");
        mqtt.putAppMqttTopic("app/topic");
        new SettingPreferences().putAccessToken("access-token");
        Context app = RuntimeEnvironment.getApplication();
        // signed in: the app's MQTT session starts as AppApplication starts it
        SessionManager.getInstance(app).init();
        // Creates the service, then delivers the START_ACTION intent with flags 0 and start id 1.
        Robolectric.buildService(MqttPushService.class,
                MqttPushService.createIntent(app, MqttPushService.START_ACTION)).create().startCommand(0, 1);

        // The topic matches the one stored above. The payload carries the title and description
        // the assertions look for.
        sessionConnection().messageArrived("app/topic", new MqttMessage(("{\"type\":1,\"cmd\":\"push\","
                + "\"udid\":\"dev1\",\"cameraname\":\"Porch\",\"event_type\":1,\"event_id\":\"e9\","
                + "\"title\":\"Porch\",\"description\":\"Motion detected\"}").getBytes()));
        // Runs work the message posted to the main looper, so the notification is posted before it
        // is looked up.
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // Keeps the last notification whose text matches, ignoring any others the service posted,
        // such as its own notice.
        for (Notification notification : (List<Notification>) shadowOf(manager).getAllNotifications()) {
            if ("Motion detected".equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                shown = notification;
            }
        }
        assertNotNull("no motion notification", shown);
        // The title comes from the payload's title field.
        assertEquals("Porch", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void runningInTheForegroundPostsItsNoticeOnAChannel() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes the setting synchronously, so it is in place before the service is created
        // on the next line.
        app.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE).edit()
                .putBoolean("allow_run_force_ground_mqtt_push", true).commit();
        MqttPushService service = Robolectric.buildService(MqttPushService.class,
                MqttPushService.createIntent(app, MqttPushService.START_ACTION)).create().startCommand(0, 1).get();

        // Android 8 and later refuse a foreground notice whose channel does not exist
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null channel id maps to null, so the assertion fails with "no channel null" instead of
        // throwing.
        assertNotNull("no channel " + channel, channel == null ? null : manager.getNotificationChannel(channel));
    }
}
