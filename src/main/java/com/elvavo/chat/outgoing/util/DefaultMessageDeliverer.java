/*
 * Sends an outgoing message on the connection's channel with a receipt timeout chosen by content
 * type, and forwards the packet error of the reply packet to a ReceiptListener. Failures to send
 * are not reported through the listener: a missing channel, or a send code other than NO_ERROR,
 * becomes an exception thrown from deliver.
 */
package com.elvavo.chat.outgoing.util;

import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.XmppChannel;
import com.elvavo.channel.packet.ElvavoPacketError;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.outgoing.exception.M800DeliverMessageException;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.object.IElvavoPacket;
import com.elvavo.connect.object.IElvavoPacketListener;
import com.elvavo.type.ElvavoError;

public class DefaultMessageDeliverer implements MessageDeliverer {
    private ElvavoConnection connection;

    public DefaultMessageDeliverer(ElvavoConnection connection) {
        this.connection = connection;
    }

    @Override
    public void deliver(final ElvavoMessage elvavoMessage, final ReceiptListener listener) throws M800DeliverMessageException {
        // Media content gets 30 seconds and all other content gets 10; the value is stored in
        // milliseconds, so a media message ends up with 30000.
        int timeout = elvavoMessage.getContentType().isMediaType() ? 30 : 10;
        elvavoMessage.setCustomTimeout(timeout*1000);

        elvavoMessage.getMessageId();

        int code;
        final ElvavoChannel channel = this.getChannel();
        // With no connection or no channel, nothing is sent and the listener is never called; the
        // code below turns NOT_CONNECTED_SERVER into the thrown exception.
        if (channel == null) {
            code = ElvavoError.NOT_CONNECTED_SERVER.code();
        } else {
            code = channel.sendMessage(elvavoMessage, new IElvavoPacketListener() {
                @Override
                public void process(String id, IElvavoPacket packet) {
                    ElvavoPacketError packetError = packet.getPacketError();
                    // The listener gets the original message, so it can read the id and custom
                    // timeout, together with the reply's packet error.
                    listener.onReceipt(elvavoMessage, packetError);
                }
            });
        }

        if (ElvavoError.NO_ERROR.code() != code)
            throw new M800DeliverMessageException(code);
    }

    protected XmppChannel getChannel() {
        return (connection == null) ? null : (connection.getChannel());
    }
}
