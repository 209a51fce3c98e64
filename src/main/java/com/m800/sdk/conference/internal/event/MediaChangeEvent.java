/*
 * Call event reporting the media set for a room, with the SbcInfo whose domain is passed to
 * CallEvent.
 */
package com.m800.sdk.conference.internal.event;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.conference.internal.SbcInfo;
import com.m800.sdk.conference.internal.event.call.CallEvent;

import java.util.EnumSet;
import java.util.Set;

public class MediaChangeEvent extends CallEvent {
    private SbcInfo channelInfo;

    private Set media;

    /**
     * channelInfo must not be null, since its domain is read first. EnumSet.copyOf throws
     * IllegalArgumentException for an empty set that is not itself an EnumSet.
     */
    public MediaChangeEvent(String roomId, SbcInfo channelInfo, Set<IM800CallSession.Media> media) {
        super(roomId, channelInfo.getDomain());
        this.channelInfo = channelInfo;
        this.media = EnumSet.copyOf(media);
    }

    public SbcInfo getChannelInfo() {
        return channelInfo;
    }

    /**
     * Returns a new copy each time, so callers cannot change the event's media set.
     */
    public Set<IM800CallSession.Media> getMedia() {
        return EnumSet.copyOf(media);
    }
}
