package com.elvavo.channel.packet.filter;

import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.ElvavoPresence;
import com.elvavo.chat.message.ElvavoMessage;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * Implements a filter for XMPP packet collectors
 *
 */
public final class ElvavoPacketTypeFilter implements PacketFilter {

    private Class type;

    /**
     * Creates a new packet type filter that only accepts packets of a certain type.
     *
     * @param type the type of packets that will pass the filter.
     */
    public ElvavoPacketTypeFilter(Class<?> type) {
        this.type = type;
    }

    @Override
    public boolean accept(Packet packet) {
    	// A null type lets every packet through.
    	if (type == null)
    		return true;
    	
    	// Original XMPP behavior
    	boolean accepted = type.isInstance(packet);
    	
    	// Accepting MaaiPresence
    	if (!accepted && ElvavoPresence.class.isAssignableFrom(type)) {
    		if (packet instanceof Presence)
    		{
    			accepted = true;
    		}
    	} else if (!accepted && ElvavoMessage.class.isAssignableFrom(type)) {
    		if (packet instanceof Message)
    		{
    			accepted = true;
    		}
    	} else if (!accepted && ElvavoIQ.class.isAssignableFrom(type)) {
    		if (packet instanceof IQ)
    		{
    			accepted = true;
    		}
    	}
    	
        return accepted;
    }

    public Class<?> getType() {
        return type;
    }
}
