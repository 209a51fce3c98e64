/*
 * Package-private M800CustomResponse that CustomRequestManagerImpl builds from an ElvavoResponse.
 * The constructor reads the sender, the child-element attributes and the JSON payload once, and
 * the getters return those stored values.
 */
package com.m800.sdk.custom.impl;

import com.google.common.base.MoreObjects;
import com.m800.sdk.custom.M800CustomResponse;
import com.elvavo.channel.packet.ElvavoResponse;

import java.util.Map;

class CustomResponseImpl extends M800CustomResponse {

    private String from;

    private Map attributes;

    private String payload;

    CustomResponseImpl(ElvavoResponse response) {
        from = response.getFrom();
        attributes = response.getChildElementAttributes();
        payload = response.getJson();
    }

    @Override
    public Map getAttributes() {
        return attributes;
    }

    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public String getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        // Guava's MoreObjects helper renders the class name together with all three fields.
        return MoreObjects.toStringHelper(this)
                .add("from", from)
                .add("attributes", attributes)
                .add("payload", payload)
                .toString();
    }
}
