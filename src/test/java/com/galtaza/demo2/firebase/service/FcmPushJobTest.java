package com.galtaza.demo2.firebase.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.push.PushActivity;
import com.galtaza.demo2.events.NewEventPushedEvent;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.LocalMqttBroker;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push arriving through Firebase Cloud Messaging: the app's messaging service, started as
 * Android starts it, shows the notification and tells the open screens of the new event; a
 * doorbell's ring opens the ring screen.
 */
@RunWith(HostTestRunner.class)
public class FcmPushJobTest {

    static final String DOORBELL_ID = "010013A1B2C3D4E5F6170017";
    public static final String DOORBELL = "{\"id\":\"21\",\"device_id\":\"" + DOORBELL_ID
            + "\",\"name\":\"Front Door\",\"mqtt_topic\":\"dev/frontdoor\",\"is_online\":true,\"conn_plan_valid\":true}";

    @Rule
    public LocalApiServer api = new LocalApiServer();

    @Rule
    public LocalMqttBroker broker = new LocalMqttBroker();

    public static class NewEvents {
        final List<NewEventPushedEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(NewEventPushedEvent event) {
            events.add(event);
        }
    }

    private static RemoteMessage push(String extra) {
        Map<String, String> data = new HashMap<>();
        data.put("extra", extra);
        data.put("android", "{\"title\":\"Porch\",\"alert\":\"Motion detected\"}");
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build();
    }

    /** A doorbell's ring (its event e7) as Firebase delivers it, stamped now, to the app's messaging service. */
    public static void ring(String doorbellId, String name) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Robolectric.setupService(LucyFirebaseMessagingService.class).onMessageReceived(push("{\"alert\":\"6\",\"udid\":\""
                + doorbellId + "\",\"event_id\":\"e7\",\"cameraname\":\"" + name + "\",\"time\":\"" + utc.format(new Date()) + "\"}"));
    }

    /** The ring screen the ring started (none: null), created as Android creates it. */
    public static PushActivity ringScreen() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (PushActivity.class.getName().equals(started.getComponent().getClassName())) {
                return Robolectric.buildActivity(PushActivity.class, started).setup().get();
            }
        }
        return null;
    }

    private static List<Notification> shownNotifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void motionPushShowsANotificationAndPostsTheNewEvent() {
        NewEvents newEvents = new NewEvents();
        AndroidApplication.getEvenBusController().registerSubscriber(newEvents);
        LucyFirebaseMessagingService service = Robolectric.setupService(LucyFirebaseMessagingService.class);

        service.onMessageReceived(push("{\"alert\":\"1\",\"udid\":\"dev1\",\"event_id\":\"e9\",\"cameraname\":\"Porch\"}"));

        List<Notification> shown = shownNotifications();
        assertEquals(1, shown.size());
        assertEquals("Porch", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Motion detected", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, newEvents.events.size());
        assertEquals("e9", newEvents.events.get(0).getEventID());
        assertTrue(newEvents.events.get(0).isMotion());
    }

    @Test
    public void pushWithoutExtraOrOfUnknownTypeShowsNothing() {
        LucyFirebaseMessagingService service = Robolectric.setupService(LucyFirebaseMessagingService.class);

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").build());
        service.onMessageReceived(push("{\"alert\":\"999\",\"udid\":\"dev1\"}"));

        assertEquals(0, shownNotifications().size());
    }

    /**
     * A doorbell rings while the app is open: its push opens the ring screen. The push names no MQTT
     * topic, so the screen takes the doorbell's from the server; Quick reply, shown once the command session is
     * made, lists the prompts, and the one tapped reaches the doorbell on the MQTT broker as play_prompt with its value.
     */
    @Test
    @Config(qualifiers = "w412dp-h915dp")
    public void ringPushOpensTheRingScreenWhoseQuickReplyPlaysAPromptOnTheDoorbell() throws Exception {
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        broker.client("doorbell").subscribe("dev/frontdoor", (topic, message) -> commands.add(new String(message.getPayload())));
        SignedInMainScreen signedIn = new SignedInMainScreen(api)
                .reply("GET /v2/users/devices", "{\"max_devices\":4,\"own_devices\":[" + DOORBELL + "],\"shared_devices\":[]}")
                .reply("GET /v1/users/devices/" + DOORBELL_ID, DOORBELL);
        signedIn.start();
        broker.startAppSession();

        ring(DOORBELL_ID, "Front Door");
        PushActivity screen = ringScreen();
        View quickReply = screen.findViewById(R.id.quickReplyBtn);
        assertFalse(quickReply.isShown()); // until the doorbell's command session is made
        TextView caller = screen.findViewById(R.id.calling_name_txt);
        SignedInMainScreen.waitFor(() -> "Front Door".equals(caller.getText().toString()), 10000);
        // the push names no topic: the screen loads the doorbell, then makes its command session
        signedIn.takeRequest("GET /v1/users/devices/" + DOORBELL_ID);
        SignedInMainScreen.waitFor(quickReply::isShown, 5000);

        ViewCalls.tap(quickReply);
        SignedInMainScreen.idle(300);
        DialogFragment prompts = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(prompts.getDialog().isShowing());
        String second = screen.getResources().getStringArray(R.array.push_voice_promt_string)[1];
        int value = screen.getResources().getIntArray(R.array.push_voice_promt_value)[1];
        View prompt = DrawerDeviceJobsTest.find(prompts.getDialog().getWindow().getDecorView(), second);
        ViewCalls.tap(prompt);
        // the doorbell's requests, until the prompt it plays
        SignedInMainScreen.waitFor(() -> {
            String command = commands.poll();
            return command != null && command.contains("&req=play_prompt&value=" + value);
        }, 10000);
    }
}
