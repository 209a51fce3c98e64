/*
 * Conference event carrying a set of media kinds and an SbcInfo, with the conference id stored as
 * the label.
 */
package com.m800.sdk.conference.internal.d.event;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.conference.internal.SbcInfo;

import java.util.EnumSet;
import java.util.Set;

public class MediaEvent extends ConferenceEvent {
    private Set<IM800CallSession.Media> media;
    private SbcInfo participants;

    public MediaEvent(String source, String conferenceId, SbcInfo participants, Set<IM800CallSession.Media> media) {
        super(source, conferenceId);
        this.participants = participants;
        // EnumSet.copyOf throws on a null set, or on an empty set that is not itself an EnumSet.
        this.media = EnumSet.copyOf(media);
    }

    /**
     * Returns a copy, so callers cannot change the event's set; this works even when empty because
     * the field is an EnumSet.
     */
    public Set<IM800CallSession.Media> getMedia() { return EnumSet.copyOf(media); }

    public SbcInfo getParticipants() {
        return participants;
    }
}
