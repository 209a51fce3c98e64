/*
 * Holds a conference state reply as Jackson fills it (version, group channels and members, plus
 * the group id and type from GroupIqBase) and converts it into a ChatRoomGroupEvent.
 * toConferenceState builds two things through buildMediaChannels: a group-level channel list
 * without padding, and a per-member map whose lists are padded with NONE-direction entries for
 * missing media types.
 */
package com.m800.sdk.conference.internal.service.iq.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.m800.sdk.conference.internal.event.ChatRoomGroupEvent;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.service.data.Channels;
import com.m800.sdk.conference.internal.service.data.Member;
import com.m800.sdk.conference.internal.service.data.Members;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConferenceStateIq extends GroupIqBase implements Serializable {
    private int version;
    private Channels channels;
    private Members members;

    /**
     * A null Channels gives an empty list, so a member without a channels element still gets an
     * entry in the map.
     */
    private List buildMediaChannels(Channels channels, boolean includeDisabledChannel) {
        List mediaChannels = new ArrayList();

        if (channels != null) {
            mediaChannels.addAll(channels.getMediaChannels(includeDisabledChannel));
        }

        return mediaChannels;
    }

    public Channels getChannels() {
        return channels;
    }

    public Members getMembers2() {
        return members;
    }

    public int getVersion() {
        return version;
    }

    public ChatRoomGroupEvent toConferenceState() {
        List mediaChannels = buildMediaChannels(channels, false);
        Map<String, List<MediaChannelInfo>> memberChannels = new HashMap<>();

        // Requires the members element to be present, because the value from getMembers2 is
        // dereferenced directly.
        List<Member> members = getMembers2().getMembers();
        for (Member member : members) {
            // The map is keyed by JID, so a JID listed twice keeps only the channels of the last
            // such member.
            memberChannels.put(member.getJid(), buildMediaChannels(member.getChannels(), true));
        }

        return new ChatRoomGroupEvent(getGroupId(), getVersion(), mediaChannels, memberChannels);
    }

    @JsonProperty("channels")
    public void setChannels(Channels channels) {
        this.channels = channels;
    }

    @JsonProperty("members")
    public void setMembers(Members members) {
        this.members = members;
    }

    @JsonProperty("version")
    public void setVersion(int version) {
        this.version = version;
    }
}
