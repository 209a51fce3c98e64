package com.elvavo.channel;

import com.elvavo.type.ElvavoError;

import java.util.Date;

/**
 * Receives channel connection events, the authentication of the channel with the signed-in JID
 * and its time stamp, and channel errors with their message.
 */
public interface ChannelCallback {

    void onChannelConnected(ElvavoChannel ch);

    void onChannelAuthenticated(ElvavoChannel ch, String jid, Date stamp);

    void onChannelError(ElvavoError error, String message);

}
