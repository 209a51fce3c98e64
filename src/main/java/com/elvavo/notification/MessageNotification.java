/*
 * Plain chat message whose body is the "message" attribute, or "msg" when "message" is absent,
 * reported as normal content. Subclasses change the content type, and the ephemeral subclass drops
 * the body.
 */
package com.elvavo.notification;

import com.elvavo.chat.message.IM800Message;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MessageNotification extends ChatNotificationBase {

    public MessageNotification(@Nonnull PushNotificationPayload notification) {
        super(notification);
    }

    @Nullable
    @Override
    public String genMessageBody() {
        return getMessage();
    }

    @Nonnull
    @Override
    public IM800Message.MessageContentType getMessageType() {
        return IM800Message.MessageContentType.normal;
    }

    public String getMessage() {
        return notification.getString("message", "msg");
    }
}
