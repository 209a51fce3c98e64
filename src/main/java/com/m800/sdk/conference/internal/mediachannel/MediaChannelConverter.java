/*
 * Converts between lists of SDK media channels and internal MediaChannelInfo lists, in both
 * directions. A null list in gives null out, and an empty list gives a new empty list.
 */
package com.m800.sdk.conference.internal.mediachannel;

import com.m800.sdk.conference.M800ConferenceMediaChannel;

import java.util.ArrayList;
import java.util.List;

public class MediaChannelConverter {
    public MediaChannelConverter() {}

    /**
     * Entries whose type or direction has no SDK counterpart make toMediaChannel return null and
     * are dropped, so the output can be shorter than the input. For example, a VIDEO entry is
     * skipped. toMediaChannel runs twice per item, and the second channel it builds is the one
     * added.
     */
    public List<M800ConferenceMediaChannel> toSdkChannels(List<MediaChannelInfo> mediaChannelInfos) {
        List<M800ConferenceMediaChannel> channels = null;
        if(mediaChannelInfos != null) {
            channels = new ArrayList<>();
            for(MediaChannelInfo item: mediaChannelInfos) {
                if(item.toMediaChannel() != null) {
                    channels.add(item.toMediaChannel());
                }
            }
        }
        return channels;
    }

    /**
     * Each element maps one-to-one, because the MediaChannelInfo constructor reads the element's
     * type and direction.
     */
    public List<MediaChannelInfo> fromSdkChannels(List<M800ConferenceMediaChannel> channels) {
        List<MediaChannelInfo> mediaChannelInfos = null;
        if(channels != null) {
            mediaChannelInfos = new ArrayList<>();
            for(M800ConferenceMediaChannel item: channels) {
                mediaChannelInfos.add(new MediaChannelInfo(item));
            }
        }
        return mediaChannelInfos;
    }
}
