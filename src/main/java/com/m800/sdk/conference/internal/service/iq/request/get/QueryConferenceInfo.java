package com.m800.sdk.conference.internal.service.iq.request.get;

/**
 * Asks for the ongoing conference of a group.
 */
public class QueryConferenceInfo extends GetRequestBody {

    private static final String TYPE = "ConferenceInfoRequest";

    public QueryConferenceInfo(String groupId) {
        super(TYPE, groupId);
    }
}
