package com.elvavo.connect.object;

/**
 * Receives the packets that pass the filter it was registered with.
 */
public interface IElvavoPacketListener {

    void process(String packetId, IElvavoPacket packet);
}
