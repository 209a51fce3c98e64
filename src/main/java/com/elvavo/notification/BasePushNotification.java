/*
 * Wraps a PushNotificationPayload and forwards the raw type, the parsed notification type and the
 * attribute map to it, while subclasses read their own typed fields through the shared
 * package-visible payload field.
 */
package com.elvavo.notification;

import java.util.Map;

public abstract class BasePushNotification implements NotificationContent {
    PushNotificationPayload notification;

    BasePushNotification(PushNotificationPayload notification) {
        this.notification = notification;
    }

    @Override
    public ElvavoPushNotificationType getNotificationType() {
        return notification.getNotificationType();
    }

    @Override
    public String getType() {
        return notification.getType();
    }

    @Override
    public Map getNotificationAttributes() {
        return notification.getNotificationAttributes();
    }
}
