/*
 * Template for message parsers: a subclass supplies only an element name. parse looks that element
 * up in the message and turns a ConferenceExtension into a ChatRoomGroupEvent.
 */
package com.m800.sdk.conference.internal.service.extension;

import com.m800.sdk.conference.internal.event.ChatRoomGroupEvent;
import com.m800.sdk.conference.internal.event.Event;
import com.m800.sdk.conference.internal.service.packet.ConferenceExtension;
import com.elvavo.chat.message.ElvavoMessage;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Parses a conference extension found under the element name chosen by the subclass, in the
 * "urn:elvavo:conference" namespace.
 */
abstract public class MessageExtensionParser implements MessageParser {
    /**
     * Element name passed to getExtension; each subclass shown returns a fixed literal.
     */
    abstract protected String getElementName();

    @Override
    public Event parse(ElvavoMessage message) {
        PacketExtension packetExtension = message.getExtension(getElementName(), "urn:elvavo:conference");
        // instanceof is false both for a missing extension (null) and for any other extension
        // class, so both cases return null.
        if (packetExtension instanceof ConferenceExtension) {
            ConferenceExtension extension = (ConferenceExtension)packetExtension;
            return new ChatRoomGroupEvent(extension.getConferenceId(),
                    extension.getVersion(), extension.getChannels2(), extension.getMemberChannels());
        } else {
            return null;
        }
    }
}
