/*
 * Handles a leave event by checking whether the current user is still an active participant of the
 * room in the chat-room repository. If not, the room's registered session, when there is one, is
 * terminated on the main thread, and an idle event for the room is posted on the event bus.
 * Nothing happens while the user is still active.
 */
package com.m800.sdk.conference.internal.g.handler;

import com.m800.sdk.M800SDK;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ConferenceSession;
import com.m800.sdk.conference.internal.ConferenceSessionRegistry;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.event.LeaveEvent;
import com.m800.sdk.conference.internal.executor.MainThreadExecutor;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

public class LeaveRoomHandler extends ConferenceHandler<LeaveEvent, Void> {

    private EventBus eventBus;
    private M800SDK sdk;
    private ChatRoomRepository chatRoomRepository;
    private ConferenceSessionRegistry sessions;
    private MainThreadExecutor executor;

    public LeaveRoomHandler(ConferenceDependencies dependencies) {
        super(dependencies);
        eventBus = dependencies.getEventBus();
        sessions = dependencies.getSessionRegistry();
        sdk = dependencies.getSdk().getM800SDK();
        chatRoomRepository = dependencies.getChatRoomRepository();
        executor = dependencies.getMainThreadExecutor();
    }

    @Override
    protected Void perform(LeaveEvent event) throws ConferenceException {
        final String roomId = event.getRoomId();
        // The check uses the current user's JID, so a leave event while that user is still active
        // changes nothing.
        if (!chatRoomRepository.isParticipantActive(roomId, sdk.getUserJID())) {
            final ConferenceSession session = sessions.getSession(roomId);
            // The idle event below is posted even when no session is registered for the room.
            if (session != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        session.terminate();
                    }
                });
            }
            // The session-closed event of the room (ConferenceIdleEvent), posted with no conference
            // id.
            eventBus.post(new com.m800.sdk.conference.internal.event.call.ConferenceIdleEvent(roomId, null));
        }
        return null;
    }
}
