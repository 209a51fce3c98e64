/*
 * Conference request that carries media channel members, copied into its own list when built.
 */
package com.m800.sdk.conference.internal.events.request;

import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class MembersRequest extends ConferenceRequest {

    private final List<MediaChannelInfo> members = new ArrayList<>();

    public MembersRequest(String name, String conferenceId, List<MediaChannelInfo> members) {
        super(name, conferenceId);

        // A null list leaves members empty rather than null.
        if (members != null) {
            this.members.addAll(members);
        }
    }

    public List<MediaChannelInfo> getMembers() {
        // Returns the internal list itself, so changes made by the caller show in this request.
        return members;
    }
}
