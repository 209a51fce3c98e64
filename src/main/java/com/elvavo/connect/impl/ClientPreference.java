package com.elvavo.connect.impl;

import com.elvavo.Log;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.database.DBSetting;
import com.elvavo.management.messages.dto.MUMSAttribute;
import com.elvavo.management.messages.dto.MUMSPreferenceAttribute;
import com.elvavo.management.messages.enums.AttributeAction;
import com.elvavo.type.ElvavoError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A user preference kept in the settings table under its key, which is also the attribute name
 * the server uses. A value changed on this device stays pending until commitPending has sent it
 * to the server.
 */
public class ClientPreference {
    private static final String TAG = "ClientPreference";

    private static final Set<String> pendingKeys = ConcurrentHashMap.newKeySet();

    private final String key;

    ClientPreference(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return DBSetting.get(key);
    }

    public boolean getBoolean() {
        return Boolean.parseBoolean(getValue());
    }

    public boolean isEnabled() {
        return getBoolean();
    }

    /**
     * Stores the value and marks it to be sent by the next commitPending.
     */
    public void update(String value) {
        DBSetting.set(key, value);
        pendingKeys.add(key);
    }

    /**
     * How the user is told of a call or message: the type's name is the stored value.
     */
    public static class Notification extends ClientPreference {

        public enum NotificationType {
            NONE, SOUND, VIBRATE, BOTH
        }

        Notification(String key) {
            super(key);
        }

        public void setNotificationType(NotificationType type) {
            update(type.name());
        }

        public NotificationType getNotificationType() {
            String value = getValue();
            if (value == null) {
                return NotificationType.BOTH;
            }
            try {
                return NotificationType.valueOf(value);
            } catch (IllegalArgumentException e) {
                return NotificationType.BOTH;
            }
        }
    }

    public interface CommitCallback {
        void onResult(boolean ok);
    }

    /**
     * Stores the preferences the server sent, replacing the local values.
     */
    public static void applyServerAttributes(Collection<MUMSAttribute> attributes) {
        for (MUMSAttribute attribute : attributes) {
            if (attribute.getName() != null) {
                DBSetting.set(attribute.getName(), attribute.getValue());
                pendingKeys.remove(attribute.getName());
            }
        }
    }

    /**
     * Sends the pending values to the server. The callback hears true once the server accepted
     * them (or when nothing was pending), false when they could not be sent.
     */
    public static void commitPending(ElvavoUserConnection connection, final CommitCallback callback) {
        final List<String> keys = new ArrayList<>(pendingKeys);
        if (keys.isEmpty()) {
            callback.onResult(true);
            return;
        }
        List<MUMSPreferenceAttribute> attributes = new ArrayList<>();
        final Map<String, String> sent = new HashMap<>();
        for (String key : keys) {
            String value = DBSetting.get(key);
            sent.put(key, value);
            attributes.add(new MUMSPreferenceAttribute(key, value, AttributeAction.SET));
        }
        int result = connection.updatePreferences(attributes, new ElvavoIQCallback() {
            @Override
            public void complete(String packetId, ElvavoIQ response) {
                for (Map.Entry<String, String> entry : sent.entrySet()) {
                    if (Objects.equals(entry.getValue(), DBSetting.get(entry.getKey()))) {
                        pendingKeys.remove(entry.getKey());
                    }
                }
                callback.onResult(true);
            }

            @Override
            public void error(ElvavoIQ response) {
                callback.onResult(false);
            }
        });
        if (result != ElvavoError.NO_ERROR.code()) {
            Log.w(TAG, "Cannot send pending preferences: " + result);
            callback.onResult(false);
        }
    }
}
