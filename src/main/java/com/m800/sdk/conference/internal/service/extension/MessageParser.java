package com.m800.sdk.conference.internal.service.extension;

import com.m800.sdk.conference.internal.event.Event;
import com.elvavo.chat.message.ElvavoMessage;

/**
 * One parser per extension element. Null means the message holds nothing for this parser.
 */
public interface MessageParser {
    /**
     * Parse a ElvavoMessage and return an instance of Event
     * @param   message     message to parse
     * @return              Parsed {@link com.m800.sdk.conference.internal.event.Event} instance if the
     *                      packet extension exists; otherwise, null is returned.
     */
    Event parse(ElvavoMessage message);

}
