package com.m800.sdk.conference.internal.service.iq.request.get;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.m800.sdk.conference.internal.service.iq.request.ConferenceRequestBody;

import org.jivesoftware.smack.packet.IQ;

/**
 * Base for conference queries. These go out as IQ GET with a "query" child in the
 * urn:elvavo:conference namespace.
 */
public abstract class GetRequestBody extends ConferenceRequestBody {

    public GetRequestBody(String type, String groupId) {
        super(type, groupId);
    }

    @Override
    @JsonIgnore
    public IQ.Type getIqType() {
        return IQ.Type.GET;
    }

    @Override
    @JsonIgnore
    public String getNameSpace() {
        return "urn:elvavo:conference";
    }

    @Override
    @JsonIgnore
    public String getRequestType() {
        return "query";
    }

}
