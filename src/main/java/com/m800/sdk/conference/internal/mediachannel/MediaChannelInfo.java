/*
 * Holds one media channel as an internal type and direction pair, built from the two enums or from
 * an SDK channel. It turns back into an SDK channel only when both parts have SDK counterparts.
 * equals and hashCode compare both enum fields, so instances behave as value keys in sets and
 * maps.
 */
package com.m800.sdk.conference.internal.mediachannel;

import com.m800.sdk.conference.M800ConferenceMediaChannel;
import com.m800.sdk.conference.M800ConferenceMediaDirection;
import com.m800.sdk.conference.M800ConferenceMediaType;

public class MediaChannelInfo {
    private final MediaTypeValue mediaType;
    private final MediaDirectionType direction;

    /**
     * Each SDK value is looked up in its enum table. fromSdkType and fromSdkDirection return null
     * when no entry maps to that SDK value.
     */
    public MediaChannelInfo(M800ConferenceMediaChannel mediaChannel) {
        this(MediaTypeValue.fromSdkType(mediaChannel.getM800ConferenceMediaType()),
                MediaDirectionType.fromSdkDirection(mediaChannel.getM800ConferenceMediaDirection()));
    }

    public MediaChannelInfo(MediaTypeValue mediaType, MediaDirectionType direction) {
        this.mediaType = mediaType;
        this.direction = direction;
    }

    public MediaTypeValue getMediaType() {
        return mediaType;
    }

    public MediaDirectionType getDirection() {
        return direction;
    }

    /**
     * Returns null when either enum has no SDK counterpart, for example VIDEO (null SDK type) or
     * NONE (null SDK direction). MediaChannelConverter.toSdkChannels skips such null results.
     */
    public M800ConferenceMediaChannel toMediaChannel() {
        M800ConferenceMediaType type = this.mediaType.getSdkType();
        M800ConferenceMediaDirection direction = this.direction.getSdkDirection();
        if(type == null || direction == null) {
            return null;
        }

        return new M800ConferenceMediaChannel(type, direction);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaChannelInfo that = (MediaChannelInfo) o;

        if (mediaType != that.mediaType) return false;
        return direction == that.direction;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination of the two enum hashes. It stays consistent
        // with equals because both use the same two fields.
        int result = mediaType.hashCode();
        result = 31 * result + direction.hashCode();
        return result;
    }
}
