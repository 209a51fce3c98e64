/*
 * Database-row model holding one conference media channel as integer mediaType and direction
 * columns. The media package's MediaTypeValue and StreamDirectionValue translate between those
 * integers and the mediachannel types. applyDescriptor writes a MediaChannelInfo into the row, and
 * getDescriptor rebuilds one from it. Subclasses add their owning key (room or participant).
 */
package com.m800.sdk.conference.internal.media.model;

import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.mediachannel.MediaDirectionType;
import com.m800.sdk.conference.internal.media.MediaTypeValue;
import com.m800.sdk.conference.internal.media.StreamDirectionValue;
import com.m800.sdk.conference.internal.media.table.ConferenceChannelTable;
import com.elvavo.database.M800Table;
import com.elvavo.database.ManagedObject;

public class ConferenceChannelBase extends ManagedObject {
    /**
     * The table this row belongs to. Subclasses keep their own reference and override getTable as
     * well.
     */
    private M800Table table;

    public ConferenceChannelBase(M800Table table) {
        this.table = table;
    }

    /**
     * Writes both columns, so a later getDescriptor returns the same media type and direction.
     */
    public void applyDescriptor(MediaChannelInfo mediaChannelInfo) {
        setMediaType(mediaChannelInfo.getMediaType());
        setDirection(mediaChannelInfo.getDirection());
    }

    public MediaChannelInfo getDescriptor() {
        // Reads each column with -1 as the default when no value is present.
        MediaTypeValue mediaTypeValue = MediaTypeValue.fromValue(readInteger(ConferenceChannelTable.MEDIA_TYPE_COLUMN, -1));

        StreamDirectionValue streamDirectionValue = StreamDirectionValue.fromValue(readInteger(ConferenceChannelTable.DIRECTION_COLUMN, -1));

        // If either integer cannot be converted, the method returns null instead of a half-filled
        // descriptor.
        if (mediaTypeValue != null && streamDirectionValue != null) {
            com.m800.sdk.conference.internal.mediachannel.MediaTypeValue mediaType = mediaTypeValue.getMediaType();
            MediaDirectionType directionType = streamDirectionValue.getDirection();
            return new MediaChannelInfo(mediaType, directionType);
        } else {
            return null;
        }
    }

    @Override
    public M800Table getTable() {
        return table;
    }

    /**
     * Uses the mediachannel MediaTypeValue and stores its integer form through the media package
     * converter of the same simple name.
     */
    public void setMediaType(com.m800.sdk.conference.internal.mediachannel.MediaTypeValue conferenceMediaType) {
        write(ConferenceChannelTable.MEDIA_TYPE_COLUMN, MediaTypeValue.toValue(conferenceMediaType));
    }

    public void setDirection(MediaDirectionType mediaDirectionType) {
        write(ConferenceChannelTable.DIRECTION_COLUMN, StreamDirectionValue.toValue(mediaDirectionType));
    }
}
