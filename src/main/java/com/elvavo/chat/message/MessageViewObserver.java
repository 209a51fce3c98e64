/*
 * Relays database changes and incoming chat-state elements to registered view listeners, grouped
 * by room id, with a null key for listeners that want every room. The single instance registers
 * itself in a static block for chat message, media item and SMS rows. onManagedObjectChanged turns
 * each such change into a normal, status-changed, media or SMS callback. notifyElementReceived
 * also stores the latest element per room and sender in a MessageElementCache, which getElement
 * and getElements read back and clearCache empties. Listener sets are copied under the object
 * lock, and the callbacks run after the lock is released.
 */
package com.elvavo.chat.message;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.common.collect.Maps;
import com.elvavo.Log;
import com.elvavo.chat.packet.element.MessageTypeExtension;
import com.elvavo.connect.object.IMessageViewListener;
import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.DBSmsMessage;
import com.elvavo.database.ElvavoTable;
import com.elvavo.database.ManagedObject;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.MediaItem;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

public class MessageViewObserver implements ManagedObjectContext.ManagedObjectListener {
    private static final String TAG = "b";
    private static final MessageViewObserver instance;
    /**
     * Maps a room id to its listener set; the null key holds the global listeners, which a HashMap
     * permits.
     */
    private final Map listenersByKey;
    private MessageElementCache cache;

    static {
        instance = new MessageViewObserver();
        ManagedObjectContext.registerManagedObjectListener(ElvavoTable.ChatMessage, instance);
        ManagedObjectContext.registerManagedObjectListener(ElvavoTable.MediaItem, instance);
        ManagedObjectContext.registerManagedObjectListener(ElvavoTable.SmsMessage, instance);
    }

    private MessageViewObserver() {
        listenersByKey = Maps.newHashMap();
        cache = new MessageElementCache();
    }

    public static MessageViewObserver getInstance() {
        return instance;
    }

    /**
     * A null event marks the media/SMS path, where chatMessageRecord is null. Chat message changes
     * always pass Normal or StatusChanged, and the record's direction picks the incoming or
     * outgoing callback.
     */
    private void notifyListeners(ChatMessageRecord chatMessageRecord, MediaItem mediaItem, DBSmsMessage smsMessage, IMessageViewListener.MessageEvent event, String roomId) {
        Set<IMessageViewListener> listeners ;
        synchronized (this) {
            Set roomListeners = (Set)this.listenersByKey.get(roomId);
            if (roomListeners != null) {
                // Copying the set lets listeners add or remove themselves during the callbacks
                // below without altering the set being iterated, and lets the lock be released
                // before calling out.
                roomListeners = new HashSet(roomListeners);
                Set globalListeners = (Set)this.listenersByKey.get(null);
                if (globalListeners != null) {
                    // A listener registered both for this room and globally appears once in the
                    // merged set, so it is called once.
                    roomListeners.addAll(globalListeners);
                }
                listeners = roomListeners;
            } else {
                Set globalListeners = (Set)this.listenersByKey.get(null);
                listeners = globalListeners != null ? new HashSet<IMessageViewListener>(globalListeners) : null;
            }
        }
        if (listeners != null) {
            for(IMessageViewListener messageViewListener :listeners) {
                if (event == null) {
                    messageViewListener.onSmsMessageEvent(mediaItem, smsMessage);
                } else if (chatMessageRecord.getDirection() == IM800Message.MessageDirection.INCOMING) {
                    messageViewListener.onMessageEvent(chatMessageRecord, event);
                } else {
                    messageViewListener.onOutgoingMessage(chatMessageRecord, event);
                }
            }
        }
    }

    private boolean isStatusChange(ChatMessageRecord chatMessageRecord) {
        // Only a lone status change counts: if status and one other value changed together, the
        // event stays Normal.
        return chatMessageRecord.getNumberOfValuesChanged() == 1 && chatMessageRecord.isValueChanged("status");
    }

    private boolean isReadReceipt(ChatMessageRecord chatMessageRecord) {
        // True when recipientRead changed, either alone or as one of exactly two changed values.
        return (chatMessageRecord.getNumberOfValuesChanged() == 2 && chatMessageRecord.isValueChanged("recipientRead")) || (chatMessageRecord.getNumberOfValuesChanged() == 1 && chatMessageRecord.isValueChanged("recipientRead"));
    }

