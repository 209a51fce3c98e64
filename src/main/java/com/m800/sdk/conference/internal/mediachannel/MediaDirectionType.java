/*
 * Maps media directions between the wire strings "none", "sendrecv" and "recvonly" and the SDK
 * direction enum. Both lookups scan values() in declaration order and return the first match, or
 * null.
 */
package com.m800.sdk.conference.internal.mediachannel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.sdk.conference.M800ConferenceMediaDirection;

public enum MediaDirectionType {
    /**
     * NONE has no SDK direction, so a channel with this direction cannot become an SDK channel.
     */
    NONE("none", null),
    SEND_RECEIVE("sendrecv", M800ConferenceMediaDirection.SEND_RECEIVE),
    RECEIVE_ONLY("recvonly", M800ConferenceMediaDirection.RECEIVE_ONLY);

    private final String value;
    private final M800ConferenceMediaDirection sdkDirection;

    MediaDirectionType(String value, M800ConferenceMediaDirection sdkDirection) {
        this.value = value;
        this.sdkDirection = sdkDirection;
    }

    public String getValue() { return value; }

    public M800ConferenceMediaDirection getSdkDirection() { return sdkDirection; }

    /**
     * Matching ignores case, so "SendRecv" resolves to SEND_RECEIVE. A null or unrecognised string
     * gives null.
     */
    public static MediaDirectionType fromValue(@Nullable String sdk) {
        MediaDirectionType result = null;
        if(sdk != null) {
            for (MediaDirectionType item : MediaDirectionType.values()) {
                if (item.getValue().compareToIgnoreCase(sdk) == 0) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Compares by reference. A null argument matches NONE, the first entry whose SDK direction is
     * null.
     */
    public static MediaDirectionType fromSdkDirection(@NonNull M800ConferenceMediaDirection sdkDirection) {
        MediaDirectionType result = null;
        for(MediaDirectionType item: MediaDirectionType.values()) {
            if(item.getSdkDirection() == sdkDirection) {
                result = item;
                break;
            }
        }
        return result;
    }
}
