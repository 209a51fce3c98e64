/*
 * Room-named event that carries a list of participant media channels.
 */
package com.m800.sdk.conference.internal.event;

import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class ParticipantListEvent extends NamedEvent {
    private List participants = new ArrayList();

    public ParticipantListEvent(String roomId, List<MediaChannelInfo> list) {
        super(roomId);
        // Copies the given list; a null list throws NullPointerException.
        participants.addAll(list);
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<MediaChannelInfo> getParticipants() {
        return participants;
    }
}
