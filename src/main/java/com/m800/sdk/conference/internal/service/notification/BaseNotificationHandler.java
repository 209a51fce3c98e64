/*
 * Shared logic for push-notification handlers. handle accepts a notification whose type equals
 * either the full or the short type string, reads the group id and session from its attributes,
 * and passes them to the subclass's create. Any other type yields null.
 */
package com.m800.sdk.conference.internal.service.notification;

import com.m800.sdk.conference.internal.event.Event;
import com.m800.sdk.notification.M800PushNotification;

import java.util.Map;

abstract public class BaseNotificationHandler implements NotificationHandler {
    protected final String fullType;
    protected final String shortType;

    public BaseNotificationHandler(String fullType, String shortType) {
        this.fullType = fullType;
        this.shortType = shortType;
    }

    /**
     * The first argument wins whenever it is non-null, so the long attribute key always takes
     * precedence over the short one.
     */
    protected String valueOrDefault(String currentValue, String defaultValue) {
        return currentValue == null ? defaultValue : currentValue;
    }

    protected abstract Event create(String groupId, String session, Map<String, String> rawAttributes);

    @Override
    public Event handle(M800PushNotification notification) {
        String type = notification.getType();
        Map<String, String> attributes = notification.getAttributes();

        if (type.equals(fullType) || type.equals(shortType)) {
            // Example: attributes {"g": "42"} give groupId "42", because the long key "groupId" is
            // absent.
            String groupId = valueOrDefault(attributes.get("groupId"), attributes.get("g"));
            String session = valueOrDefault(attributes.get("session"), attributes.get("s"));
            return create(groupId, session, attributes);
        }

        // Not handle by this handler
        return null;
    }
}
