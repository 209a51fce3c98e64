/*
 * Call notification tied to a thread, read from "thread" or else "g". It is always reported as
 * call content, even for incoming or answered calls.
 */
package com.elvavo.notification;

import com.elvavo.chat.message.IM800Message;

import javax.annotation.Nonnull;

public class ThreadCallNotification extends CallNotification {
    public ThreadCallNotification(@Nonnull PushNotificationPayload notification) {
        super(notification);
    }

    public String getThreadId(){
        return notification.getString("thread", "g");
    }

    @Nonnull
    @Override
    public IM800Message.MessageContentType getMessageType() {
        return IM800Message.MessageContentType.call;
    }
}
