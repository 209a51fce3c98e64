/*
 * Result callback for inviting members to a conference, echoing the conference id and member ids.
 */
package com.m800.sdk.conference.callback;

import com.m800.sdk.conference.M800ConferenceError;

import java.util.List;

public interface InviteMembersCallback {
    void complete(String conferenceId, List<String> memberIds);

    void error(String conferenceId, List<String> memberIds, M800ConferenceError error);
}
