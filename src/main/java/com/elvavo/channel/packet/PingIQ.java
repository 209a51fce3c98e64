package com.elvavo.channel.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * XMPP ping (XEP-0199). PingProvider parses the server's ping into one; the channel answers with
 * a new one carrying the ping's packet id, which is a result IQ without a child element (the
 * pong).
 */
public class PingIQ extends ElvavoIQ {

    public PingIQ() {
        setType(IQ.Type.RESULT);
    }

    @Override
    public String getChildElementXML() {
        return null;
    }
}
