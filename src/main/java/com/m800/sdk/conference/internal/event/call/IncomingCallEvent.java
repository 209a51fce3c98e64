package com.m800.sdk.conference.internal.event.call;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.conference.internal.SbcInfo;

import java.util.EnumSet;
import java.util.Set;

/**
 * An incoming conference call of the room, with the SBC to connect to and the offered media.
 */
public class IncomingCallEvent extends CallEvent {
    private Set<IM800CallSession.Media> media;
    private SbcInfo participants;

    public IncomingCallEvent(String roomId, String conferenceId, SbcInfo participants, Set<IM800CallSession.Media> media) {
        super(roomId, conferenceId);
        this.participants = participants;
        this.media = EnumSet.copyOf(media);
    }

    public Set<IM800CallSession.Media> getMedia() {
        return EnumSet.copyOf(media);
    }

    public SbcInfo getParticipants() {
        return participants;
    }
}
