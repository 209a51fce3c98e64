/*
 * Joins the conference of a chat room by preparing its registered ConferenceSession and giving it
 * a new call session to dial. perform runs canJoin, which reports the first failing precondition
 * to the session. It then mutes and registers the session, starts phone-state monitoring and
 * resets stale room media. Next it gets SBC connection info from the cache or from a join request,
 * starts the call engine with the SBC allocations, and finally dials on the main-thread executor.
 * Errors from these steps go to the session through notifyError instead of being thrown, and
 * perform returns null. Cancellation is checked between the slow steps so that a cancelled join
 * stops early.
 */
package com.m800.sdk.conference.internal.task;

import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallEngineConfiguration;
import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.conference.R;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ConferenceSession;
import com.m800.sdk.conference.internal.ConferenceSessionRegistry;
import com.m800.sdk.conference.internal.SbcInfo;
import com.m800.sdk.conference.internal.SbcInfoCache;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.factory.ConferenceIqFactory;
import com.m800.sdk.conference.internal.executor.MainThreadExecutor;
import com.m800.sdk.conference.internal.media.ParticipantMediaStore;
import com.m800.sdk.conference.internal.service.ConferenceService;
import com.m800.sdk.conference.internal.service.exception.ServiceException;
import com.m800.sdk.conference.internal.service.iq.request.ConferenceIqRequest;
import com.m800.sdk.conference.internal.service.iq.response.ServerEndpoint;
import com.m800.sdk.conference.internal.service.iq.response.SessionInfoIq;
import com.m800.sdk.conference.internal.session.CallEngineController;
import com.m800.sdk.conference.internal.session.HeaderedSessionFactory;
import com.m800.sdk.conference.internal.session.PhoneStateMonitor;
import com.elvavo.channel.packet.ElvavoResponse;

import java.util.EnumSet;

public class ConferenceJoinTask extends ConferenceTask<String, Void> {
    private static final String TAG = "k";

    private HeaderedSessionFactory callSessionFactory;
    private CallEngineController callEngine;
    private SbcInfoCache conferenceCache;
    private ConferenceService requestSender;
    private ConferenceIqFactory requestFactory;
    private EventBus eventBus;
    private ChatRoomRepository membershipChecker;
    private MainThreadExecutor executor;
    private ParticipantMediaStore participantRepository;
    private ConferenceSessionRegistry roomRegistry;
    private ParticipantMediaStore mediaCoordinator;
    private PhoneStateMonitor phoneStateMonitor;
    private M800SDK sdk;

    public ConferenceJoinTask(ConferenceDependencies dependencies) {
        super(dependencies);

        callSessionFactory = dependencies.getHeaderedSessionFactory();
        callEngine = dependencies.getCallEngineController();
        conferenceCache = dependencies.getSbcInfoCache();
        requestSender = dependencies.getConferenceService();
        requestFactory = dependencies.getRequestFactory();
        eventBus = dependencies.getEventBus();
        membershipChecker = dependencies.getChatRoomRepository();
        executor = dependencies.getMainThreadExecutor();
        participantRepository = dependencies.getParticipantMediaStore();
        callSessionFactory = dependencies.getHeaderedSessionFactory();
        roomRegistry = dependencies.getSessionRegistry();
        mediaCoordinator = dependencies.getParticipantMediaStore();
        phoneStateMonitor = dependencies.getPhoneStateMonitor();
        sdk = dependencies.getSdk().getM800SDK();
    }

