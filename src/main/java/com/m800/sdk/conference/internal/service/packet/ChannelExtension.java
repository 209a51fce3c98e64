/*
 * Maps one channel element in the conference namespace to a media type and a direction. Parsing
 * reads the type and direction attributes and rejects values that do not resolve. Serialization
 * writes the same two attributes on an element with no content. Instances come either from a ready
 * MediaChannelInfo or from the parser constructor, which ChannelsExtension calls for each channel
 * child.
 */
package com.m800.sdk.conference.internal.service.packet;

import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.mediachannel.MediaDirectionType;
import com.m800.sdk.conference.internal.mediachannel.MediaTypeValue;
import com.elvavo.channel.packet.extension.BaseElvavoExtension;

import java.io.IOException;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelExtension extends BaseElvavoExtension {

    private MediaChannelInfo channel;

    public ChannelExtension(MediaChannelInfo channel) {
        this.channel = channel;
    }

    public MediaChannelInfo getChannel() {
        return channel;
    }

    @Override
    public String getElementName() {
        return ChannelsExtension.CHANNEL_ELEMENT;
    }

    @Override
    public String getNamespace() {
        return ConferenceExtensionProvider.CONFERENCE_NAMESPACE;
    }

    @Override
    protected void parseElement(String name, XmlPullParser xpp) throws XmlPullParserException, IOException {
        // Only the channel element itself carries data, so any other name reaching this method is
        // ignored.
        if (getElementName().equals(name)) {
            MediaTypeValue type;
            MediaDirectionType direction;

            type = MediaTypeValue.fromValue(xpp.getAttributeValue(null, ChannelsExtension.TYPE_ATTRIBUTE));
            direction = MediaDirectionType.fromValue(xpp.getAttributeValue(null, ChannelsExtension.DIRECTION_ATTRIBUTE));
            // If either attribute lookup gives null, parsing fails with an XmlPullParserException
            // instead of keeping a channel with a missing field.
            if (type == null || direction == null) {
                throw new XmlPullParserException("invalid channel data");
            }

            channel = new MediaChannelInfo(type, direction);
        }
    }

    @Override
    public CharSequence toXML() {
        // Builds an opening tag holding the type and direction values, then a matching close tag
        // with no content. The channel must be set before this is called.
        XmlStringBuilder xml = new XmlStringBuilder()
                .halfOpenElement(getElementName())
                .attribute(ChannelsExtension.TYPE_ATTRIBUTE, channel.getMediaType().getValue())
                .attribute(ChannelsExtension.DIRECTION_ATTRIBUTE, channel.getDirection().getValue());
        xml.rightAngelBracket();
        xml.closeElement(getElementName());
        return xml;
    }

    /**
     * Parsing constructor that ChannelsExtension uses for each channel child of a channels
     * element.
     */
    public ChannelExtension(XmlPullParser xpp) throws XmlPullParserException, IOException {
        super(xpp);
    }
}
