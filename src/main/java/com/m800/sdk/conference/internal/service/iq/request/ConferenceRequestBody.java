/*
 * Abstract conference request payload that Jackson serializes with only the group id and an
 * "@type" value; the namespace, child element name and IQ type are marked ignored, so they shape
 * the IQ envelope rather than the JSON.
 */
package com.m800.sdk.conference.internal.service.iq.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.jivesoftware.smack.packet.IQ;

public abstract class ConferenceRequestBody implements Serializable {

    private static final long serialVersionUID = -449468304518262832L;

    private final String mType;

    private final String mGroupId;

    public ConferenceRequestBody(String type, String groupId) {
        mType = type;
        mGroupId = groupId;
    }

    @JsonProperty("groupId")
    public String getGroupId() {
        return mGroupId;
    }

    @JsonIgnore
    public String getNameSpace() {
        return "iq:elvavo:conference";
    }

    @JsonIgnore
    public String getRequestType() {
        return "elvavo-request";
    }

    @JsonProperty("@type")
    public String getType() {
        return mType;
    }

    /**
     * Each subclass picks GET or SET here, and ConferenceIqRequest applies it as the packet type.
     */
    @JsonIgnore
    public abstract IQ.Type getIqType();
}
