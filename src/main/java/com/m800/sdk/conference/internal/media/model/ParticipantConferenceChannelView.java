/*
 * Read model over the ParticipantConferenceChannelView SQL view. It adds the joined participant's
 * roomId and jid to the inherited channel data.
 */
package com.m800.sdk.conference.internal.media.model;

import com.m800.sdk.conference.internal.media.table.ParticipantConferenceChannelTable;
import com.m800.sdk.conference.internal.media.table.ParticipantConferenceChannelViewTable;

public class ParticipantConferenceChannelView extends ConferenceChannelBase {
    public ParticipantConferenceChannelView(ParticipantConferenceChannelViewTable participantConferenceChannelViewTable) {
        super(participantConferenceChannelViewTable);
    }

    /**
     * Reads the column by its literal name from the view. Because the view uses a LEFT JOIN, this
     * and getJid can be null when no participant row matches.
     */
    public String getRoomId() {
        return read("roomId");
    }

    public String getJid() {
        return read("jid");
    }

    public long getParticipantId() {
        return readLong(ParticipantConferenceChannelTable.PARTICIPANT_ID_COLUMN);
    }
}
