/*
 * Keeps the latest MessageTypeExtension seen from each sender, grouped under an outer key, in two
 * levels of ArrayMap. put creates the inner map on first use and replaces any earlier entry for
 * the same sender. get returns null and getAll returns an empty map for unknown keys rather than
 * failing.
 */
package com.elvavo.chat.message;

import androidx.collection.ArrayMap;

import com.elvavo.chat.packet.element.MessageTypeExtension;

import java.util.Map;

public class MessageElementCache {
    private final Map elementsByMessage;

    private static class ElementMap {
        private final Map elementsByKey;

        ElementMap() {
            this.elementsByKey = new ArrayMap();
        }

        MessageTypeExtension get(String from) {
            return (MessageTypeExtension)elementsByKey.get(from);
        }

        void put(String from, MessageTypeExtension extension) {
            elementsByKey.put(from, extension);
        }
    }

    public MessageElementCache() {
        elementsByMessage = new ArrayMap();
    }

    public void clear() {
        elementsByMessage.clear();
    }

    public void put(String eventId, String from, MessageTypeExtension extension) {
        if (!elementsByMessage.containsKey(eventId)) {
            elementsByMessage.put(eventId, new ElementMap());
        }
        ((ElementMap)elementsByMessage.get(eventId)).put(from, extension);
    }

    public MessageTypeExtension get(String eventId, String from) {
        if (elementsByMessage.containsKey(eventId)) {
            return ((ElementMap)elementsByMessage.get(eventId)).get(from);
        }
        return null;
    }

    /**
     * Returns a fresh copy, so callers can change the result without touching the cache, and later
     * puts do not show up in it.
     */
    public Map<String, MessageTypeExtension> getAll(String eventId) {
        Map arrayMap = new ArrayMap();
        if (elementsByMessage.containsKey(eventId)) {
            arrayMap.putAll(((ElementMap)elementsByMessage.get(eventId)).elementsByKey);
        }
        return arrayMap;
    }
}
