/*
 * Removes the stored member list of one conference and reports whether one was there. A null from
 * getMembers counts as no entry, so nothing is removed and false is returned.
 */
package com.m800.sdk.conference.internal.g.handler;

import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ConferenceRoomMembers;
import com.m800.sdk.conference.internal.events.request.SimpleRequest;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

public class MembersRemoveHandler extends ConferenceHandler<SimpleRequest, Boolean> {

    private ConferenceRoomMembers roomMembers;

    public MembersRemoveHandler(final ConferenceRoomMembers roomMembers, final ConferenceDependencies dependencies) {
        super(dependencies);
        this.roomMembers = roomMembers;
    }

    @Override
    protected Boolean perform(SimpleRequest request) throws ConferenceException {
        String conferenceId = request.getConferenceId();
        boolean exists = roomMembers.getMembers(conferenceId) != null;
        if (exists) {
            roomMembers.removeMembers(conferenceId);
        }
        return exists;
    }
}
