/*
 * Builds a rich JSON message for a new-joiner push from the payload's embedded elements. Text,
 * image and link elements fill one RichMessageContent, which the instance's mapper serializes. A
 * missing element list or a serialization failure yields null, and the content type is always
 * json. The no-argument constructor creates an empty payload typed as NewJoiner.
 */
package com.elvavo.notification;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.Log;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.json.ElvavoJson;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NewJoinerNotification extends BasePushNotification {

    private ObjectMapper objectMapper;

    public NewJoinerNotification(@Nonnull PushNotificationPayload notification) {
        this(notification, ElvavoJson.objectMapperWithNonNull());
    }

    NewJoinerNotification(PushNotificationPayload input, ObjectMapper originalMapper) {
        super(input);
        objectMapper = originalMapper;
    }

    @Nullable
    @Override
    public String genMessageBody() {
        List<EmbeddedJsonElement> elements = notification.getElements();
        // A null list gives no body, but an empty list still produces serialized JSON for an empty
        // RichMessageContent.
        if (elements == null) return null;

        RichMessageContent body = new RichMessageContent();

        for (EmbeddedJsonElement element : elements) {
            EmbeddedJsonElement.Type type = element.getType();
            if (type == null) {
                continue;
            }
            String value = element.getValue();

            // Each setter overwrites, so when several elements share a type the last one wins;
            // types other than these three are ignored.
            switch (type) {
                case text:
                    body.setText(value);
                    break;

                case image:
                    // Image elements marked as href go to the URL field; otherwise the value is
                    // stored as inline image data.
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

    public NewJoinerNotification() {
        super(new PushNotificationPayload());
        notification.setType(ElvavoPushNotificationType.NewJoiner.getType());
    }
}
