/*
 * Parses a member element in the jabber:client namespace, taking its jid attribute and any
 * channels child as a ChannelsExtension. It is only read, never written, since toXML returns null.
 * The provider discards instances whose jid stays null.
 */
package com.m800.sdk.conference.internal.service.packet;

import com.elvavo.channel.packet.extension.BaseElvavoExtension;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MemberExtension extends BaseElvavoExtension {

    public static final String ELEMENT_MEMBER = "member";
    public static final String ATTRIBUTE_JID = "jid";

    private String jid;
    private ChannelsExtension channels;

    protected MemberExtension(XmlPullParser parser) throws XmlPullParserException, IOException {
        super(parser);
    }

    public String getJid() {
        return jid;
    }

    public ChannelsExtension getChannels() {
        return channels;
    }

    @Override
    public String getElementName() {
        return ELEMENT_MEMBER;
    }

    @Override
    public String getNamespace() {
        return ConferenceExtensionProvider.CLIENT_NAMESPACE;
    }

    @Override
    protected void parseElement(String name, XmlPullParser parser) throws XmlPullParserException, IOException {
        // The member name is matched case-insensitively, unlike the channels name. The nested
        // channels element is passed to the ChannelsExtension parser constructor.
        if (getElementName().equalsIgnoreCase(name)) {
            jid = parser.getAttributeValue(null, ATTRIBUTE_JID);
        } else if (ChannelsExtension.CHANNELS_ELEMENT.equals(name)) {
            channels = new ChannelsExtension(parser);
        }
    }

    @Override
    public CharSequence toXML() {
        return null;
    }
}
