/*
 * Ephemeral chat message that exposes data, cid and time-to-live attributes and reports ephemeral
 * content. Unlike its parent, it produces no message body.
 */
package com.elvavo.notification;

import com.elvavo.chat.message.IM800Message;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EphemeralNotification extends MessageNotification {

    public EphemeralNotification(@Nonnull PushNotificationPayload notification) {
        super(notification);
    }

    public String getData() {
        return notification.getString("data", null);
    }

    public String getCid() {
        return notification.getString("cid", null);
    }

    /**
     * Time to live of the ephemeral message
     */
    public int getTtl() {
        // A missing or non-integer "ttl" yields 0.
        return notification.getInt("ttl", null, 0);
    }

    @Nonnull
    @Override
    public IM800Message.MessageContentType getMessageType() {
        return IM800Message.MessageContentType.ephemeral;
    }

    @Nullable
    @Override
    public String genMessageBody() {
        // Overrides the parent's message-text body, so callers always get null here.
        return null;
    }
}
