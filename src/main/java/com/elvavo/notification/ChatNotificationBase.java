/*
 * Base for chat-style notifications that pulls room, thread, timestamps, ids and an optional
 * location out of the payload's attributes. Group detection and the jid and thread lookups fall
 * back to the "room" attribute, and malformed coordinates become null instead of throwing.
 */
package com.elvavo.notification;

import android.text.TextUtils;

import com.elvavo.Log;
import com.elvavo.chat.packet.element.GeolocExtension;

public abstract class ChatNotificationBase extends BasePushNotification {
    private static final String tag = ChatNotificationBase.class.getSimpleName();

    ChatNotificationBase(PushNotificationPayload notification) {
        super(notification);
    }

    public String getRoom() {
        return notification.getString("room", null);
    }

    /**
     * True when "is_group" is "true" in any letter case, or when "thread" (or "g") holds a
     * non-empty string, so a thread attribute alone marks a group message.
     */
    public boolean isGroupMessage() {
        return notification.getBoolean("is_group", null, false) ||
                !TextUtils.isEmpty(notification.getString("thread", "g"));
    }

    public String getTimestamp() {
        return notification.getString("ts", null);
    }

    public String getRid() {
        return notification.getString("rid", null);
    }

    public String getPrevRid() {
        return notification.getString("prev_rid", null);
    }

    public String getId() {
        return notification.getString("id", null);
    }

    public String getJidOrRoom() {
        // Prefers "jid", then "j", and only then "room"; the result is null when all three are
        // absent.
        String jid = notification.getString("jid", "j");
        if (jid == null)
            jid = getRoom();

        return jid;
    }

    public String getThreadOrRoom() {
        String thread = notification.getString("thread", "g");
        if (thread == null)
            thread = getRoom();

        return thread;
    }

    public GeolocExtension getLocation() {
        String lat = notification.getString("lat", null);
        String lon = notification.getString("lon", null);

        // Both coordinates must be present and non-empty; Double.valueOf also accepts forms like
        // "1e2", and any value it cannot parse is logged and yields null.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon))
            return null;

        try {
            double latitude = Double.valueOf(lat);
            double longitude = Double.valueOf(lon);
            return new GeolocExtension(latitude, longitude);
        } catch (NumberFormatException e) {
            //Invalid value
            Log.e(tag, "Invalid location! lat=" + lat + " lon=" + lon);
        }
        return null;
    }
}
