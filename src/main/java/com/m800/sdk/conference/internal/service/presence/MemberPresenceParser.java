/*
 * Turns a group member's presence into a request event. An unavailable presence becomes a
 * SimpleRequest for the member's JID, and any other presence becomes a MembersRequest carrying the
 * member's channels. A presence without a "member" extension in the jabber:client namespace yields
 * null.
 */
package com.m800.sdk.conference.internal.service.presence;

import com.m800.sdk.conference.internal.event.Event;
import com.m800.sdk.conference.internal.events.request.MembersRequest;
import com.m800.sdk.conference.internal.events.request.SimpleRequest;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.service.packet.ChannelsExtension;
import com.m800.sdk.conference.internal.service.packet.MemberExtension;
import com.elvavo.channel.packet.ElvavoPresence;

import java.util.List;

public class MemberPresenceParser implements PresenceParser {
    private MemberExtension getMemberExtension(ElvavoPresence presence) {
        // The cast throws ClassCastException if an extension of another class sits under that
        // name; null passes through the cast unchanged.
        return (MemberExtension) presence.getPresence().getExtension("member", "jabber:client");
    }

    @Override
    public Event parse(ElvavoPresence presence, String groupId) {
        MemberExtension memberExtension = getMemberExtension(presence);
        if (memberExtension == null) {
            return null;
        }

        String jid = memberExtension.getJid();
        if (presence.getType() == ElvavoPresence.Type.unavailable) {
            return new SimpleRequest(groupId, jid);
        } else {
            // Without a channels element, the MembersRequest receives a null list rather than an
            // empty one.
            List<MediaChannelInfo> mediaChannelInfoList = null;
            ChannelsExtension channelsExtension = memberExtension.getChannels();
            if (channelsExtension != null) {
                mediaChannelInfoList = channelsExtension.getMediaChannels(true);
            }
            return new MembersRequest(groupId, jid, mediaChannelInfoList);
        }

    }
}
