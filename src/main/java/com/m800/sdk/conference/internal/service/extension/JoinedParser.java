/*
 * Parses conference extensions found under the "joined" element into group events.
 */
package com.m800.sdk.conference.internal.service.extension;

public class JoinedParser extends MessageExtensionParser {
    @Override
    protected String getElementName() {
        return "joined";
    }
}
