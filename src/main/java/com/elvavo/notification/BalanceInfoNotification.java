/*
 * Typed read view over a push payload that carries balance details. It also has a no-argument
 * constructor that builds a fresh payload stamped with the BalanceInfo type code.
 */
package com.elvavo.notification;

import com.elvavo.chat.message.IM800Message.MessageContentType;

import javax.annotation.Nonnull;

public class BalanceInfoNotification extends BasePushNotification {

    public BalanceInfoNotification(@Nonnull PushNotificationPayload payload) {
        super(payload);
    }

    public double getBalance() {
        return notification.getDouble("balance", null, 0.0);
    }

    public int getCurrency() {
        return notification.getInt("currency", null, 0);
    }

    public String getExpirationDate() {
        return notification.getString("expirationDate", null);
    }

    /**
     * The status getters fall back to -1 rather than 0, so an absent status stays distinct from a
     * status of zero; balance and currency fall back to zero.
     */
    public int getAccountStatus() {
        return notification.getInt("accountStatus", null, -1);
    }

    public int getCreditStatus() {
        return notification.getInt("creditStatus", null, -1);
    }

    @Override
    @Nonnull
    public MessageContentType getMessageType() {
        return MessageContentType.push;
    }

    @Override
    public String genMessageBody() {
        return null;
    }

    /**
     * Sets the type on the new payload right after super so that the payload is tagged as
     * BalanceInfo from the start.
     */
    public BalanceInfoNotification(){
        super(new PushNotificationPayload());
        notification.setType(ElvavoPushNotificationType.BalanceInfo.getType());
    }
}
