/*
 * Turns a promotional-welcome push into rich JSON. Text, image and link elements from the payload
 * fill one RichMessageContent, which the instance's mapper serializes. Null elements or any
 * serialization exception give a null body, and the content type is always json. The
 * package-visible constructor lets code in this package supply its own mapper; the public one uses
 * ElvavoJson.objectMapperWithNonNull().
 */
package com.elvavo.notification;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.Log;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.json.ElvavoJson;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PromotionalWelcomeNotification extends BasePushNotification {

    private ObjectMapper objectMapper;

    public PromotionalWelcomeNotification(@Nonnull PushNotificationPayload notification) {
        this(notification, ElvavoJson.objectMapperWithNonNull());
    }

    PromotionalWelcomeNotification(PushNotificationPayload input, ObjectMapper originalMapper) {
        super(input);
        objectMapper = originalMapper;
    }

    @Nullable
    @Override
    public String genMessageBody() {
        List<EmbeddedJsonElement> elements = notification.getElements();
        // Only a null list returns early; an empty list serializes an empty RichMessageContent.
        if (elements == null) return null;

        RichMessageContent body = new RichMessageContent();

        for (EmbeddedJsonElement element : elements) {
            EmbeddedJsonElement.Type type = element.getType();
            // Elements without a type are skipped rather than causing a failure.
            if (type == null) {
                continue;
            }
            String value = element.getValue();

            // Later elements of the same type overwrite earlier values, and other types fall
            // through unused.
            switch (type) {
                case text:
                    body.setText(value);
                    break;

                case image:
                    // isHref chooses between an image URL and inline image data for the same
                    // value.
                    if (element.isHref()) {
                        body.setImageUrl(value);
                    } else {
                        body.setImageData(value);
                    }
                    break;

                case link:
                    body.setLink(value);
                    break;
            }
        }

        try {
            return objectMapper.writeValueAsString(body);
        } catch (Exception e) {
            Log.e("Failed to write value!", e);
        }

        return null;
    }

    @Nonnull
    @Override
    public IM800Message.MessageContentType getMessageType() {
        return IM800Message.MessageContentType.json;
    }

    public PromotionalWelcomeNotification() {
        super(new PushNotificationPayload());
        notification.setType(ElvavoPushNotificationType.PromotionalWelcome.getType());
    }
}
