/*
 * Sent-gift notification, built either from a received payload or, with no arguments, from an
 * empty payload typed as GiftSent.
 */
package com.elvavo.notification;

import javax.annotation.Nonnull;

public class GiftSentNotification extends GiftNotificationBase {

    public GiftSentNotification(@Nonnull PushNotificationPayload notification) {
        super(notification);
    }

    public GiftSentNotification() {
        super(new PushNotificationPayload());
        notification.setType(ElvavoPushNotificationType.GiftSent.getType());
    }
}
