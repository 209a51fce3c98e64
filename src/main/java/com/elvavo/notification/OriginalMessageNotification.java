/*
 * Chat notification about an original message whose id comes from "orig_id" rather than "id". It
 * reports normal content and produces no body.
 */
package com.elvavo.notification;

import com.elvavo.chat.message.IM800Message;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OriginalMessageNotification extends ChatNotificationBase  {

    public OriginalMessageNotification(@Nonnull PushNotificationPayload notification) {
        super(notification);
    }

    @Nonnull
    @Override
    public IM800Message.MessageContentType getMessageType() {
        return IM800Message.MessageContentType.normal;
    }


    @Override
    public String getId() {
        return notification.getString("orig_id", null);
    }

    @Nullable
    @Override
    public String genMessageBody() {
        return null;
    }
}
