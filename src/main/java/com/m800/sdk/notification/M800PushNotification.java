/*
 * Mutable holder for a push notification's body, type and string attributes, filled and read
 * through plain setters and getters.
 */
package com.m800.sdk.notification;

import java.util.Map;

public class M800PushNotification {
    /**
     * Stored as a raw Map; the getter hands it back unchecked as Map<String, String>.
     */
    private Map attributes;
    private String body;
    private String type;

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getBody() {
        return body;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