    public void clearCache() {
        this.cache.clear();
    }

    @Override
    public void onManagedObjectChanged(ManagedObject managedObject) {
        if (managedObject instanceof ChatMessageRecord) {
            ChatMessageRecord chatMessageRecord = (ChatMessageRecord)managedObject;
            IMessageViewListener.MessageEvent event = IMessageViewListener.MessageEvent.Normal;
            // A record whose only change is recipientRead, or recipientRead plus one other value,
            // is reported as StatusChanged; any other change is reported as Normal.
            if (isStatusChange(chatMessageRecord) || isReadReceipt(chatMessageRecord)) {
                Log.d(TAG, "message status changed");
                event = IMessageViewListener.MessageEvent.StatusChanged;
            }
            notifyListeners(chatMessageRecord, null, null, event, chatMessageRecord.getRoomId());
        } else if (managedObject instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem)managedObject;
            // Media items and SMS rows whose messageId changed are not reported to listeners.
            if (!mediaItem.isValueChanged("messageId")) {
                notifyListeners(null, mediaItem, null, null, mediaItem.getRoomId());
            }
        } else if (managedObject instanceof DBSmsMessage) {
            DBSmsMessage smsMessage = (DBSmsMessage)managedObject;
            if (!smsMessage.isValueChanged("messageId")) {
                notifyListeners(null, null, smsMessage, null, smsMessage.getRoomId());
            }
        }
    }

    /**
     * Passing a null room id first removes the listener from every room, so it ends up only in the
     * global set. A non-null room id adds the listener without removing its other registrations.
     */
    public synchronized void addListener(@Nonnull IMessageViewListener messageViewListener, @Nullable String roomId) {
        if (roomId == null) {
            removeListener(messageViewListener);
        }
        Set set = (Set)this.listenersByKey.get(roomId);
        if (set == null) {
            set = new HashSet();
            this.listenersByKey.put(roomId, set);
        }
        set.add(messageViewListener);
    }

    void notifyElementReceived(ElvavoMessage elvavoMessage, String roomId) {
        MessageTypeExtension messageTypeExtension = elvavoMessage.getChatStateElement();
        // Nothing is cached or sent unless the room id is non-empty and the message has a
        // chat-state element.
        if (!TextUtils.isEmpty(roomId) && messageTypeExtension != null) {
            Set<IMessageViewListener> listeners;
            synchronized (this) {
                Set roomListeners = (Set)this.listenersByKey.get(roomId);
                if (roomListeners != null) {
                    roomListeners = new HashSet(roomListeners);
                    Set globalListeners = (Set)this.listenersByKey.get(null);
                    if (globalListeners != null) {
                        roomListeners.addAll(globalListeners);
                    }
                    listeners = roomListeners;
                } else {
                    Set globalListeners = (Set)this.listenersByKey.get(null);
                    listeners = globalListeners != null ? new HashSet<IMessageViewListener>(globalListeners) : null;
                }
            }
            if (listeners != null) {
                // The cache is updated only when at least one listener exists, so elements that
                // arrive while no listener is registered are not kept for getElement.
                this.cache.put(roomId, elvavoMessage.getFrom(), messageTypeExtension);
                for(IMessageViewListener messageViewListener :listeners) {
                    messageViewListener.onChatMessageEvent(roomId, elvavoMessage.getFrom(), messageTypeExtension);
                }
            }
        }
    }

    public synchronized void removeListener(@Nonnull IMessageViewListener messageViewListener) {
        // Removal leaves emptied sets in the map, and addListener reuses them.
        for (Set listeners : (Collection<Set>) this.listenersByKey.values()) {
            listeners.remove(messageViewListener);
        }
    }

    public MessageTypeExtension getElement(String roomId, String from) {
        return this.cache.get(roomId, from);
    }

    /**
     * Returns a copy of the cached elements for the room, keyed by sender, or an empty map if none
     * was cached.
     */
    public Map<String, MessageTypeExtension> getElements(String roomId) {
        return this.cache.getAll(roomId);
    }
}
