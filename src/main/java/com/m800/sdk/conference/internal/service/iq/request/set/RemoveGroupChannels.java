package com.m800.sdk.conference.internal.service.iq.request.set;

/**
 * Removes all media channels of a group, which ends its conference.
 */
public class RemoveGroupChannels extends SetRequestBody {

    private static final String TYPE = "ConferenceRemoveRequest";

    public RemoveGroupChannels(String groupId) {
        super(TYPE, groupId);
    }
}
