/*
 * Conference notification carried in a joined element. All parsing of the nested conference data
 * is inherited; only the element name differs from MediaExtension.
 */
package com.m800.sdk.conference.internal.service.packet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JoinedExtension extends ConferenceExtension {

    public static final String ELEMENT_JOINED = "joined";

    public JoinedExtension(XmlPullParser xpp) throws XmlPullParserException, IOException {
        super(xpp);
    }

    @Override
    public String getElementName() {
        return ELEMENT_JOINED;
    }
}
