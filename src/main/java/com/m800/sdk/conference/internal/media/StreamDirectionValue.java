/*
 * Maps integer stream-direction codes 0, 1 and 2 to and from MediaDirectionType NONE, SEND_RECEIVE
 * and RECEIVE_ONLY.
 */
package com.m800.sdk.conference.internal.media;

import com.m800.sdk.conference.internal.mediachannel.MediaDirectionType;

public enum StreamDirectionValue {
    NONE(0, MediaDirectionType.NONE),
    SEND_RECEIVE(1, MediaDirectionType.SEND_RECEIVE),
    RECEIVE_ONLY(2, MediaDirectionType.RECEIVE_ONLY)
    ;
    private final int value;
    private final MediaDirectionType direction;

    StreamDirectionValue(int value, MediaDirectionType direction) {
        this.value = value;
        this.direction = direction;
    }

    public int getValue() {
        return value;
    }

    public MediaDirectionType getDirection() {
        return direction;
    }

    /**
     * Returns null for a code with no constant, such as 3 or -1, so callers must handle a missing
     * direction.
     */
    public static StreamDirectionValue fromValue(int value) {
        StreamDirectionValue[] streamDirectionValues = StreamDirectionValue.values();
        for (StreamDirectionValue streamDirectionValue : streamDirectionValues) {
            if (streamDirectionValue.value == value) {
                return streamDirectionValue;
            }
        }
        return null;
    }

    /**
     * Throws IllegalArgumentException when no constant carries the direction, for example null or
     * any MediaDirectionType value not listed above.
     */
    public static int toValue(MediaDirectionType direction) {
        StreamDirectionValue[] values = values();
        for (StreamDirectionValue streamDirectionValue : values) {
            if (streamDirectionValue.getDirection() == direction) {
                return streamDirectionValue.getValue();
            }
        }

        throw new IllegalArgumentException("invalid direction!");
    }
}
