/*
 * Address-book sync push with the push content type and no body. The no-argument constructor
 * builds an empty payload whose type, through setType, also sets the SyncAddressBook notification
 * type.
 */
package com.elvavo.notification;

import com.elvavo.chat.message.IM800Message;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SyncAddressBookNotification extends BasePushNotification {

    public SyncAddressBookNotification(@Nonnull PushNotificationPayload notification) {
        super(notification);
    }

    @Nonnull
    @Override
    public IM800Message.MessageContentType getMessageType() {
        return IM800Message.MessageContentType.push;
    }

    public SyncAddressBookNotification() {
        super(new PushNotificationPayload());
        notification.setType(ElvavoPushNotificationType.SyncAddressBook.getType());
    }

    @Nullable
    @Override
    public String genMessageBody() {
        return null;
    }
}
