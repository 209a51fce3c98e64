package com.elvavo.connect.object;

import com.elvavo.channel.packet.ElvavoIQ;

/**
 * Answer to an IQ sent through the channel: complete gets the result IQ with the id of the
 * request, error gets an IQ of type ERROR (a server error, a timeout or a connection error).
 */
public interface ElvavoIQCallback {

    void complete(String packetId, ElvavoIQ response);

    void error(ElvavoIQ response);
}
