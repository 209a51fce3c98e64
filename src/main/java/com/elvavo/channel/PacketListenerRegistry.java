/*
 * Registry of packet listeners that ElvavoChannel's dispatcher reads on every incoming packet.
 * Adding and removing require a non-null listener and throw NullPointerException otherwise; reset
 * and clearAll empty both maps.
 */
package com.elvavo.channel;

import com.google.common.base.Preconditions;
import com.elvavo.Log;
import com.elvavo.connect.object.IElvavoPacketListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.filter.PacketFilter;

/**
 * Listeners are keyed by the IElvavoPacketListener and wrapped with their filter. Concurrent maps
 * let packets be dispatched while listeners are added or removed.
 */
public abstract class PacketListenerRegistry {
    private static final String LOG_TAG = "f";

    private final Map<IElvavoPacketListener, FilteredPacketListener> pendingListeners = new ConcurrentHashMap<>();
    private final Map<IElvavoPacketListener, FilteredPacketListener> listeners = new ConcurrentHashMap<>();

    public void addListener(IElvavoPacketListener listener, PacketFilter filter) {
        addToMap(listener, filter, listeners);
    }

    public void clearAll() {
        pendingListeners.clear();
        listeners.clear();
    }

    /**
     * Returns the live map, not a copy; iterating a ConcurrentHashMap sees a weakly consistent
     * state while other threads add or remove.
     */
    Map<IElvavoPacketListener, FilteredPacketListener> getListeners() {
        return listeners;
    }

    public void removeListener(IElvavoPacketListener listener) {
        removeFromMap(listener, listeners);
    }

    private void removeFromMap(IElvavoPacketListener listener,
                               Map<IElvavoPacketListener, FilteredPacketListener> maps) {
        // Removing a listener that was never added does nothing.
        Preconditions.checkNotNull(listener, "listener cannot be null");
        if (maps != null) {
            maps.remove(listener);
        }
    }

    private void addToMap(IElvavoPacketListener listener,
                          PacketFilter filter,
                          Map<IElvavoPacketListener, FilteredPacketListener> maps) {
        Preconditions.checkNotNull(listener, "listener cannot be null");
        if (maps != null) {
            // A listener already present keeps its first wrapper and filter; a second add with a
            // different filter is only logged.
            if (maps.containsKey(listener)) {
                Log.d(LOG_TAG, "listener already existed:" + listener.toString());
            } else {
                FilteredPacketListener p = new FilteredPacketListener(listener, filter);
                maps.put(listener, p);
            }
        }
    }

    protected void reset() {
        clearAll();
    }
}
