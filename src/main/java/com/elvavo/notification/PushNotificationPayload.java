/*
 * Holds a raw push notification: its type string, body, embedded elements and attributes, with the
 * attribute list flattened into a name-to-value map. Typed getters look up a key, fall back to an
 * alternate key, and convert the string, returning the caller's default when it is missing or
 * cannot be parsed. setType keeps the parsed notification type in step with the raw type string.
 */
package com.elvavo.notification;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.management.messages.dto.MUMSAttribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class PushNotificationPayload implements NotificationContent{

    private String type;
    private String body;
    private List<MUMSAttribute> attributes;

    private ElvavoPushNotificationType notificationType;
    private List<EmbeddedJsonElement> elements;
    private Map<String, String> notificationAttributes = new HashMap<>();

    double getDouble(String key, String altKey, double def) {
        String value = getString(key, altKey);
        // Double.valueOf throws NullPointerException rather than NumberFormatException on null, so
        // the null check must come before parsing.
        if (value == null) {
            return def;
        }
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int getInt(String key, String altKey, int def) {
        String value = getString(key, altKey);
        // A missing value also lands here because Integer.valueOf(null) throws
        // NumberFormatException; "12" gives 12, and "12.5" gives def.
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    long getLong(String key, String altKey, long def) {
        String value = getString(key, altKey);
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    String getString(String key, String altKey) {
        String value = notificationAttributes.get(key);
        // The alternate key is tried only when the primary key is absent, so a present but empty
        // primary value wins.
        if (value == null && altKey != null) {
            value = notificationAttributes.get(altKey);
        }
        return value;
    }

    List<EmbeddedJsonElement> getElements() {
        return elements;
    }

    boolean getBoolean(String key, String altKey, boolean def) {
        String value = getString(key, altKey);

        if (value == null) {
            return def;
        } else {
            // Only "true" or "false" in any letter case count; "yes" or "1" return def.
            if ("true".equalsIgnoreCase(value)) {
                return true;
            } else if ("false".equalsIgnoreCase(value)) {
                return false;
            } else {
                return def;
            }
        }
    }

    @Override
    public String genMessageBody() {
        return getBody();
    }

    public List<MUMSAttribute> getAttributes() {
        return this.attributes;
    }

    public String getBody() {
        return this.body;
    }

    @Nonnull
    @JsonIgnore
    public IM800Message.MessageContentType getMessageType() {
        return IM800Message.MessageContentType.normal;
    }

    public Map<String, String> getNotificationAttributes() {
        // Returns the live map, so changes made by callers show up in every later lookup.
        return notificationAttributes;
    }

    public ElvavoPushNotificationType getNotificationType() {
        return this.notificationType;
    }

    public String getType() {
        return this.type;
    }

    @JsonIgnore
    public void setAttribute(@Nonnull String key, @Nonnull String value) {
        notificationAttributes.put(key, value);
    }

    public void setAttributes(List<MUMSAttribute> attributes) {
        this.attributes = attributes;

        if (attributes != null) {
            //Convert message attributes to key-value pair
            for (MUMSAttribute mumsAttribute : attributes) {
                // Entries are added on top of what the map already holds, and a repeated name
                // keeps the last value.
                notificationAttributes.put(mumsAttribute.getName(), mumsAttribute.getValue());
            }
        }
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setElements(List<EmbeddedJsonElement> elements) {
        this.elements = elements;
    }

    public void setType(String type) {
        this.type = type;

        // A null type leaves the previously parsed notification type in place.
        if (type != null) {
            this.notificationType = ElvavoPushNotificationType.fromString(type);
        }
    }
}
