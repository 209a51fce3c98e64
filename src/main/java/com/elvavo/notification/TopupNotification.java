/*
 * Top-up push carrying a numeric "topupValue", reported as push content with no body. The empty
 * constructor types the payload as EarnCreditUpdate.
 */
package com.elvavo.notification;

import androidx.annotation.NonNull;

import com.elvavo.chat.message.IM800Message;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TopupNotification extends BasePushNotification {

    public TopupNotification(@NonNull PushNotificationPayload notification) {
        super(notification);
    }

    public double getTopupValue() {
        // A missing or non-numeric value gives 0.0, and "12.5" parses to 12.5.
        return notification.getDouble("topupValue", null, 0);
    }

    @Nonnull
    @Override
    public IM800Message.MessageContentType getMessageType() {
        return IM800Message.MessageContentType.push;
    }

    public TopupNotification() {
        super(new PushNotificationPayload());
        notification.setType(ElvavoPushNotificationType.EarnCreditUpdate.getType());
    }

    @Nullable
    @Override
    public String genMessageBody() {
        return null;
    }
}
