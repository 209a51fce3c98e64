/*
 * Buffers ChatRoomGroupEvents per room name in arrival order. Callers can copy a room's pending
 * events, or take them and clear that room. All access to the map is synchronized on the map
 * itself, so enqueue, peek and drain can run from different threads.
 */
package com.m800.sdk.conference.internal.event;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class EventQueue {
    private final Map queues = new HashMap();

    /**
     * The queue key is getName, which for ChatRoomGroupEvent is the room id, so it matches the
     * roomId passed to peekEvents and drainEvents.
     */
    public void enqueue(ChatRoomGroupEvent groupEvent) {
        String name = groupEvent.getName();
        synchronized (queues) {
            // Creates the room's deque on first use.
            if (queues.get(name) == null) {
                queues.put(name, new ArrayDeque());
            }
            ((Queue) queues.get(name)).add(groupEvent);
        }
    }

    /**
     * Returns a copy in FIFO order and leaves the stored queue as it was. An unknown room gives an
     * empty deque.
     */
    public Queue<ChatRoomGroupEvent> peekEvents(String roomId) {
        ArrayDeque arrayDeque = new ArrayDeque();
        synchronized (queues) {
            if (queues.get(roomId) != null) {
                arrayDeque.addAll((Collection) queues.get(roomId));
            }
        }
        return arrayDeque;
    }

    public Queue<ChatRoomGroupEvent> drainEvents(String roomId) {
        ArrayDeque arrayDeque = new ArrayDeque();
        synchronized (queues) {
            if (queues.get(roomId) != null) {
                arrayDeque.addAll((Collection) queues.get(roomId));
                // Removing the entry means the next enqueue for this room starts a new, empty
                // deque.
                queues.remove(roomId);
            }
        }
        return arrayDeque;
    }
}
