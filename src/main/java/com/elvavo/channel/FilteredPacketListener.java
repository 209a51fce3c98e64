/*
 * Converts raw Smack packets into IElvavoPacket form and hands them to one listener once an
 * optional filter accepts them. The registry keeps one instance per registered listener, and
 * ElvavoChannel's dispatcher calls dispatch on each for every incoming packet, while OnceListener
 * builds a fresh one per reply to reuse the same conversion. Packets that cannot be converted are
 * not delivered.
 */
package com.elvavo.channel;

import com.elvavo.Log;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.ElvavoPacketError;
import com.elvavo.channel.packet.ElvavoPresence;
import com.elvavo.connect.object.IElvavoPacket;
import com.elvavo.connect.object.IElvavoPacketListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.MaaiiSSOPacket;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.sasl.SASLMechanism;

public class FilteredPacketListener {

    private static final String LOG_TAG = "g";

    /**
     * Packet types that may arrive without being IElvavoPacket; they are dropped without an error
     * log.
     */
    private static final Set<Class> passThroughTypes = new HashSet<>();

    static {
        passThroughTypes.add(MaaiiSSOPacket.class);

        passThroughTypes.add(SASLMechanism.Success.class);
        passThroughTypes.add(SASLMechanism.SASLFailure.class);
        passThroughTypes.add(SASLMechanism.Challenge.class);
        passThroughTypes.add(SASLMechanism.Response.class);
    }

    /**
     * Public and non-final, so the listener and filter can be swapped after construction; dispatch
     * reads them on each call.
     */
    public IElvavoPacketListener listener;
    public PacketFilter filter;

    public FilteredPacketListener(IElvavoPacketListener listener, PacketFilter filter) {
        this.listener = listener;
        this.filter = filter;
    }

    /**
     * A null filter accepts every packet. Presence and Message are wrapped; packets that already
     * implement IElvavoPacket, including IQ subclasses, are passed as they are, because that check
     * comes before the IQ check. Any other IQ is wrapped. Returns true only when the listener was
     * called.
     */
    public boolean dispatch(String id, Packet packet) {
        boolean accepted = false;
        if (filter == null || filter.accept(packet)) {
            final IElvavoPacket processee;
            if (packet instanceof Presence) {
                processee = new ElvavoPresence((Presence) packet);
            } else if (packet instanceof Message) {
                processee = new MessagePacket((Message) packet);
            } else if (packet instanceof IElvavoPacket) {
                processee = (IElvavoPacket) packet;
            } else if (packet instanceof IQ) {
                processee = new ElvavoIQ((IQ) packet);
            } else {
                // Known non-IElvavoPacket types are dropped silently; anything else is reported
                boolean passThrough = false;
                // isInstance makes subclasses of the listed types match as well.
                final Iterator i = passThroughTypes.iterator();
                while (i.hasNext()) {
                    final Class c = (Class) i.next();
                    if (c.isInstance(packet)) {
                        passThrough = true;
                        break;
                    }
                }
                if (!passThrough) {
                    Log.e(LOG_TAG, "The packet is not IElvavoPacket, need to implement: " + packet.getPacketID());
                }
                processee = null;
            }

            if (processee != null) {
                listener.process(id, processee);
                accepted = true;
            }
        }

        return accepted;
    }

    /**
     * Read-only IElvavoPacket view of a Message, built through Packet's constructor from the
     * message; setCustomTimeout and toXML throw UnsupportedOperationException, so it cannot be
     * given a timeout or serialized back to XML.
     */
    private static class MessagePacket extends Packet implements IElvavoPacket {
        @Override
        public ElvavoPacketError getPacketError() {
            // Converts the Smack error when present; a message without one yields null, so
            // sendIQ's timeout check passes over it.
            XMPPError error = getError();
            return error == null ? null : new ElvavoPacketError(error);
        }

        @Override
        public void setCustomTimeout(long timeout) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String toString() {
            // Prints only the packet id rather than the message content.
            return getPacketID();
        }

        @Override
        public CharSequence toXML() {
            throw new UnsupportedOperationException();
        }

        private MessagePacket(Message message) {
            super(message);
        }
    }
}
