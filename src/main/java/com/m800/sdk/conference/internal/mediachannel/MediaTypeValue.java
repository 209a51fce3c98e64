/*
 * Maps media types between the wire strings "audio" and "video" and the SDK media type enum. Only
 * AUDIO has an SDK counterpart. Lookups return the first match in declaration order, or null.
 */
package com.m800.sdk.conference.internal.mediachannel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.sdk.conference.M800ConferenceMediaType;

public enum MediaTypeValue {
    AUDIO("audio", M800ConferenceMediaType.AUDIO),
    /**
     * VIDEO carries no SDK type, so toMediaChannel returns null for video channels.
     */
    VIDEO("video", null);

    private final String value;
    private final M800ConferenceMediaType sdkType;

    MediaTypeValue(String value, M800ConferenceMediaType sdkType) {
        this.value = value;
        this.sdkType = sdkType;
    }

    public String getValue() { return value; }

    public M800ConferenceMediaType getSdkType() { return sdkType; }

    /**
     * Case-insensitive, so "AUDIO" and "audio" both give AUDIO. A null or unknown string gives
     * null.
     */
    public static MediaTypeValue fromValue(@Nullable String sdk) {
        MediaTypeValue result = null;
        if(sdk != null) {
            for (MediaTypeValue item : MediaTypeValue.values()) {
                if (item.getValue().compareToIgnoreCase(sdk) == 0) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Reference comparison, so a null argument matches VIDEO, whose SDK type is null.
     */
    public static MediaTypeValue fromSdkType(@NonNull M800ConferenceMediaType sdkType) {
        MediaTypeValue result = null;
        for(MediaTypeValue item: MediaTypeValue.values()) {
            if(item.getSdkType() == sdkType) {
                result = item;
                break;
            }
        }
        return result;
    }
}
