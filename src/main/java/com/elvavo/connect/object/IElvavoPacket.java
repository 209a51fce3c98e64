package com.elvavo.connect.object;

import com.elvavo.channel.packet.ElvavoPacketError;

/**
 * A packet as the connection layer hands it to its listeners: IQs, presences and messages.
 */
public interface IElvavoPacket {

    String getPacketID();

    String getFrom();

    String getTo();

    /**
     * @return the error carried by the packet, or null when it has none
     */
    ElvavoPacketError getPacketError();

    /**
     * Time in milliseconds to wait for the answer to this packet.
     */
    void setCustomTimeout(long millis);
}
