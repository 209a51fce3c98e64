package com.android.appkit.eventbus;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

/**
 * The application's event bus: activities, presenters and plugin controllers register here and
 * post their events through it.
 */
public class EventBusController {

    private final EventBus eventBus = EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registering an object twice is ignored.
     */
    public void registerSubscriber(Object subscriber) {
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public void unregisterSubscriber(Object subscriber) {
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    public void postEvent(Object event) {
        eventBus.post(event);
    }

    public void postStickyEvent(Object event) {
        eventBus.postSticky(event);
    }

    /**
     * Posts the event on the main thread after the delay.
     */
    public void postEventDelayed(final Object event, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                eventBus.post(event);
            }
        }, delayMillis);
    }

    public <T> T getStickyEvent(Class<T> eventType) {
        return eventBus.getStickyEvent(eventType);
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        return eventBus.removeStickyEvent(eventType);
    }
}
