package com.m800.sdk.conference.internal.service.iq.request.set;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.m800.sdk.conference.internal.service.iq.request.ConferenceRequestBody;

import org.jivesoftware.smack.packet.IQ;

/**
 * Base for conference changes. These go out as IQ SET with a "conference-request" child in the
 * jabber:iq:elvavo:conference namespace.
 */
public abstract class SetRequestBody extends ConferenceRequestBody {

    public SetRequestBody(String type, String groupId) {
        super(type, groupId);
    }

    @Override
    @JsonIgnore
    public IQ.Type getIqType() {
        return IQ.Type.SET;
    }

    @Override
    @JsonIgnore
    public String getNameSpace() {
        return "jabber:iq:elvavo:conference";
    }

    @Override
    @JsonIgnore
    public String getRequestType() {
        return "conference-request";
    }

}
