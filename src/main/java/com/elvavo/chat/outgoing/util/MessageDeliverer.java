package com.elvavo.chat.outgoing.util;

import com.elvavo.channel.packet.ElvavoPacketError;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.outgoing.exception.M800DeliverMessageException;

public interface MessageDeliverer {
    /**
     * Receives the packet error from the reply, or null when the reply carries none.
     */
    interface ReceiptListener {
        void onReceipt(ElvavoMessage message, ElvavoPacketError error);
    }

    /**
     * Asynchronously send message to server
     * @throws M800DeliverMessageException if failed to deliver message
     */
    void deliver(ElvavoMessage elvavoMessage, ReceiptListener listener) throws M800DeliverMessageException;
}
