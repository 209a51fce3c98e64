package com.galtaza.demo2.firebase.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.events.NewEventPushedEvent;
import com.galtaza.demo2.host.HostTestRunner;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push arriving through Firebase Cloud Messaging: the app's messaging service, started as
 * Android starts it, shows the notification and tells the open screens of the new event.
 */
@RunWith(HostTestRunner.class)
public class FcmPushJobTest {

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
}
