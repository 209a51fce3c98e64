package com.m800.sdk.conference.internal.service.iq.request.set;

/**
 * Ends the conference of a group.
 */
public class TerminateConference extends SetRequestBody {

    private static final String TYPE = "ConferenceTerminateRequest";

    public TerminateConference(String groupId) {
        super(TYPE, groupId);
    }
}
