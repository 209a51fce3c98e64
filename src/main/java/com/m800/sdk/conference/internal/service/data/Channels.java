/*
 * Wraps the list of Channel entries that Jackson reads from the "channel" key and turns it into
 * MediaChannelInfo values. getMediaChannels first converts each raw entry and drops those whose
 * type or direction maps to no enum value. It then optionally pads the result so that every
 * MediaTypeValue appears at least once.
 */
package com.m800.sdk.conference.internal.service.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.mediachannel.MediaDirectionType;
import com.m800.sdk.conference.internal.mediachannel.MediaTypeValue;

import java.util.ArrayList;
import java.util.List;

public class Channels {
    private List<Channel> mChannels;

    public List<Channel> getChannels() {
        return mChannels;
    }

    /**
     * Convert channel objects of this class to MediaChannelInfo
     *
     * @param includeDisabledChannel Include all unspecified channels with direction set to NONE
     * @return List of MediaChannelInfo instances
     */
    @JsonIgnore
    public List<MediaChannelInfo> getMediaChannels(boolean includeDisabledChannel) {
        List<MediaChannelInfo> mediaChannelInfoList = new ArrayList<>();

        // A null list gives an empty result even when includeDisabledChannel is true, so no
        // padding happens in that case.
        if (mChannels != null) {
            for (Channel channel : mChannels) {
                MediaTypeValue mediaType = MediaTypeValue.fromValue(channel.getType());
                MediaDirectionType directionType = MediaDirectionType.fromValue(channel.getDirection());

                // fromValue returning null for either string drops the entry. Two entries of the
                // same media type are both kept.
                if (mediaType == null || directionType == null) {
                    // Does not hold valid information
                    continue;
                }

                mediaChannelInfoList.add(new MediaChannelInfo(mediaType, directionType));
            }

            // Padding example: if the converted list holds one entry of type X, the loop adds one
            // entry with direction NONE for each other MediaTypeValue and leaves the X entry
            // untouched.
            if (includeDisabledChannel) {
                // Make sure we return all possible channels
                for (MediaTypeValue mediaTypeValue : MediaTypeValue.values()) {
                    boolean exists = false;
                    for (MediaChannelInfo mediaChannelInfo : mediaChannelInfoList) {
                        if (mediaChannelInfo.getMediaType() == mediaTypeValue) {
                            exists = true;
                        }
                    }

                    if (!exists) {
                        mediaChannelInfoList.add(new MediaChannelInfo(mediaTypeValue, MediaDirectionType.NONE));
                    }
                }
            }
        }

        return mediaChannelInfoList;
    }

    @JsonProperty("channel")
    public void setChannels(List<Channel> channels) {
        mChannels = channels;
    }
}
