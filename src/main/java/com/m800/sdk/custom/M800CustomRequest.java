package com.m800.sdk.custom;

import java.util.Map;

/**
 * Describes one raw IQ. The destination and type must be non-empty, and the type must be a
 * recognised IQ type, or sending fails with BAD_REQUEST.
 */
public abstract class M800CustomRequest {

    /**
     * @return XMPP IQ packet destination.
     */
    public abstract String getTo();

    /**
     * @return XMPP IQ packet type.
     */
    public abstract String getType();

    /**
     * @return Attributes used to build child element of IQ packet.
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
