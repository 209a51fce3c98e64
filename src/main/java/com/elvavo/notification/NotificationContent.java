/*
 * Common contract for push contents: the raw and parsed notification type, an optional generated
 * body, a required message content type and the attribute map.
 */
package com.elvavo.notification;

import com.elvavo.chat.message.IM800Message;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface NotificationContent {

    String getType();

    ElvavoPushNotificationType getNotificationType();

    @Nullable
    String genMessageBody();

    @Nonnull
    IM800Message.MessageContentType getMessageType();

    Map<String, String> getNotificationAttributes();
}
