/*
 * SET conference body that changes media channels per participant. The constructor walks the map
 * keyed by JID and builds one Member per key, with Channel entries copied from each
 * MediaChannelInfo. Jackson writes them under "members", together with a "persist" flag and the
 * inherited groupId and an "@type" of ConferenceChangeMediaRequest.
 */
package com.m800.sdk.conference.internal.service.iq.request.set;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.service.data.Channel;
import com.m800.sdk.conference.internal.service.data.Channels;
import com.m800.sdk.conference.internal.service.data.Member;
import com.m800.sdk.conference.internal.service.data.Members;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SetParticipantChannels extends SetRequestBody {

    private static final long serialVersionUID = -2429001100594466865L;

    private static final String TYPE = "ConferenceChangeMediaRequest";

    private Members mMembers;

    private boolean mPersist;

    public SetParticipantChannels(String groupId, boolean persist, Map<String, List<MediaChannelInfo>> participants) {
        super(TYPE, groupId);
        mPersist = persist;

        mMembers = new Members();

        List<Member> members = new ArrayList<Member>();
        // Member order follows the map's key iteration order, so a HashMap gives no fixed order.
        for (String jid: participants.keySet()) {
            Member member = new Member();
            member.setJid(jid);

            List<MediaChannelInfo> channelInfoList = participants.get(jid);
            // A null list still adds the member with its JID but with no channels object, while an
            // empty list adds an empty one; for example, a map holding only "jid1" mapped to null
            // produces one member with just a JID.
            if (channelInfoList != null) {
                Channels channels = new Channels();
                List<Channel> channelList = new ArrayList<Channel>();
                for (MediaChannelInfo channelInfo: channelInfoList) {
                    Channel channel = new Channel();
                    channel.setDirection(channelInfo.getDirection().getValue());
                    channel.setType(channelInfo.getMediaType().getValue());
                    channelList.add(channel);
                }

                channels.setChannels(channelList);
                member.setChannels(channels);
            }

            members.add(member);
        }

        mMembers.setMembers(members);
    }

    @JsonProperty("members")
    public Members getMembers() {
        return mMembers;
    }

    @JsonProperty("persist")
    public boolean isPersist() {
        return mPersist;
    }

}
