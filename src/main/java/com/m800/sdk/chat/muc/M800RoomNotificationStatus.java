/*
 * Maps notification status strings to enum constants and back through getValue.
 */
package com.m800.sdk.chat.muc;

public enum M800RoomNotificationStatus {
    ON("on"),
    OFF("off"),
    SILENT("silent");

    String value;

    M800RoomNotificationStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matching is case-sensitive, and null or unknown text, such as "Silent", falls back to ON.
     */
    public static M800RoomNotificationStatus fromAttribute(final String attributeValue) {
        for (M800RoomNotificationStatus status : values()) {
            if (status.getValue().equals(attributeValue)) {
                return status;
            }
        }

        return ON;
    }
}
