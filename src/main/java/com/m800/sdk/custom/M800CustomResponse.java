package com.m800.sdk.custom;

import java.util.Map;

/**
 * Reply to a custom request. The SDK builds it from the response packet.
 */
public abstract class M800CustomResponse {

    /**
     * @return XMPP IQ packet source.
     */
    public abstract String getFrom();

    /**
     * @return Attributes parsed from IQ packet response.
     */
    public abstract Map<String, String> getAttributes();

    /**
     * Payload of XMPP IQ packet.
     *
     * @return {@code null} for no payload.
     */
    public String getPayload() {
        return null;
    }
}
