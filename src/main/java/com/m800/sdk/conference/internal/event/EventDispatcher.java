/*
 * Routes each event to at most one Handler2, looked up by the event's exact runtime class.
 */
package com.m800.sdk.conference.internal.event;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EventDispatcher {
    /**
     * Maps each event class to its HandlerEntry; registering a class again replaces the earlier
     * handler.
     */
    private Map handlers = new HashMap();

    public <Type extends Event> void register(Class<Type> type, Handler2<Type> handler) {
        handlers.put(type, new HandlerEntry(type, handler));
    }

    public void dispatch(Event event) {
        // The lookup uses the exact class, so a handler registered for NamedEvent never receives a
        // ChatRoomEvent. Events with no exact match are dropped silently.
        HandlerEntry handlerEntry = (HandlerEntry) handlers.get(event.getClass());
        if (handlerEntry != null) {
            handlerEntry.invoke(event);
        }
    }

    /**
     * Matches with isInstance, so it also counts handlers for supertypes. With only a NamedEvent
     * handler, a ChatRoomEvent gives true here, yet dispatch delivers it to no handler.
     */
    public boolean hasHandler(Event event) {
        for (Class cls : (Set<Class>) handlers.keySet()) {
            if (cls.isInstance(event)) {
                return true;
            }
        }
        return false;
    }

    private static class HandlerEntry {
        private Class type;

        private Handler2 handler;

        HandlerEntry(Class type, Handler2 handler) {
            this.type = type;
            this.handler = handler;
        }

        /**
         * The cast throws ClassCastException for an event of another type. Entries reached through
         * dispatch always match the event's class, so the cast succeeds there.
         */
        void invoke(Event event) {
            handler.handle((Event) type.cast(event));
        }
    }
}
