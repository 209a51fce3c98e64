/*
 * Adds two sets of callbacks, channel-event and connection listeners, to the packet listener
 * registry it extends, and reset empties both along with the registry's maps. The copy-on-write
 * sets drop duplicate listeners and allow iteration while others register.
 */
package com.elvavo.channel;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

abstract class ChannelBase extends PacketListenerRegistry {

    private final Set<ChannelCallback> eventListeners = new CopyOnWriteArraySet<>();
    private final Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();

    public void addEventListener(ChannelCallback listener) {
        eventListeners.add(listener);
    }

    @Override
    protected void reset() {
        super.reset();
        eventListeners.clear();
        connectionListeners.clear();
    }

    /**
     * Returns a read-only view of the live set, not a copy, so listeners added later appear in it.
     */
    Collection<ChannelCallback> getEventListeners() {
        return Collections.unmodifiableCollection(eventListeners);
    }

    public Collection<ConnectionListener> getConnectionListeners() {
        return Collections.unmodifiableCollection(connectionListeners);
    }

    public void addConnectionListener(ConnectionListener connectionListener) {
        connectionListeners.add(connectionListener);
    }

    public abstract ServerConfig getConfig();
}
