/*
 * Holds the list of channel entries inside a channels element in the conference namespace. When
 * parsed, the channels element starts a fresh list, and each channel child becomes a
 * ChannelExtension appended to it. When built locally, setChannels copies the caller's list. toXML
 * writes the children in list order. getMediaChannels turns the list into MediaChannelInfo values,
 * optionally adding entries for absent media types.
 */
package com.m800.sdk.conference.internal.service.packet;

import androidx.annotation.NonNull;

import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.mediachannel.MediaDirectionType;
import com.m800.sdk.conference.internal.mediachannel.MediaTypeValue;
import com.elvavo.channel.packet.extension.BaseElvavoExtension;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelsExtension extends BaseElvavoExtension {

    /**
     * These element and attribute names are shared with ChannelExtension, which reads and writes
     * the type and direction attributes.
     */
    public static final String CHANNELS_ELEMENT = "channels";
    public static final String CHANNEL_ELEMENT = "channel";

    public static final String TYPE_ATTRIBUTE = "type";
    public static final String DIRECTION_ATTRIBUTE = "direction";

    private List<ChannelExtension> channels;

    public ChannelsExtension() {

    }

    public void setChannels(@NonNull List<ChannelExtension> channels) {
        // Copying keeps later changes to the caller's list out of this extension.
        this.channels = new ArrayList<>(channels);
    }

    @Override
    public String getElementName() {
        return CHANNELS_ELEMENT;
    }

    @Override
    public String getNamespace() {
        return ConferenceExtensionProvider.CONFERENCE_NAMESPACE;
    }

    @Override
    protected void parseElement(String name, XmlPullParser xpp) throws XmlPullParserException, IOException {
        // The outer element resets the list. The list is created only here, so channel children
        // must come after it.
        if (name.equals(CHANNELS_ELEMENT)) {
            this.channels = new ArrayList<>();
        } else if (name.equals(CHANNEL_ELEMENT)) {
            this.channels.add(new ChannelExtension(xpp));
        }
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder().halfOpenElement(getElementName());
        xml.rightAngelBracket();
        // The channels list must have been set or parsed before serializing.
        for (ChannelExtension channel: channels) {
            xml.append(channel.toXML());
        }
        xml.closeElement(getElementName());
        return xml;
    }

    public ChannelsExtension(XmlPullParser xpp) throws XmlPullParserException, IOException {
        super(xpp);
    }

    /**
     * With fill false, the result mirrors the listed channels in order. With fill true, each
     * MediaTypeValue that is absent gets an entry with direction NONE, appended after the listed
     * ones. For example, with two media types and one listed channel, the result has two entries,
     * the second with direction NONE.
     */
    public List<MediaChannelInfo> getMediaChannels(boolean fill) {
        List<MediaChannelInfo> mediaChannels = new ArrayList<>();
        for (ChannelExtension ext: channels) {
            mediaChannels.add(ext.getChannel());
        }

        if (fill) {
            boolean found;
            for (MediaTypeValue type : MediaTypeValue.values()) {
                found = false;
                // The fill step never duplicates a type that is already present. A type listed
                // twice by the server stays twice.
                for (MediaChannelInfo info : mediaChannels) {
                    if (info.getMediaType() == type) {
                        found = true;
                    }
                }

                if (!found) {
                    mediaChannels.add(new MediaChannelInfo(type, MediaDirectionType.NONE));
                }
            }
        }

        return mediaChannels;
    }
}
