/*
 * Turns an incoming conference call event into a new session for the room. handle runs a fixed
 * sequence: it rejects a room that already has a session, and it syncs group info when the room or
 * the user's membership is unknown. It then confirms membership, records the room and its SBC
 * info, and refuses if another session is active. Finally it creates, registers and returns the
 * session. Every rejection is thrown as a ConferenceException built by errorMapper.
 */
package com.m800.sdk.conference.internal.g.a.session;

import com.m800.sdk.M800SDK;
import com.m800.sdk.conference.IM800ConferenceSession;
import com.m800.sdk.conference.R;
import com.m800.sdk.conference.internal.ConcurrentStringSet;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ConferenceSession;
import com.m800.sdk.conference.internal.ConferenceSessionFactory;
import com.m800.sdk.conference.internal.ConferenceSessionRegistry;
import com.m800.sdk.conference.internal.SbcInfoCache;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;
import com.m800.sdk.conference.internal.chatroom.GroupInfoSyncer;
import com.m800.sdk.conference.internal.event.ConferenceEvent;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.event.call.IncomingCallEvent;
import com.m800.sdk.conference.internal.session.CallSessionListenerRegistry;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class IncomingConferenceHandler extends BaseConferenceHandler<IncomingCallEvent, IM800ConferenceSession> {

    private ChatRoomRepository chatRoomRepository;

    private SbcInfoCache sbcInfoCache;

    private ConcurrentStringSet members;

    private ConferenceSessionRegistry sessionManager;

    private GroupInfoSyncer groupInfoSyncer;

    private ConferenceSessionFactory sessionFactory;

    private EventBus eventBus;

    private CallSessionListenerRegistry listenerRegistry;

    private M800SDK sdk;

    private Executor workerExecutor;

    public IncomingConferenceHandler(ConferenceDependencies dependencies) {
        super(dependencies);
        chatRoomRepository = dependencies.getChatRoomRepository();
        sbcInfoCache = dependencies.getSbcInfoCache();
        members = dependencies.getSessionStore();
        sessionManager = dependencies.getSessionRegistry();
        groupInfoSyncer = dependencies.getGroupInfoSyncer();
        sessionFactory = dependencies.getSessionFactory();
        eventBus = dependencies.getEventBus();
        listenerRegistry = dependencies.getCallSessionListenerRegistry();
        sdk = dependencies.getSdk().getM800SDK();
        workerExecutor = dependencies.getWorkerExecutor();
    }

    @Override
    protected IM800ConferenceSession handle(IncomingCallEvent event) throws ConferenceException {
        String roomId = event.getRoomId();

        // Any registered session, active or not, means this notification was already handled.
        // Duplicates are therefore dropped before any state changes.
        if (sessionManager.getSession(roomId) != null) {
            throw errorMapper.createErrorWithMessage("handled this incoming notification already");
        }

        if (!chatRoomRepository.hasChatRoom(roomId) || !chatRoomRepository.isParticipantActive(roomId, sdk.getUserJID())) { //group info missing or user not active in it, sync group info first
            try {
                // Blocks the calling thread for up to 5000 ms while the sync runs on the worker
                // executor. Interruption, failure and timeout all map to the same error.
                groupInfoSyncer.syncGroup(roomId, workerExecutor, null).get(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                throw errorMapper.createErrorWithMessage("group syn fail, cannot handle this incoming notification");
            }
        }

        // Checked again because the sync may finish without making the user an active participant.
        if (!chatRoomRepository.isParticipantActive(roomId, sdk.getUserJID())) {
            throw errorMapper.createErrorWithMessage("not a group member, cannot handle this incoming conference call");
        }

        // A ConferenceEvent is posted only the first time the room enters the member set, so
        // repeated incoming calls for a known room post nothing.
        if (!members.containsMember(roomId)) {
            eventBus.post(new ConferenceEvent(roomId));
            members.addMember(roomId);
        }
        // SBC info is cached before the active-session check, so a call refused with 3022 still
        // leaves the room and its SBC info recorded.
        sbcInfoCache.putSbcInfo(roomId, event.getParticipants());

        if (sessionManager.hasActiveSession()) {
            throw errorMapper.createError(3022, R.string.error_has_joined_another_room);
        }

        // Built from the participants' host and the event label. It is added to the registry and
        // has its listener registered before it is returned.
        ConferenceSession session = sessionFactory.createSessionForRoom(roomId, event.getParticipants().getHost(), event.getLabel());
        sessionManager.addSession(roomId, session);
        listenerRegistry.registerListener(session);

        return session;
    }
}
