/*
 * Clears the per-room conference state when a MediaEvent arrives: the room channel list, every
 * participant's channel list, the stored group version and the room's entry in the shared
 * announced set. Removing that entry lets ConferenceStateRequest and MediaChangeHandler post a
 * ConferenceEvent for the room again. It runs on the serial executor and returns the event it
 * received.
 */
package com.m800.sdk.conference.internal.g.handler;

import com.m800.sdk.conference.internal.ConcurrentStringSet;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.event.MediaEvent;
import com.m800.sdk.conference.internal.media.ParticipantMediaStore;
import com.m800.sdk.conference.internal.media.RoomSessionStore;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

public class RoomCleanupHandler extends ConferenceHandler<MediaEvent, MediaEvent> {

    private RoomSessionStore roomSessionStore;
    private ParticipantMediaStore participantMediaStore;
    private ConcurrentStringSet roomMembers;

    public RoomCleanupHandler(final ConferenceDependencies dependencies) {
        super(dependencies.getSerialExecutor(), dependencies);
        roomSessionStore = dependencies.getRoomSessionStore();
        participantMediaStore = dependencies.getParticipantMediaStore();
        roomMembers = dependencies.getSessionStore();
    }

    @Override
    protected MediaEvent perform(MediaEvent event) throws ConferenceException {
        String roomId = event.getRoomId();
        participantMediaStore.deleteRoomMedia(roomId);
        participantMediaStore.removeParticipantMediaForRoom(roomId);
        roomSessionStore.deleteRoomSession(roomId);

        roomMembers.removeMember(roomId);

        return event;
    }
}
