/*
 * Builds conference sessions by pairing a low-level call session with a fresh member registry and
 * the handlers and tasks the gateway factory makes for it. Both public entry points funnel into
 * buildSession and differ only in which session factory creates the call session and whether a
 * session id and call id are given; the incoming path passes null for both. The media store, chat
 * room repository, converter and logger are single instances shared by every session this factory
 * makes.
 */
package com.m800.sdk.conference.internal;

import androidx.annotation.NonNull;

import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800SDKCallInternalAccessor;
import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.factory.ConferenceFactory;
import com.m800.sdk.conference.internal.factory.GatewayFactory;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.g.handler.MembersSyncHandler;
import com.m800.sdk.conference.internal.g.handler.MembersRemoveHandler;
import com.m800.sdk.conference.internal.media.ParticipantMediaStore;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelConverter;
import com.m800.sdk.conference.internal.session.IncomingSessionFactory;
import com.m800.sdk.conference.internal.session.OutgoingSessionFactory;
import com.m800.sdk.conference.internal.session.SessionFactory;
import com.m800.sdk.conference.internal.session.TerminableCallSession;
import com.m800.sdk.conference.internal.task.CheckParticipantTask;
import com.m800.sdk.conference.internal.task.FetchInvitableParticipantsTask;
import com.m800.sdk.conference.internal.task.SetParticipantChannelsTask;

import java.util.EnumSet;

public class ConferenceSessionFactory {
    private M800SDKCallInternalAccessor callAccessor;
    private M800SDK sdk;
    private Logger2 logger;
    private EventBus eventBus;
    private ConferenceFactory conferenceFactory;
    private GatewayFactory gatewayFactory;
    /**
     * Holds the OutgoingSessionFactory, used by createSessionForRoom.
     */
    private OutgoingSessionFactory callSessionCreator;
    /**
     * Holds the IncomingSessionFactory, used by createSessionForConference.
     */
    private IncomingSessionFactory inviteSessionCreator;
    private MediaChannelConverter mediaChannelConverter;
    private ParticipantMediaStore participantMediaStore;
    private ChatRoomRepository chatRoomRepository;

    public ConferenceSessionFactory(@NonNull M800SDKCallInternalAccessor callAccessor,
                                    M800SDK sdk,
                                    Logger2 logger,
                                    EventBus eventBus,
                                    ConferenceFactory conferenceFactory,
                                    GatewayFactory gatewayFactory,
                                    OutgoingSessionFactory callSessionCreator,
                                    IncomingSessionFactory inviteSessionCreator,
                                    MediaChannelConverter mediaChannelConverter,
                                    ParticipantMediaStore participantMediaStore,
                                    ChatRoomRepository chatRoomRepository) {
        this.callAccessor = callAccessor;
        this.sdk = sdk;
        this.logger = logger;
        this.eventBus = eventBus;
        this.conferenceFactory = conferenceFactory;
        this.gatewayFactory = gatewayFactory;
        this.callSessionCreator = callSessionCreator;
        this.inviteSessionCreator = inviteSessionCreator;
        this.mediaChannelConverter = mediaChannelConverter;
        this.participantMediaStore = participantMediaStore;
        this.chatRoomRepository = chatRoomRepository;
    }

    /**
     * Creates the call session first, then one member registry, and hands that same registry to
     * both gateway handlers and to the session itself. The call is always audio-only here, and the
     * created call session is cast to TerminableCallSession, so a factory returning any other type
     * throws ClassCastException.
     */
    private ConferenceSession buildSession(String roomId, String sessionId, String callId, SessionFactory conferenceSessionFactory) {
        // Only roomId and callId go to the call factory; sessionId goes only to the conference
        // session.
        InternalCallSession internalCallSession = (TerminableCallSession) conferenceSessionFactory.createSession(roomId, callId, EnumSet.of(IM800CallSession.Media.AUDIO));
        ConferenceRoomMembers memberRegistry = conferenceFactory.createConference(roomId);

        return createConferenceSession(
                roomId,
                sessionId,
                internalCallSession,
                gatewayFactory.newRoomMembersHandler(memberRegistry),
                gatewayFactory.newRoomMembersUpdateHandler(memberRegistry),
                gatewayFactory.newSetParticipantChannelsTask(),
                gatewayFactory.newCheckParticipantTask(),
                gatewayFactory.newFetchInvitableParticipantsTask(),
                memberRegistry,
                participantMediaStore,
                chatRoomRepository,
                logger
        );
    }

    /**
     * The last three parameters shadow the fields of the same name; mediaChannelConverter is taken
     * from the field.
     */
    private ConferenceSession createConferenceSession(String roomId,
                                                      String sessionId,
                                                      InternalCallSession internalCallSession,
                                                      MembersSyncHandler joinCallback,
                                                      MembersRemoveHandler leaveCallback,
                                                      SetParticipantChannelsTask updateMediaTask,
                                                      CheckParticipantTask checkParticipantTask,
                                                      FetchInvitableParticipantsTask inviteParticipantTask,
                                                      ConferenceRoomMembers memberRegistry,
                                                      ParticipantMediaStore participantMediaStore,
                                                      ChatRoomRepository chatRoomRepository,
                                                      Logger2 logger) {
        return new ConferenceSessionImpl(
                roomId,
                sessionId,
                internalCallSession,
                joinCallback,
                leaveCallback,
                updateMediaTask,
                checkParticipantTask,
                inviteParticipantTask,
                memberRegistry,
                mediaChannelConverter,
                participantMediaStore,
                chatRoomRepository,
                logger
        );
    }

    /**
     * Passes null as both session id and call id and builds the call session with the
     * IncomingSessionFactory, so the conference session starts without a session id.
     */
    public ConferenceSession createSessionForConference(@NonNull String roomId) {
        return buildSession(roomId, null, null, inviteSessionCreator);
    }

    /**
     * The conferenceId becomes the session id and callId goes to the OutgoingSessionFactory.
     * Example: createSessionForRoom("r1", "c1", "conf1") calls buildSession("r1", "conf1", "c1",
     * outgoing factory), so the last two arguments swap places between the two signatures.
     */
    public ConferenceSession createSessionForRoom(@NonNull String roomId, @NonNull String callId, @NonNull String conferenceId) {
        return buildSession(roomId, conferenceId, callId, callSessionCreator);
    }
}
