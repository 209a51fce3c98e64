/*
 * File message notification whose content type is fixed once in the constructor from the
 * notification type and the "mime" attribute. Ephemeral pushes map to ephemeral content. Otherwise
 * the text before the first slash of the MIME type is looked up by name among the content types,
 * with file as the default. The body is the parent's message text.
 */
package com.elvavo.notification;

import com.elvavo.chat.message.IM800Message;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FileNotification extends MessageNotification {
    private IM800Message.MessageContentType messageType;

    public FileNotification(@Nonnull PushNotificationPayload notification) {
        super(notification);
        if (notification.getNotificationType() == ElvavoPushNotificationType.IncomingEphemeral ||
                notification.getNotificationType() == ElvavoPushNotificationType.IncomingEphemeralSocial) {
            messageType = IM800Message.MessageContentType.ephemeral;
        } else {
            String mimeType = getMime();
            if (mimeType == null) {
                messageType = IM800Message.MessageContentType.file;
            } else {
                String[] parts = mimeType.split("/");
                // For "image/png" the lookup name is "image". valueOf matches only an exact
                // constant name, and any name without a match, including the empty string from ""
                // or "/x", lands in the catch and yields file.
                mimeType = parts[0];

                try {
                    messageType = IM800Message.MessageContentType.valueOf(mimeType);
                } catch (IllegalArgumentException e) {
                    messageType = IM800Message.MessageContentType.file;
                }
            }
        }
    }

    public String getFileName() {
        return notification.getString("file_name", null);
    }

    public String getExp() {
        return notification.getString("exp", null);
    }

    public String getMime() {
        return notification.getString("mime", null);
    }

    /**
     * A missing or non-numeric size gives 0.
     */
    public long getSize() {
        return notification.getLong("size", null, 0);
    }

    public String getFileUrl() {
        return notification.getString("file_url", null);
    }

    public String getThumbnailCid() {
        return notification.getString("tn_cid", null);
    }

    @Nullable
    @Override
    public String genMessageBody() {
        return getMessage();
    }

    @Nonnull
    @Override
    public IM800Message.MessageContentType getMessageType() {
        // The value is cached at construction, so later attribute changes on the payload do not
        // alter it.
        return messageType;
    }
}
