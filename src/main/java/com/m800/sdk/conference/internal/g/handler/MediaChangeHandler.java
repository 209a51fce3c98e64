/*
 * Handles a media change notification by making sure the chat room is known, then posting a
 * ConferenceEvent once per room. An unknown room triggers a group sync that this handler waits on.
 * A failed or slow sync becomes a ConferenceException, and no event is posted. The once-per-room
 * set is shared with ConferenceStateRequest, and RoomCleanupHandler clears it per room.
 */
package com.m800.sdk.conference.internal.g.handler;

import com.m800.sdk.conference.internal.ConcurrentStringSet;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;
import com.m800.sdk.conference.internal.chatroom.GroupInfoSyncer;
import com.m800.sdk.conference.internal.event.ConferenceEvent;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.event.MediaChangeEvent;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;
import com.m800.sdk.conference.internal.g.a.session.BaseConferenceHandler;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MediaChangeHandler extends BaseConferenceHandler<MediaChangeEvent, Void> {

    private EventBus eventBus;
    private ConcurrentStringSet invitedRoomIds;
    private ChatRoomRepository chatRoomRepository;
    private Executor executor;
    private GroupInfoSyncer groupInfoSyncer;

    public MediaChangeHandler(final ConferenceDependencies dependencies) {
        super(dependencies);
        eventBus = dependencies.getEventBus();
        invitedRoomIds = dependencies.getSessionStore();
        chatRoomRepository = dependencies.getChatRoomRepository();
        executor = dependencies.getSerialExecutor();
        groupInfoSyncer = dependencies.getGroupInfoSyncer();
    }

    @Override
    protected Void perform(final MediaChangeEvent event) throws ConferenceException {
        final String roomId = event.getRoomId();
        if (!chatRoomRepository.hasChatRoom(roomId)) {
            try {
                // Blocks this handler for at most 3000 ms on the sync's Future. No callback is
                // passed, and a normal return counts as success whatever the Future yields.
                groupInfoSyncer.syncGroup(roomId, executor, null).get(3000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                // Interruption, a failed sync and a timeout all end the same way, with a
                // ConferenceException from errorMapper.
                throw errorMapper.createErrorWithMessage("group syn fail, cannot handle this incoming notification");
            }
        }

        if (!invitedRoomIds.containsMember(roomId)) {
            // Post the conference event only once per room.
            eventBus.post(new ConferenceEvent(roomId));
            invitedRoomIds.addMember(roomId);
        }
        return null;
    }
}