    /**
     * Hands the error to the session on the main-thread executor; nothing is delivered if the
     * session is already cancelled.
     */
    private void notifyError(final ConferenceSession session,
                             final ConferenceException exception) {
        if (session.isCancelled()) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                session.setError(exception.getError());
            }
        });
    }

    /**
     * Checks preconditions in a fixed order and reports only the first failure: an active call
     * (3006), this session already active (3020), another active session in the registry (3022),
     * then the user not being an active participant of the room (3024). A null or cancelled
     * session returns false without any error.
     */
    private boolean canJoin(ConferenceSession session) {
        if (session == null || session.isCancelled()) return false;

        ConferenceException exception = null;

        if (callEngine.isCallSessionActive()) {
            exception = errorMapper.createError(3006, R.string.error_call_rejected_busy);
        } else if (session.isActive()) {
            exception = errorMapper.createError(3020, R.string.error_has_joined_already);
        } else if (roomRegistry.hasActiveSession()) {
            exception = errorMapper.createError(3022, R.string.error_has_joined_another_room);
        } else if (!membershipChecker.isParticipantActive(session.getChatRoomId(), sdk.getUserJID())) {
            exception = errorMapper.createError(3024, R.string.error_not_group_member);
        }

        if (exception != null) {
            notifyError(session, exception);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns cached SBC info for the room when present. Otherwise it sends a join request, builds
     * SbcInfo from the reply and caches it so later joins skip the request.
     */
    private SbcInfo fetchConferenceInfo(String roomId) throws ConferenceException {
        SbcInfo sbcInfo = conferenceCache.getSbcInfo(roomId);
        if (sbcInfo == null) {
            SessionInfoIq sessionInfo = null;
            try {
                ConferenceIqRequest request = requestFactory.createJoinConferenceRequest(roomId);
                ElvavoResponse response = requestSender.sendIQ(request).getResponse(ElvavoResponse.class);
                // A reply without JSON leaves sessionInfo null, which is reported below as error
                // 100 rather than as a service error.
                if (response.getJson() != null) {
                    sessionInfo = response.getElvavoResponse(SessionInfoIq.class);
                }
            } catch (ServiceException exception) {
                logServiceError(TAG, exception);
                throw errorMapper.createErrorWithCause(3005,
                        R.string.error_query_sbc_info, exception);
            }

            // Only the first connection entry is used, with the host taken from the region and the
            // domain from the session id. A null info or an empty connection list raises error
            // 100, and nothing is cached.
            if (sessionInfo != null && sessionInfo.getConnection() != null && !sessionInfo.getConnection().isEmpty()) {
                String sbcHost = sessionInfo.getRegion();
                ServerEndpoint server = (ServerEndpoint) sessionInfo.getConnection().get(0);
                sbcInfo = new SbcInfo.Builder()
                        .setHost(sbcHost)
                        .setDomain(sessionInfo.getSessionId())
                        .addAllAllocations(server.getAddress(), server.getPort(), server.getProtocol())
                        .build2();

                conferenceCache.putSbcInfo(roomId, sbcInfo);
            } else {
                throw errorMapper.createError(100, R.string.error_empty_response);
            }
        }

        return sbcInfo;
    }

    @Override
    protected Void perform(String chatRoomId) throws ConferenceException {
        final ConferenceSession session = roomRegistry.getSession(chatRoomId);
        // On failure canJoin has already sent the error to the session, so the join simply ends.
        if (!canJoin(session)) return null;

        // The session is muted before it is registered on the event bus, so it first sees events muted.
        session.setMuted(true);

        eventBus.register(session);

        final InternalCallSession internalSession = session.getInternalCallSession();

        phoneStateMonitor.startMonitoring();

        // Reset the room's media when media is disabled or no channels are stored
        if (!membershipChecker.isMediaEnabled(chatRoomId) ||
                participantRepository.getRoomMedia(chatRoomId).size() == 0) {
            mediaCoordinator.deleteRoomMedia(chatRoomId);
        }

        final SbcInfo sbc;
        try {
            // A failure here is reported to the session, not thrown, so callers of perform see a
            // normal null return.
            sbc = fetchConferenceInfo(chatRoomId);
        } catch (ConferenceException e) {
            notifyError(session, e);
            return null;
        }

        // Checks the internal call session captured before any call-engine work;
        // setInternalCallSession replaces it further down.
        if (internalSession.isCancelled()) return null;
        // The session's room id becomes the SBC domain, which is the session id from the join
        // reply.
        session.setRoomId(sbc.getDomain());

        // A null default configuration ends the join with 3012; otherwise the configuration is
        // copied with the SBC allocations set on it.
        M800CallEngineConfiguration config = callEngine.createDefaultConfiguration();
        if (config == null) {
            notifyError(session, errorMapper.createError(3012,
                    R.string.error_build_call_configuration_failed));
            return null;
        } else {
            config = new M800CallEngineConfiguration.Builder(config)
                    .allocations(sbc.getAllocations())
                    .build();
        }

        try {
            // If the engine fails to start, it is reset before 3015 is reported to the session.
            callEngine.startCallEngineAndWait(config);
        } catch (CallEngineController.CallEngineException e) {
            callEngine.resetCallEngine2();
            notifyError(session, errorMapper.createError(3015,
                    R.string.error_cannot_start_call_engine));
            return null;
        }

        // Check cancel status when acquiring CallEngine resources
        if (internalSession.isCancelled()) {
            // If the join was cancelled after the engine started, the engine is reset and no call
            // session is created.
            callEngine.resetCallEngine2();
            return null;
        }

        // The new call session is audio only and targets the SBC host.
        InternalCallSession newSession = callSessionFactory.createSession(
                chatRoomId, sbc.getHost(), EnumSet.of(IM800CallSession.Media.AUDIO));

        session.setInternalCallSession(newSession);

        // Dialing runs on the main-thread executor, and the ICE flag is read from the call engine
        // when the runnable runs.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                session.dial(callEngine.isIceEnabled2());
            }
        });
        return null;
    }
}
