/*
 * While started, listens for push notifications through IM800Management and converts each into at
 * most one internal event on the EventBus. Five NotificationHandler instances are built once in
 * the constructor. For each push they are tried in the set's iteration order until one returns a
 * non-null event. start and stop toggle the listener registration, and the started flag guards
 * against a double add or remove.
 */
package com.m800.sdk.conference.internal.service;

import com.m800.sdk.IM800Management;
import com.m800.sdk.conference.internal.ConferenceConfig;
import com.m800.sdk.conference.internal.event.Event;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.service.notification.CallAnsweredHandler;
import com.m800.sdk.conference.internal.service.notification.CallIncomingHandler;
import com.m800.sdk.conference.internal.service.notification.CallMissedHandler;
import com.m800.sdk.conference.internal.service.notification.CallTerminatedHandler;
import com.m800.sdk.conference.internal.service.notification.NotificationHandler;
import com.m800.sdk.conference.internal.service.notification.SessionClosedHandler;
import com.m800.sdk.notification.M800PushNotification;

import java.util.HashSet;
import java.util.Set;

public class ConferenceNotificationManager {

    private final static String TAG = "b";

    private boolean started;

    private Logger2 logger;

    private EventBus eventBus;

    private IM800Management management;

    private PushNotificationListener pushNotificationListener;

    private ConferenceConfig config;

    /**
     * A raw HashSet, so the order in which handlers are tried is not their insertion order and is
     * not specified. Each element is cast to NotificationHandler when used.
     */
    private Set notificationHandlers;

    public ConferenceNotificationManager(IM800Management management, EventBus eventBus,
                                         ConferenceConfig config, Logger2 logger) {
        this.eventBus = eventBus;
        this.logger = logger;
        pushNotificationListener = new PushNotificationListener();
        this.management = management;
        this.config = config;

        notificationHandlers = new HashSet();

        notificationHandlers.add(new CallIncomingHandler());
        notificationHandlers.add(new CallTerminatedHandler());
        notificationHandlers.add(new SessionClosedHandler());
        notificationHandlers.add(new CallAnsweredHandler());
        notificationHandlers.add(new CallMissedHandler());
    }

    public void start() {
        // The flag keeps repeated start calls from registering the same listener twice.
        if (!started) {
            started = true;
            management.addPushNotificationListener(pushNotificationListener);
        }
    }

    public void stop() {
        if (started) {
            started = false;
            management.removePushNotificationListener(pushNotificationListener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    void handlePushNotification(M800PushNotification notification) {
        logger.debug(TAG, "pushNotification:" + notification.getBody());

        // The first handler that produces an event wins.
        for (Object o : notificationHandlers) {
            NotificationHandler notificationHandler = (NotificationHandler) o;
            // A handler that throws is logged and skipped, and the loop moves on to the next one,
            // so one throwing handler does not stop the rest.
            try {
                Event event = notificationHandler.handle(notification);
                if (event != null) {
                    eventBus.post(event);
                    break;
                }
            } catch (Exception e) {
                logger.logException(TAG, e);
            }
        }
    }

    private class PushNotificationListener implements IM800Management.M800PushNotificationListener {
        @Override
        public boolean onPushNotification(M800PushNotification notification) {
            // The handlers run on whichever thread delivers this callback, and then false is
            // returned.
            handlePushNotification(notification);
            return false;
        }
    }

}
