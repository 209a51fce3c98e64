package com.elvavo.chat.room;

import android.text.TextUtils;

/**
 * Each constant carries its stored property name. smartNotification is stored as
 * "smart-notification", so look up by getPropertyName, not name().
 */
public enum ElvavoChatRoomProperty {
    groupImage("groupImage"),
    groupImageToken("groupImageToken"), // Used to notify the new group image
    theme("theme"), // Used for chat theme
    notification("notification"), // used to set group notification setting
    smartNotification("smart-notification"), // used to set group smart notification setting
    activeInquiryId("activeInquiryId"), // used to store the active inquiry id
    ;

    private String propertyName;

    private ElvavoChatRoomProperty(String p) {
        propertyName = p;
    }

    /**
     * The match is exact and case-sensitive. A null, empty or unknown name returns null.
     */
    public static ElvavoChatRoomProperty fromPropertyName(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (ElvavoChatRoomProperty p : ElvavoChatRoomProperty.values()) {
                if (p.getPropertyName().equals(name)) {
                    return p;
                }
            }
        }

        return null;
    }

    public String getPropertyName() {
        return this.propertyName;
    }
}
