/*
 * Handles invite events by posting one ConferenceEvent per room. The set of room ids from
 * getSessionStore records rooms already announced. MediaChangeHandler checks and fills the same
 * set, and RoomCleanupHandler removes a room from it, so a room is announced again after cleanup.
 */
package com.m800.sdk.conference.internal.g.handler;

import com.m800.sdk.conference.internal.ConcurrentStringSet;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.event.ConferenceEvent;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.event.InviteEvent;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

public class ConferenceStateRequest extends ConferenceHandler<InviteEvent, Void> {

    private ConcurrentStringSet invitedRoomIds;
    private EventBus eventBus;

    public ConferenceStateRequest(final ConferenceDependencies dependencies) {
        super(dependencies);
        invitedRoomIds = dependencies.getSessionStore();
        eventBus = dependencies.getEventBus();
    }

    @Override
    protected Void perform(InviteEvent event) throws ConferenceException {
        final String roomId = event.getRoomId();
        if (!invitedRoomIds.containsMember(roomId)) {
            // Post the conference event only once per room.
            eventBus.post(new ConferenceEvent(event.getRoomId()));
            invitedRoomIds.addMember(roomId);
        }

        return null;
    }
}
