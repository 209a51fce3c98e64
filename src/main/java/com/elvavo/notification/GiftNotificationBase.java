/*
 * Base for gift notifications that renders a rich JSON message with the payload body as text, an
 * in-app store link, and the "icon" attribute as the image URL. The instance's mapper serializes
 * it, and a failure returns null. The content type is always json.
 */
package com.elvavo.notification;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.Log;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.json.ElvavoJson;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class GiftNotificationBase extends BasePushNotification {

    ObjectMapper objectMapper;

    public GiftNotificationBase(@Nonnull PushNotificationPayload notification) {
        this(notification, ElvavoJson.objectMapperWithNonNull());
    }

    /**
     * Package-visible constructor that lets code in this package choose the mapper; the public one
     * uses ElvavoJson.objectMapperWithNonNull().
     */
    GiftNotificationBase(PushNotificationPayload input, ObjectMapper originalMapper) {
        super(input);
        objectMapper = originalMapper;
    }

    public String getItem() {
        return notification.getString("item", null);
    }

    public String getIcon() {
        return notification.getString("icon", null);
    }

    @Nullable
    @Override
    public String genMessageBody() {
        RichMessageContent body = new RichMessageContent();
        body.setText(notification.getBody());
        String item = getItem();
        body.setLink(item == null ? "inapp://store/" : "inapp://store/store_detail/?itemid=" + item);
        body.setImageUrl(getIcon());

        try {
            return objectMapper.writeValueAsString(body);
        } catch (JsonProcessingException e) {
            Log.e("Error on creating GiftNotification message body", e);
        }
        return null;
    }

    @Nonnull
    @Override
    public IM800Message.MessageContentType getMessageType() {
        return IM800Message.MessageContentType.json;
    }
}
