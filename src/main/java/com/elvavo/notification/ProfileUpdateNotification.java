/*
 * Profile-update push, reported as push content with no message body.
 */
package com.elvavo.notification;

import com.elvavo.chat.message.IM800Message;

import javax.annotation.Nonnull;

public class ProfileUpdateNotification extends BasePushNotification {

    public ProfileUpdateNotification(@Nonnull PushNotificationPayload notification) {
        super(notification);
    }

    @Nonnull
    @Override
    public IM800Message.MessageContentType getMessageType() {
        return IM800Message.MessageContentType.push;
    }

    public ProfileUpdateNotification() {
        super(new PushNotificationPayload());
        // The empty-payload constructor sets the type from the ProfileUpdate alias rather than
        // getType, and setType parses that string into the notification type.
        notification.setType(ElvavoPushNotificationType.ProfileUpdate.getAlias());
    }

    @Override
    public String genMessageBody() {
        return null;
    }
}
