package com.m800.sdk.conference.internal.service.iq.request.set;

/**
 * Declines the invitation to a group's conference.
 */
public class DeclineConferenceInvitation extends SetRequestBody {

    private static final String TYPE = "ConferenceDeclineRequest";

    public DeclineConferenceInvitation(String groupId) {
        super(TYPE, groupId);
    }
}
