package com.m800.sdk.conference.internal.service.presence;

import com.m800.sdk.conference.internal.event.Event;
import com.elvavo.channel.packet.ElvavoPresence;

/**
 * The conferenceId is supplied by the caller. MemberPresenceParser copies it into the event rather
 * than reading it from the presence.
 */
public interface PresenceParser {

    /**
     * Parse a ElvavoPresence and return an instance of Event if it is related to this handler
     * If no extension data found in presence, return null
     *
     * @param elvavoPresence ElvavoPresence to be parsed
     * @param conferenceId  id of the conference the presence belongs to
     * @return              parsed event, or null
     */
    Event parse(ElvavoPresence elvavoPresence, String conferenceId);
}
