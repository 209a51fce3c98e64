/*
 * Chat group element whose child content is the serialized channels extension. setChannels must be
 * called before the group is written to XML, because appendChildXmlElements reads it.
 */
package com.m800.sdk.conference.internal.service.packet;

import com.elvavo.chat.packet.element.ChatGroup;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class ChannelsChatGroup extends ChatGroup {

    private ChannelsExtension channels;

    public void setChannels(ChannelsExtension channels) {
        this.channels = channels;
    }

    @Override
    protected void appendChildXmlElements(XmlStringBuilder xml) {
        xml.append(channels.toXML());
    }
}
