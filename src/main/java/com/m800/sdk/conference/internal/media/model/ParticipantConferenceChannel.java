/*
 * Media channel row owned by a participant, keyed by the participantId column on top of the shared
 * media type and direction.
 */
package com.m800.sdk.conference.internal.media.model;

import com.m800.sdk.conference.internal.media.table.ParticipantConferenceChannelTable;
import com.elvavo.database.M800Table;

public class ParticipantConferenceChannel extends ConferenceChannelBase {
    /**
     * Same table passed to the base constructor; getTable returns this field.
     */
    public M800Table table;
    public ParticipantConferenceChannel(ParticipantConferenceChannelTable table) {
        super(table);
        this.table = table;
    }

    public long getParticipantId() {
        return readLong(ParticipantConferenceChannelTable.PARTICIPANT_ID_COLUMN);
    }

    @Override
    public M800Table getTable() {
        return table;
    }

    /**
     * The table declares at most one row per media type and participant, and a conflicting insert
     * replaces the old row.
     */
    public void setParticipantId(long j) {
        write(ParticipantConferenceChannelTable.PARTICIPANT_ID_COLUMN, j);
    }
}
