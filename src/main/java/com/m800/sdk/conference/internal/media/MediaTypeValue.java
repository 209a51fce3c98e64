/*
 * Maps the integer media-type codes 0 (AUDIO) and 1 (VIDEO) to and from the mediachannel
 * MediaTypeValue of the same name. ParticipantMediaStoreImpl puts these codes in its mediaType
 * delete filters.
 */
package com.m800.sdk.conference.internal.media;

public enum MediaTypeValue {
    AUDIO(0, com.m800.sdk.conference.internal.mediachannel.MediaTypeValue.AUDIO),
    VIDEO(1, com.m800.sdk.conference.internal.mediachannel.MediaTypeValue.VIDEO);
    private final int value;
    private final com.m800.sdk.conference.internal.mediachannel.MediaTypeValue mediaType;

    MediaTypeValue(int value, com.m800.sdk.conference.internal.mediachannel.MediaTypeValue mediaType) {
        this.value = value;
        this.mediaType = mediaType;
    }

    public int getValue() {
        return value;
    }

    public com.m800.sdk.conference.internal.mediachannel.MediaTypeValue getMediaType() {
        return mediaType;
    }

    /**
     * Returns null for a code with no constant, such as 2.
     */
    public static MediaTypeValue fromValue(int value) {
        MediaTypeValue[] values = values();
        for (MediaTypeValue type : values) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * Throws IllegalArgumentException when no constant carries the given type, for example null.
     */
    public static int toValue(com.m800.sdk.conference.internal.mediachannel.MediaTypeValue type) {
        MediaTypeValue[] vals = values();
        for (MediaTypeValue mediaTypeValue : vals) {
            if (mediaTypeValue.mediaType == type) {
                return mediaTypeValue.value;
            }
        }
        throw new IllegalArgumentException("no matching mediaType, but why?");
    }
}
