package com.elvavo.channel;

import com.elvavo.type.ElvavoError;

import java.util.Date;

/**
 * Receives channel responses, message receipts with their time stamp, and send errors keyed by
 * packet id.
 */
public interface ChannelCallback {

    void onResponse(ElvavoChannel ch);

    void onMessageReceipt(ElvavoChannel ch, String messageId, Date stamp);

    void onSendError(ElvavoError error, String packetId);

}
