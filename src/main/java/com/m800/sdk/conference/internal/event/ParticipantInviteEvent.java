/*
 * Room-named event that records who invited, plus the invited participants' media channels.
 */
package com.m800.sdk.conference.internal.event;

import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class ParticipantInviteEvent extends NamedEvent {
    private String inviter;
    private List participants = new ArrayList();

    public ParticipantInviteEvent(String roomId, String inviter, List<MediaChannelInfo> list) {
        super(roomId);
        this.inviter = inviter;
        // Copies the given list; a null list throws NullPointerException.
        participants.addAll(list);
    }

    public String getInviter() {
        return inviter;
    }

    /**
     * Returns the internal list itself, so a caller's changes alter this event's data.
     */
    public List<MediaChannelInfo> getParticipants() {
        return participants;
    }
}
