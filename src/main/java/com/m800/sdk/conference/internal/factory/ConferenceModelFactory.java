/*
 * Creates empty ChannelsChatGroup and ChatMember objects, a new one per call; ConferenceIqFactory
 * fills them in for the create request.
 */
package com.m800.sdk.conference.internal.factory;

import com.m800.sdk.conference.internal.service.packet.ChannelsChatGroup;
import com.elvavo.chat.packet.element.ChatMember;

public class ConferenceModelFactory {
    public ChannelsChatGroup newCreateConferenceIq() {
        return new ChannelsChatGroup();
    }

    public ChatMember newChatMember() {
        return new ChatMember();
    }
}
