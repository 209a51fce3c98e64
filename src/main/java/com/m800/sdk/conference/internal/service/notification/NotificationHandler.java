/*
 * Turns one push notification into a conference Event; BaseNotificationHandler returns null for
 * types it does not own.
 */
package com.m800.sdk.conference.internal.service.notification;

import com.m800.sdk.conference.internal.event.Event;
import com.m800.sdk.notification.M800PushNotification;

public interface NotificationHandler {
    Event handle(M800PushNotification notification);
}
