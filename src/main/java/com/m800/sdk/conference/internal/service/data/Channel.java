/*
 * Holds one channel's direction and type strings as Jackson reads them from the "direction" and
 * "type" keys; Channels converts them into enum values.
 */
package com.m800.sdk.conference.internal.service.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Channel {
    private String mDirection;
    private String mType;

    public String getDirection() {
        return mDirection;
    }

    public String getType() {
        return mType;
    }

    @JsonProperty("direction")
    public void setDirection(String direction) {
        mDirection = direction;
    }

    @JsonProperty("type")
    public void setType(String type) {
        mType = type;
    }
}
