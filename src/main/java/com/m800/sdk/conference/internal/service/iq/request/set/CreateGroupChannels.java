/*
 * SET conference body that asks for a conference with a list of media channels. The constructor
 * turns each MediaChannelInfo into a ChannelItem of type and direction strings. Jackson writes
 * them under "channels" and then "channel", next to the inherited groupId and an "@type" of
 * ConferenceCreateRequest.
 */
package com.m800.sdk.conference.internal.service.iq.request.set;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateGroupChannels extends SetRequestBody {

    private static final long serialVersionUID = 5037103815689724064L;

    private static final String TYPE = "ConferenceCreateRequest";

    private Channels mChannels;

    public CreateGroupChannels(String groupId, List<MediaChannelInfo> channelInfoList) {
        super(TYPE, groupId);
        List<ChannelItem> items = new ArrayList<ChannelItem>();
        // Order follows the input list; an empty list gives an empty channel array, and one entry
        // gives a single item holding its media type and direction values.
        for (MediaChannelInfo channelInfo : channelInfoList) {
            items.add(new ChannelItem(channelInfo.getMediaType().getValue(),
                    channelInfo.getDirection().getValue()));
        }

        mChannels = new Channels(items);
    }

    @JsonProperty("channels")
    public Channels getChannels() {
        return mChannels;
    }

    private static class Channels {
        private List<ChannelItem> mChannels;

        public Channels(List<ChannelItem> channels) {
            // Copies the list so later changes to the caller's list do not alter the request; the
            // getter hands out only a read-only view.
            mChannels = new ArrayList<ChannelItem>(channels);
        }

        @JsonProperty("channel")
        public List<ChannelItem> getChannels() {
            return Collections.unmodifiableList(mChannels);
        }
    }

    private static class ChannelItem {

        private String mType;

        private String mDirection;

        public ChannelItem(String type, String direction) {
            mType = type;
            mDirection = direction;
        }

        @JsonProperty("direction")
        public String getDirection() {
            return mDirection;
        }

        @JsonProperty("type")
        public String getType() {
            return mType;
        }
    }

}
