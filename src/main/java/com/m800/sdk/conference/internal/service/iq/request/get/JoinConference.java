package com.m800.sdk.conference.internal.service.iq.request.get;

/**
 * Asks to join the conference of a group; the answer carries its session info.
 */
public class JoinConference extends GetRequestBody {

    private static final String TYPE = "ConferenceJoinRequest";

    public JoinConference(String groupId) {
        super(TYPE, groupId);
    }
}
