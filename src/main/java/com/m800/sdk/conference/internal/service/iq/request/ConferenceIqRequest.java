/*
 * Wraps a ConferenceRequestBody as an Elvavo request whose IQ type, child namespace and child
 * element name all come from the body, so the GET and SET body subclasses decide the packet's
 * shape.
 */
package com.m800.sdk.conference.internal.service.iq.request;

import androidx.annotation.NonNull;

import com.elvavo.channel.packet.ElvavoRequest;

public class ConferenceIqRequest extends ElvavoRequest {

    private ConferenceRequestBody body;

    public ConferenceIqRequest(@NonNull ConferenceRequestBody body) {
        super(body);

        setType(body.getIqType());
        this.body = body;
    }

    @Override
    protected String getChildNameSpace() {
        return body.getNameSpace();
    }

    @Override
    protected String getChildType() {
        return body.getRequestType();
    }

    @Override
    public String getRecipient() {
        return null;
    }

}
