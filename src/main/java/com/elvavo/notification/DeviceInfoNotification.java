/*
 * Turns a device-info push into a device record and its JSON text. getDevice copies named
 * attributes one-to-one into a new MUMSDevice on each call, and genMessageBody serializes that
 * record with the mapper held by the instance. If serialization fails, the body is null. The
 * content type is always json.
 */
package com.elvavo.notification;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.Log;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.json.ElvavoJson;
import com.elvavo.management.messages.MUMSDevice;

import javax.annotation.Nonnull;

public class DeviceInfoNotification extends BasePushNotification {
    private static final String logTag = DeviceInfoNotification.class.getSimpleName();

    private ObjectMapper objectMapper;

    public DeviceInfoNotification(@Nonnull PushNotificationPayload notification) {
        this(notification, ElvavoJson.objectMapperWithNonNull());
    }

    /**
     * Package-visible constructor that lets code in this package supply the mapper used by
     * genMessageBody; the public constructor passes ElvavoJson.objectMapperWithNonNull().
     */
    DeviceInfoNotification(PushNotificationPayload input, ObjectMapper originalMapper) {
        super(input);
        objectMapper = originalMapper;
    }

    public MUMSDevice getDevice() {
        MUMSDevice device = new MUMSDevice();

        device.setId(notification.getString("deviceIdentifier", null));
        device.setApplicationIdentifier(notification.getString("applicationIdentifier", null));
        device.setOs_version(notification.getString("osVersion", null));
        device.setDevice_model(notification.getString("deviceModel", null));
        device.setPlatform(notification.getString("platform", null));
        device.setIp(notification.getString("ip", null));
        device.setWeb_browser(notification.getString("webBrowser", null));

        device.setCountry(notification.getString("country", null));
        device.setCity(notification.getString("city", null));

        // The registration timestamp fills the last-seen field, and a missing or non-numeric value
        // becomes 0.
        device.setLast_seen_timestamp(notification.getLong("registrationTimestamp", null, 0));

        return device;
    }

    @Override
    public String genMessageBody() {
        try {
            return objectMapper.writeValueAsString(getDevice());
        } catch (JsonProcessingException e) {
            // The failure is only logged, so callers see null as the body.
            Log.e(logTag, "Failed to gen message body", e);
        }

        return null;
    }

    @Nonnull
    @Override
    public IM800Message.MessageContentType getMessageType() {
        return IM800Message.MessageContentType.json;
    }
}
