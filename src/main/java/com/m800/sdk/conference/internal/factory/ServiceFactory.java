/*
 * Creates parsers for conference traffic, a new instance per call. Two methods return message
 * parsers and one returns a presence parser.
 */
package com.m800.sdk.conference.internal.factory;

import com.m800.sdk.conference.internal.service.extension.JoinedParser;
import com.m800.sdk.conference.internal.service.extension.MediaParser;
import com.m800.sdk.conference.internal.service.extension.MessageParser;
import com.m800.sdk.conference.internal.service.presence.MemberPresenceParser;
import com.m800.sdk.conference.internal.service.presence.PresenceParser;

public class ServiceFactory {
    /**
     * Typed as MessageParser, so callers see only that interface.
     */
    public MessageParser newJoinedParser() {
        return new JoinedParser();
    }

    public MessageParser newMediaParser() {
        return new MediaParser();
    }

    /**
     * Returns a MemberPresenceParser typed as PresenceParser, despite the method's name.
     */
    public PresenceParser newMediaService() {
        return new MemberPresenceParser();
    }
}
