/*
 * Ephemeral chat message that adds a time-to-live to the common message data. The TTL is set from
 * the database view at construction. updateData then applies changed values from a Bundle whose
 * keys are ChatMessageValue names and whose values are strings.
 */
package com.m800.sdk.chat.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.m800.sdk.chat.IM800EphemeralChatMessage;
import com.elvavo.Log;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.database.ChatMessageView;

import java.util.Date;

/**
 * EphemeralChatMessage-Impl of Ephemeral Chat Message.
 */
class EphemeralChatMessage extends ChatMessageBase implements IM800EphemeralChatMessage {

    private final static String LOG_TAG = "k";

    private long ttl;

    EphemeralChatMessage(ChatMessageView message, ChatObjectMapper converter) {
        super(message, converter);
        setTtl(message.getEphemeralTtl());
    }

    private void setTtl(long ttl) {
        this.ttl = ttl;
    }

    @Override
    public long getTTL() {
        return this.ttl;
    }

    /**
     * Invoked to update this object based on values
     * inside the {@link Bundle}
     *
     * @param bundle bundle updated data
     */
    @Override
    public void updateData(Bundle bundle) {
        ChatMessageValue key;
        // Each key is parsed separately: an unknown name is logged and skipped. A value that
        // cannot be parsed is logged, and the remaining keys are still applied.
        for (String keyStr : bundle.keySet()) {
            key = null;
            try {
                key = ChatMessageValue.valueOf(keyStr);
            } catch (IllegalArgumentException e) {
                Log.w(LOG_TAG, "IllegalArgumentException bundle key: " + keyStr);
            }
            if (key == null) {
                continue;
            }
            try {
                String value = bundle.getString(keyStr);
                switch (key) {
                    case Date:
                        // The date arrives as epoch milliseconds in string form. A missing value
                        // or non-numeric text throws and is caught below.
                        setDate(new Date(Long.parseLong(value)));
                        break;
                    case SenderJID:
                        setSenderJID(value);
                        break;
                    case RecipientJID:
                        setRecipientJID(value);
                        break;
                    case Status:
                        // The status string must be an IM800Message.MessageStatus constant name.
                        // It is then mapped to the public status through the shared converter.
                        setStatus(getConverter().toStatus(IM800Message.MessageStatus.valueOf(value)));
                        break;
                    case IsDisplayed:
                        // Only the exact string "1" marks the message as displayed. Anything else,
                        // null included, sets it to not displayed.
                        setDisplayed(TextUtils.equals(value, "1"));
                        break;
                    case EphemeralTTL:
                        setTtl(Long.valueOf(value));
                        break;
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Failed to update data", ex);
            }
        }
    }
}
