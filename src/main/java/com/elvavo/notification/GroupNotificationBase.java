/*
 * Base for group push notifications that reports push content and produces no message body, so
 * subclasses only add attribute getters over the shared payload.
 */
package com.elvavo.notification;

import com.elvavo.chat.message.IM800Message;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GroupNotificationBase extends BasePushNotification {

    public GroupNotificationBase(@Nonnull PushNotificationPayload notification) {
        super(notification);
    }

    @Nonnull
    @Override
    public IM800Message.MessageContentType getMessageType() {
        return IM800Message.MessageContentType.push;
    }

    @Nullable
    @Override
    public String genMessageBody() {
        return null;
    }
}
