/*
 * Builds the IQ request objects for conference operations. Only the create-conference request is
 * assembled here piece by piece: an empty ChannelsChatGroup from ConferenceModelFactory gets the
 * conference id as its subject, one ChatMember per jid, and the channel list wrapped as
 * ChannelExtension items inside a ChannelsExtension. The result is then wrapped in
 * CreateGroupRequest. Every other method passes its arguments unchanged to a single request packet
 * and wraps that packet in a ConferenceIqRequest. Each call returns new objects and the factory
 * keeps no state apart from the model factory.
 */
package com.m800.sdk.conference.internal.factory;

import androidx.annotation.NonNull;

import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.service.packet.ChannelExtension;
import com.m800.sdk.conference.internal.service.packet.ChannelsChatGroup;
import com.m800.sdk.conference.internal.service.packet.ChannelsExtension;
import com.m800.sdk.conference.internal.service.iq.request.ConferenceIqRequest;
import com.m800.sdk.conference.internal.service.iq.request.CreateGroupRequest;
import com.m800.sdk.conference.internal.service.iq.request.get.JoinConference;
import com.m800.sdk.conference.internal.service.iq.request.get.QueryConferenceInfo;
import com.m800.sdk.conference.internal.service.iq.request.set.CreateGroupChannels;
import com.m800.sdk.conference.internal.service.iq.request.set.DeclineConferenceInvitation;
import com.m800.sdk.conference.internal.service.iq.request.set.RemoveGroupChannels;
import com.m800.sdk.conference.internal.service.iq.request.set.SetParticipantChannels;
import com.m800.sdk.conference.internal.service.iq.request.set.TerminateConference;
import com.elvavo.chat.packet.element.ChatMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConferenceIqFactory {

    /**
     * Used only by createCreateConferenceRequest, which fails with NullPointerException if this is
     * null.
     */
    private ConferenceModelFactory factory;

    public ConferenceIqFactory(ConferenceModelFactory factory) {
        this.factory = factory;
    }

    public CreateGroupRequest createCreateConferenceRequest(@NonNull String conferenceId, @NonNull String[] jids, @NonNull List<MediaChannelInfo> channels) {

        ChannelsChatGroup iq = factory.newCreateConferenceIq();
        // The conference id becomes the group's subject.
        iq.setSubject(conferenceId);

        // One member is added per jid, in array order; an empty array adds none, and this loop
        // does not skip repeated jids.
        for (String jid : jids) {
            ChatMember member = factory.newChatMember();
            member.setJid(jid);
            iq.addMember(member);
        }

        // The extension is set even when channels is empty, in which case it holds an empty list.
        ChannelsExtension channelsExtension = new ChannelsExtension();
        List<ChannelExtension> channelExtensions = new ArrayList<>();
        // Channels keep their order; for example, two channels give two ChannelExtension entries
        // in the same order.
        for(MediaChannelInfo channelInfo: channels){
            channelExtensions.add(new ChannelExtension(channelInfo));
        }
        channelsExtension.setChannels(channelExtensions);

        iq.setChannels(channelsExtension);

        return new CreateGroupRequest(iq);
    }

    /**
     * Takes a jid, not a conference id, and passes it straight to RemoveGroupChannels.
     */
    public ConferenceIqRequest removeGroupChannelsRequest(@NonNull String jid) {
        return new ConferenceIqRequest(new RemoveGroupChannels(jid));
    }

    public ConferenceIqRequest createQueryConferenceInfoRequest(@NonNull String conferenceId) {
        return new ConferenceIqRequest(new QueryConferenceInfo(conferenceId));
    }

    public ConferenceIqRequest createDeclineInvitationRequest(@NonNull String conferenceId) {
        return new ConferenceIqRequest(new DeclineConferenceInvitation(conferenceId));
    }

    public ConferenceIqRequest createTerminateConferenceRequest(@NonNull String conferenceId) {
        return new ConferenceIqRequest(new TerminateConference(conferenceId));
    }

    public ConferenceIqRequest createJoinConferenceRequest(@NonNull String conferenceId) {
        return new ConferenceIqRequest(new JoinConference(conferenceId));
    }

    public ConferenceIqRequest createCreateGroupChannelsRequest(@NonNull String conferenceId, @NonNull List<MediaChannelInfo> channels) {
        return new ConferenceIqRequest(new CreateGroupChannels(conferenceId, channels));
    }

    /**
     * The exclusive flag and the per-jid channel map are passed through unchanged to
     * SetParticipantChannels.
     */
    public ConferenceIqRequest createSetParticipantChannelsRequest(@NonNull String conferenceId,
                                                                   boolean exclusive,
                                                                   @NonNull Map<String, List<MediaChannelInfo>> channelsByJid) {
        return new ConferenceIqRequest(new SetParticipantChannels(conferenceId, exclusive, channelsByJid));
    }
}
