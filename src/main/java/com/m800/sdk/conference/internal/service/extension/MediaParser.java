/*
 * Parses conference extensions found under the "media" element into group events.
 */
package com.m800.sdk.conference.internal.service.extension;

public class MediaParser extends MessageExtensionParser {
    @Override
    protected String getElementName() {
        return "media";
    }
}
