package com.elvavo.chat.packet;

import com.elvavo.channel.packet.ElvavoIQ;

/**
 * Base XMPP chat API
 *
 */
abstract class ChatRequest extends ElvavoIQ {
}
