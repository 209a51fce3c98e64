/*
 * Received-gift notification that can also parse its "applying" attribute as a JSON ServerApplying
 * object, using the inherited mapper.
 */
package com.elvavo.notification;

import com.elvavo.Log;
import com.elvavo.channel.packet.store.dto.ServerApplying;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GiftReceivedNotification extends GiftNotificationBase {

    public GiftReceivedNotification(@Nonnull PushNotificationPayload notification) {
        super(notification);
    }

    @Nullable
    public ServerApplying getApplying() {
        String applying = notification.getString("applying", null);

        // An absent attribute returns null without parsing, and any parse exception is logged and
        // also returns null.
        if (applying == null) return null;
        try {
            return objectMapper.readValue(applying, ServerApplying.class);
        } catch (Exception e) {
            Log.e("Get notification applying failed!", e);
        }
        return null;
    }

    public GiftReceivedNotification() {
        // Starts from an empty payload; setType also derives the GiftReceived notification type.
        super(new PushNotificationPayload());
        notification.setType(ElvavoPushNotificationType.GiftReceived.getType());
    }
}
