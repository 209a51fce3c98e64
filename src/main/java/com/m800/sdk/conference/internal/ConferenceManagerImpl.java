/*
 * Runs the conference module of the SDK: it builds its collaborators from a ConferenceDependencies
 * provider, routes conference events to tasks and handlers, and gives the public API that starts
 * calls, changes media channels and manages chat rooms. Most fields stay null until
 * onM800SDKInitialized runs initDependencies, and checkInitialized guards the public calls that
 * need them. Events from the EventBus pass through ConferenceEventBridge into an EventDispatcher,
 * which hands each event class to a task; task results reach the registered
 * IM800ConferenceCallListener set. Public requests check their arguments, convert SDK media
 * channels to MediaChannelInfo, run a task asynchronously, and adapt its TaskCallback to the
 * caller's optional callback. The session registry and the active-room tracker hold call state
 * shared by the query methods, makeConferenceCall and sign-out.
 */
package com.m800.sdk.conference.internal;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.sdk.IM800Management;
import com.m800.sdk.M800Error;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.common.M800ModuleInternal;
import com.m800.sdk.common.M800SDKInternal;
import com.m800.sdk.common.M800SDKInternalListener;
import com.m800.sdk.conference.IM800ConferenceCallListener;
import com.m800.sdk.conference.IM800ConferenceSession;
import com.m800.sdk.conference.M800ConferenceManager;
import com.m800.sdk.conference.M800ConferenceMediaChannel;
import com.m800.sdk.conference.M800ConferenceMediaDirection;
import com.m800.sdk.conference.M800ConferenceMediaType;
import com.m800.sdk.conference.callback.CreateConferenceChatRoomCallback;
import com.m800.sdk.conference.callback.EndConferenceCallCallback;
import com.m800.sdk.conference.callback.InviteMembersCallback;
import com.m800.sdk.conference.callback.SetMediaChannelsCallback;
import com.m800.sdk.conference.callback.SetParticipantMediaChannelsCallback;
import com.m800.sdk.conference.internal.session.CallEngineController;
import com.m800.sdk.conference.internal.session.CallSessionListenerRegistry;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;
import com.m800.sdk.conference.internal.event.ChatRoomGroupEvent;
import com.m800.sdk.conference.internal.event.ConferenceEvent;
import com.m800.sdk.conference.internal.event.Event;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.event.EventDispatcher;
import com.m800.sdk.conference.internal.event.Handler2;
import com.m800.sdk.conference.internal.event.InviteEvent;
import com.m800.sdk.conference.internal.event.LeaveEvent;
import com.m800.sdk.conference.internal.event.MediaChangeEvent;
import com.m800.sdk.conference.internal.event.MediaEvent;
import com.m800.sdk.conference.internal.event.MuteEvent;
import com.m800.sdk.conference.internal.event.ParticipantEvent;
import com.m800.sdk.conference.internal.event.ParticipantEventBase;
import com.m800.sdk.conference.internal.event.ParticipantInviteEvent;
import com.m800.sdk.conference.internal.event.ParticipantListEvent;
import com.m800.sdk.conference.internal.event.SimpleEvent;
import com.m800.sdk.conference.internal.event.call.CallEndEvent;
import com.m800.sdk.conference.internal.event.call.ConferenceErrorEvent;
import com.m800.sdk.conference.internal.event.call.ConferenceIdleEvent;
import com.m800.sdk.conference.internal.event.call.ConferenceStateEvent;
import com.m800.sdk.conference.internal.event.call.IncomingCallEvent;
import com.m800.sdk.conference.internal.factory.GatewayFactory;
import com.m800.sdk.conference.internal.factory.IqServiceFactory;
import com.m800.sdk.conference.internal.factory.ServiceEntityFactory;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelConverter;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.service.ConferenceNotificationManager;
import com.m800.sdk.conference.internal.service.ConferencePacketManager;
import com.m800.sdk.conference.internal.media.ParticipantMediaStore;
import com.m800.sdk.conference.internal.task.ChangeMediaChannelTask;
import com.m800.sdk.conference.internal.task.ConferenceJoinTask;
import com.m800.sdk.conference.internal.task.ConferenceTask;
import com.m800.sdk.conference.internal.task.CreateRoomTask;
import com.m800.sdk.conference.internal.task.InviteParticipantsTask;
import com.m800.sdk.conference.internal.task.SetParticipantChannelsTask;
import com.m800.sdk.conference.internal.task.SyncConferencesTask;
import com.m800.sdk.conference.internal.task.TaskCallback;
import com.m800.sdk.conference.internal.task.TerminateConferenceTask;
import com.m800.sdk.conference.internal.task.UpdateCallStateTask;
import com.m800.sdk.conference.internal.g.handler.ChatRoomGroupHandler;
import com.m800.sdk.conference.internal.g.handler.ConferenceStateRequest;
import com.m800.sdk.conference.internal.g.handler.LeaveRoomHandler;
import com.m800.sdk.conference.internal.g.handler.MediaChangeHandler;
import com.m800.sdk.conference.internal.g.handler.RoomCleanupHandler;
import com.m800.sdk.conference.internal.g.handler.MuteEventHandler;
import com.m800.sdk.conference.internal.g.handler.SessionCancelHandler;
import com.m800.sdk.conference.internal.g.handler.GsmCallHandler;
import com.m800.sdk.conference.internal.g.a.session.ConferenceCloseHandler;
import com.m800.sdk.conference.internal.g.a.session.ConferenceStopHandler;
import com.m800.sdk.conference.internal.g.a.session.EndCallHandler;
import com.m800.sdk.conference.internal.g.a.session.IncomingConferenceHandler;
import com.m800.sdk.conference.internal.g.a.session.ParticipantLeaveHandler;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.executor.Preconditions2;
import com.elvavo.database.M800DBModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

public class ConferenceManagerImpl extends M800ConferenceManager implements M800ModuleInternal
{
    /**
     * Log tag used by ErrorLoggingCallback and by the demotion debug line in GroupDemotedHandler.
     */
    private static final String TAG = "j";

    /**
     * Supplies every collaborator this manager uses. The constructor reads the database module,
     * logger, resources, callback executor and media channel converter at once; all other getters
     * are read after initialize() in initDependencies, and onConnectedToM800 reads the packet and
     * notification managers again.
     */
    public interface ConferenceDependencies
    {
        M800SDKInternal getSdk();

        GatewayFactory getGatewayFactory();

        EventBus getEventBus();

        com.m800.sdk.conference.internal.service.ConferenceNotificationManager getNotificationManager();

        com.m800.sdk.conference.internal.service.ConferencePacketManager getPacketManager();

        ConferenceDatabaseModule getDatabaseModule();

        Logger2 getLogger();

        Executor getCallbackExecutor();

        /**
         * Called first in initDependencies, before any of the getters read there.
         */
        void initialize();

        com.m800.sdk.conference.internal.service.ConferenceService getConferenceService();

        IqServiceFactory getIqServiceFactory();

        ServiceEntityFactory getServiceEntityFactory();

        Resources getResources();

        ParticipantLimits getParticipantLimits();

        ConferenceSessionRegistry getSessionRegistry();

        CallSessionListenerRegistry getCallSessionListenerRegistry();

        MediaChannelConverter getMediaChannelConverter();

        ConcurrentStringSet getSessionStore();

        ConferenceSessionFactory getSessionFactory();

        ChatRoomRepository getChatRoomRepository();

        ParticipantMediaStore getParticipantMediaStore();

        CallEngineController getCallEngineController();
    }

    /**
     * Kept so that onM800SDKInitialized and the connection listener can pull collaborators later.
     */
    private ConferenceDependencies dependencies;

    private M800DBModule managementModule;

    private Logger2 dbLogger;

    private Resources resources;

    private Executor callbackExecutor;

    private MediaChannelConverter mediaChannelConverter;

    private M800SDKInternal sdkInternal;

    private ParticipantMediaStore mediaChannelStore;

    private ChatRoomRepository chatRoomRepository;

    /**
     * Holds one ConferenceSession per room name; makeConferenceCall replaces a cancelled entry,
     * and clearSessions empties it on sign-out.
     */
    private ConferenceSessionRegistry sessionRegistry;

    /**
     * Set of room IDs whose conference is active; read by getActiveConferenceChatRoomIds and
     * isConferenceActive and cleared on sign-out.
     */
    private ConcurrentStringSet activeRoomTracker;

    private ParticipantLimits participantLimit;

    private ConferenceSessionFactory sessionFactory;

    private CallSessionListenerRegistry callSessionListenerRegistry;

    /**
     * Set to true by onM800SDKInitialized; while it is false, checkInitialized throws
     * IllegalStateException.
     */
    private boolean initialized = false;

    /**
     * Maps event classes to handlers; filled by registerEventHandlers and consulted by
     * ConferenceEventBridge.
     */
    private EventDispatcher eventDispatcher;

    private EventBus eventBus;

    private ConferencePacketManager packetManager;

    private ConferenceNotificationManager notificationManager;

    private ChatRoomGroupHandler chatRoomGroupHandler;

    private RoomCleanupHandler roomCleanupHandler;

    private UpdateCallStateTask callStateUpdater;

    private MuteEventHandler muteEventHandler;

    private SyncConferencesTask syncConferencesTask;

    private MediaChangeHandler mediaChangeHandler;

    private ConferenceStateRequest conferenceStateHandler;

    private LeaveRoomHandler leaveRoomHandler;

    private SessionCancelHandler sessionCancelHandler;

    private GsmCallHandler gsmCallHandler;

    private ChangeMediaChannelTask mediaChannelRequester;

    private SetParticipantChannelsTask participantMediaRequester;

    private InviteParticipantsTask inviteRequester;

    private ConferenceJoinTask callRequester;

    private CreateRoomTask chatRoomCreator;

    private TerminateConferenceTask endCallRequester;

    private IncomingConferenceHandler incomingConferenceHandler;

    private ConferenceStopHandler conferenceStopHandler;

    private ParticipantLeaveHandler participantLeaveHandler;

    private EndCallHandler endCallHandler;

    private ConferenceCloseHandler conferenceCloseHandler;

    /**
     * A CopyOnWriteArraySet lets listeners be added or removed while a dispatch loop iterates over
     * them, and registering the same listener twice keeps one entry.
     */
    private Set<IM800ConferenceCallListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Takes only the five collaborators the getters below need; everything else stays null until
     * onM800SDKInitialized.
     */
    public ConferenceManagerImpl(ConferenceDependencies dependencies)
    {
        this.dependencies = dependencies;
        managementModule = dependencies.getDatabaseModule();
        dbLogger = dependencies.getLogger();
        resources = dependencies.getResources();
        callbackExecutor = dependencies.getCallbackExecutor();
        mediaChannelConverter = dependencies.getMediaChannelConverter();
    }

    /**
     * Builds the tasks and handlers and assigns the shared stores. It runs once, from
     * onM800SDKInitialized, before the SDK listener, connection listener and event handlers are
     * registered.
     */
    private void initDependencies(ConferenceDependencies dependencies)
    {
        dependencies.initialize();

        final GatewayFactory gatewayFactory = dependencies.getGatewayFactory();

        chatRoomCreator = gatewayFactory.newCreateRoomTask();

        callRequester = gatewayFactory.newConferenceJoinTask();

        eventDispatcher = new EventDispatcher();

        eventBus = dependencies.getEventBus();

        packetManager = dependencies.getPacketManager();
        notificationManager = dependencies.getNotificationManager();

        // The bridge goes on the bus now, but its accepts method defers to the dispatcher, whose
        // handlers are only added later by registerEventHandlers in onM800SDKInitialized.
        eventBus.register(new ConferenceEventBridge());

        mediaChannelRequester = gatewayFactory.newChangeMediaChannelTask();
        participantMediaRequester = gatewayFactory.newSetParticipantChannelsTask();
        participantMediaRequester = gatewayFactory.newSetParticipantChannelsTask();
        syncConferencesTask = gatewayFactory.newSyncConferencesTask();
        sessionCancelHandler = gatewayFactory.newSessionCancelHandler();
        inviteRequester = gatewayFactory.newInviteParticipantsTask();
        incomingConferenceHandler = gatewayFactory.newIncomingConferenceHandler();
        roomCleanupHandler = gatewayFactory.newRoomCleanupHandler();
        endCallRequester = gatewayFactory.newTerminateConferenceTask();
        conferenceStateHandler = gatewayFactory.newConferenceStateRequest();
        muteEventHandler = gatewayFactory.newMuteEventHandler();
        conferenceStopHandler = gatewayFactory.newConferenceStopHandler();
        participantLeaveHandler = gatewayFactory.newParticipantLeaveHandler();
        endCallHandler = gatewayFactory.newEndCallHandler();
        conferenceCloseHandler = gatewayFactory.newConferenceCloseHandler();
        mediaChangeHandler = gatewayFactory.newMediaChangeHandler();
        chatRoomGroupHandler = gatewayFactory.newChatRoomGroupHandler();
        callStateUpdater = gatewayFactory.newUpdateCallStateTask();
        gsmCallHandler = gatewayFactory.newGsmCallHandler();
        leaveRoomHandler = gatewayFactory.newLeaveRoomHandler();

        sdkInternal = dependencies.getSdk();

        mediaChannelStore = dependencies.getParticipantMediaStore();

        chatRoomRepository = dependencies.getChatRoomRepository();
        // The repository starts observing here, so isConferenceSupported and
        // getMembersMediaChannelsMap read data it tracks from this point on.
        chatRoomRepository.startObserving();

        sessionRegistry = dependencies.getSessionRegistry();
        activeRoomTracker = dependencies.getSessionStore();

        participantLimit = dependencies.getParticipantLimits();
        sessionFactory = dependencies.getSessionFactory();
        callSessionListenerRegistry = dependencies.getCallSessionListenerRegistry();
    }

    /**
     * Turns a participant-list event into onMediaChannelsChanged calls on each listener.
     */
    private class MediaChannelsListener implements Handler2<ParticipantListEvent>
    {
        @Override
        public void handle(final ParticipantListEvent event)
        {
            dispatchMediaChannelsChanged(event);
        }

        /**
         * Converts the channels once on the dispatching thread, then posts one runnable to
         * callbackExecutor, so every listener receives the same list on the executor's thread.
         */
        public void dispatchMediaChannelsChanged(final ParticipantListEvent event)
        {
            final List<M800ConferenceMediaChannel> channels =
                mediaChannelConverter.toSdkChannels(event.getParticipants());
            callbackExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    for (IM800ConferenceCallListener listener : listeners)
                    {
                        listener.onMediaChannelsChanged(event.getRoomId(), channels);
                    }
                }
            });
        }
    }

    /**
     * Turns a participant-invite event into onMemberMediaChannelsChanged calls that also carry the
     * inviter.
     */
    private class MemberMediaChannelsListener implements Handler2<ParticipantInviteEvent>
    {
        @Override
        public void handle(final ParticipantInviteEvent event)
        {
            dispatchMemberMediaChannelsChanged(event);
        }

        /**
         * Same pattern as the room-wide listener: one conversion, then one runnable on
         * callbackExecutor that loops over the listeners.
         */
        public void dispatchMemberMediaChannelsChanged(final ParticipantInviteEvent event)
        {
            final List<M800ConferenceMediaChannel> sdkChannels =
                mediaChannelConverter.toSdkChannels(event.getParticipants());
            callbackExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    for (IM800ConferenceCallListener listener : listeners)
                    {
                        listener.onMemberMediaChannelsChanged(event.getRoomId(), event.getInviter(), sdkChannels);
                    }
                }
            });

        }
    }

    /**
     * Reports onConferenceActive for the event's room on callbackExecutor.
     */
    private class ConferenceActiveListener implements Handler2<ConferenceEvent>
    {
        @Override
        public void handle(final ConferenceEvent event)
        {
            dispatchConferenceActive(event);
        }

        public void dispatchConferenceActive(final ConferenceEvent event)
        {
            callbackExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    for (IM800ConferenceCallListener listener : listeners)
                    {
                        listener.onConferenceActive(event.getRoomId());
                    }
                }
            });
        }
    }

    /**
     * Runs a task for each dispatched event, reporting the result to the given callback.
     */
    private static class RequestEventAdapter implements Handler2<Event>
    {
        private ConferenceTask task;

        private TaskCallback callback;

        public RequestEventAdapter(ConferenceTask task, TaskCallback callback)
        {
            this.task = task;
            this.callback = callback;
        }

        @Override
        public void handle(Event event)
        {
            // The callback is passed on unchanged, including null for handlers registered without
            // one.
            task.executeAsync(event, callback);
        }
    }

    /**
     * Takes a raw Handler2 so typed handlers such as MediaChannelsListener can be stored under
     * their own event class.
     */
    private void registerListener(Class<? extends Event> eventClass, Handler2 handler)
    {
        eventDispatcher.register(eventClass, handler);
    }

    private void registerRequestListener(Class<? extends Event> eventClass, ConferenceTask task,
                                         TaskCallback callback)
    {
        // The adapter is a Handler2 of Event and is cast to the raw type so it can be registered
        // under a narrower event class.
        eventDispatcher.register(eventClass, (Handler2) new RequestEventAdapter(task, callback));
    }

    /**
     * Shared by setParticipantsMediaChannels and resetParticipantsMediaChannels. It gives every
     * participant the same channels and sends them in one SetParticipantChannelsTask request.
     */
    private void applyParticipantMediaChannels(final String roomName, final List<String> participants,
            final List<M800ConferenceMediaChannel> mediaChannels, final SetParticipantMediaChannelsCallback callback)
    {
        checkInitialized();

        Preconditions2.checkNotNull(roomName);

        Map<String, List<MediaChannelInfo>> participantMediaChannelsMap = new HashMap<>();
        // fromSdkChannels runs once per participant, so each map value is its own list. Example:
        // participants [a, b] with one AUDIO SEND_RECEIVE channel give {a: [audio], b: [audio]}. A
        // participant named twice keeps one map entry, and an empty participant list sends an
        // empty map.
        for (String participant : participants)
        {
            participantMediaChannelsMap.put(participant, mediaChannelConverter.fromSdkChannels(mediaChannels));
        }

        SetParticipantChannelsTask.SetChannelsParams request =
            new SetParticipantChannelsTask.SetChannelsParams(roomName, true, participantMediaChannelsMap);
        // Stays null when the caller gave no callback, so the task runs without one.
        TaskCallback<Void> requestCallback = null;
        if (callback != null)
        {
            requestCallback = new TaskCallback<Void>()
            {
                @Override
                public void onSuccess(Void aVoid)
                {
                    callback.complete(roomName, participants, mediaChannels);
                }

                @Override
                public void onError(ConferenceException e)
                {
                    callback.error(roomName, participants, mediaChannels, e.getError());
                }
            };
        }
        participantMediaRequester.executeAsync(request, requestCallback);
    }

    /**
     * Binds each event class to one task. The four that pass a callback (GroupDemotedHandler,
     * IncomingCallHandler, MissedCallHandler, ConferenceIdleHandler) forward results to the
     * listeners; the others pass null, so their results are not seen here. The media-channel
     * listeners and ConferenceActiveListener are plain handlers with no task.
     */
    private void registerEventHandlers()
    {
        registerRequestListener(ChatRoomGroupEvent.class, chatRoomGroupHandler, null);
        registerRequestListener(MediaEvent.class, roomCleanupHandler, new GroupDemotedHandler(dbLogger, resources));
        registerRequestListener(MuteEvent.class, muteEventHandler, null);

        registerListener(ParticipantListEvent.class, new MediaChannelsListener());
        registerListener(ParticipantInviteEvent.class, new MemberMediaChannelsListener());
        registerRequestListener(LeaveEvent.class, leaveRoomHandler, null);

        registerRequestListener(ParticipantEvent.class, sessionCancelHandler, null);
        registerRequestListener(InviteEvent.class, conferenceStateHandler, null);

        registerRequestListener(SimpleEvent.class, gsmCallHandler, null);
        registerRequestListener(MediaChangeEvent.class, mediaChangeHandler, null);
        registerRequestListener(IncomingCallEvent.class, incomingConferenceHandler,
            new IncomingCallHandler(dbLogger, resources));

        registerRequestListener(ConferenceStateEvent.class, conferenceStopHandler,
            new MissedCallHandler(dbLogger, resources));

        registerRequestListener(ConferenceIdleEvent.class, conferenceCloseHandler,
            new ConferenceIdleHandler(dbLogger, resources));

        registerRequestListener(ConferenceErrorEvent.class, participantLeaveHandler, null);

        registerRequestListener(CallEndEvent.class, endCallHandler, null);

        registerRequestListener(ParticipantEventBase.class, syncConferencesTask, null);

        registerListener(ConferenceEvent.class, new ConferenceActiveListener());
    }

    /**
     * Guards the public methods whose collaborators are only set in onM800SDKInitialized; the
     * message tells the integrator to add the module before initializing the SDK.
     */
    private void checkInitialized()
    {
        if (!initialized)
        {
            throw new IllegalStateException(
                "The conference SDK is not ready. Have you add the module to " +
                "M800SDK before initializing M800SDK? \n" +
                "For example: \n" +
                "//Add Conference module first.\n" +
                "M800SDK.addModule(M800ConferenceManager.getInstance(mContext));\n" +
                "\n" +
                "//Then initialize M800SDK.\n" +
                "M800SDK.initialize();");
        }
    }

    /**
     * Tolerates null fields and stops only services that report themselves started, so disconnect
     * and sign-out can both call it in any order.
     */
    private void stopServices()
    {
        if (notificationManager != null && notificationManager.isStarted())
        {
            notificationManager.stop();
        }

        if (packetManager != null && packetManager.isStarted())
        {
            packetManager.stop();
        }
    }

    /**
     * Drops every session and active room ID; called on sign-out before the services are stopped.
     */
    private void clearSessions()
    {
        sessionRegistry.clearSessions();
        activeRoomTracker.clearMembers();
    }

    @Override
    public void addListener(@NonNull IM800ConferenceCallListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public void createConferenceChatRoom(@NonNull String roomName, @NonNull List<String> participants,
                                         @Nullable CreateConferenceChatRoomCallback callback)
    {
        // Default overload: one audio channel in both directions. The four-argument overload
        // checks initialization again.
        checkInitialized();
        List<M800ConferenceMediaChannel> mediaChannels = new ArrayList<>();
        mediaChannels.add(new M800ConferenceMediaChannel(
            M800ConferenceMediaType.AUDIO,
            M800ConferenceMediaDirection.SEND_RECEIVE));
        createConferenceChatRoom(
            roomName, participants, mediaChannels, callback);
    }

    @Override
    public void demoteChatRoom(
        @NonNull String roomName, @Nullable SetMediaChannelsCallback callback)
    {
        // A null channel list becomes an empty list in setMediaChannels, so demotion requests a
        // room with no media channels; the callback receives null as its channel list.
        setMediaChannels(roomName, null, callback);
    }

    @Override
    public void endConferenceCall(@NonNull final String roomName,
                                  @Nullable final EndConferenceCallCallback callback)
    {
        // Only roomName is checked here; the request and callback adapting follow the same pattern
        // as the other request methods.
        Preconditions2.checkNotNull(roomName);

        TaskCallback<Void> requestCallback = null;
        if (callback != null)
        {
            requestCallback = new TaskCallback<Void>()
            {
                @Override
                public void onSuccess(Void aVoid)
                {
                    callback.complete(roomName);
                }

                @Override
                public void onError(ConferenceException e)
                {
                    callback.error(roomName, e.getError());
                }
            };
        }
        endCallRequester.executeAsync(roomName, requestCallback);
    }

    @Override
    public List<String> getActiveConferenceChatRoomIds()
    {
        checkInitialized();
        // Returns a new list, so callers cannot change the tracker through it.
        return new ArrayList<>(activeRoomTracker.getMembers());
    }

    @Override
    public IM800ConferenceSession getConferenceSession(@NonNull String roomName)
    {
        checkInitialized();
        ConferenceSession session = sessionRegistry.getSession(roomName);
        // A cancelled session is reported as null, which matches the case where makeConferenceCall
        // would create a new one.
        return session != null && !session.isCancelled() ? session : null;
    }

    @Override
    public List<IM800ConferenceSession> getJoinedConferenceSessions()
    {
        // Unlike most public methods, this one does not call checkInitialized. It relies on
        // sessionRegistry having been assigned by onM800SDKInitialized.
        List<IM800ConferenceSession> sessions = new ArrayList<>();
        // Only sessions whose isActive is true are returned.
        for (ConferenceSession session : sessionRegistry.getAllSessions())
        {
            if (session.isActive())
            {
                sessions.add(session);
            }
        }
        return sessions;
    }

    @Override
    public M800DBModule getM800DbModule()
    {
        return managementModule;
    }

    @Override
    public int getMaxParticipantNum()
    {
        // Reads the limit from the ParticipantLimits assigned in initDependencies.
        return participantLimit.getMaxParticipants();
    }

    @NonNull
    @Override
    public List<M800ConferenceMediaChannel> getMediaChannels(String roomName)
    {
        checkInitialized();
        Preconditions2.checkNotNull(roomName);

        // Returns only the room-wide channels; per-member overrides come from
        // getMemberMediaChannels.
        return mediaChannelConverter.toSdkChannels(mediaChannelStore.getRoomMedia(roomName));
    }

    @NonNull
    @Override
    public List<M800ConferenceMediaChannel> getMemberMediaChannels(
        String roomName, String memberName)
    {
        checkInitialized();
        Preconditions2.checkNotNull(roomName);
        Preconditions2.checkNotNull(memberName);

        List<MediaChannelInfo> memberMedia = mediaChannelStore.getParticipantMedia(roomName, memberName);

        // Members without their own channels use the room's channels
        if (memberMedia.size() == 0)
        {
            // Example: if the room has [AUDIO SEND_RECEIVE] and member b has no entry of its own,
            // b is reported with [AUDIO SEND_RECEIVE].
            memberMedia = mediaChannelStore.getRoomMedia(roomName);
        }
        return mediaChannelConverter.toSdkChannels(memberMedia);
    }

    @Override
    public Map<String, List<M800ConferenceMediaChannel>> getMembersMediaChannelsMap(
        @NonNull String roomName)
    {
        checkInitialized();
        Preconditions2.checkNotNull(roomName);

        List<MediaChannelInfo> roomMediaChannels = mediaChannelStore.getRoomMedia(roomName);
        List<IM800MultiUserChatRoomParticipant> members = chatRoomRepository.getParticipants(roomName);
        Map<String, List<MediaChannelInfo>> participantMediaChannelsMap =
            mediaChannelStore.getMediaByParticipant(roomName);

        // The map is built in two passes: every chat room member first gets the room channels,
        // then each per-participant entry replaces or adds its own. Example: room [audio both
        // ways], members a and b, override {b: [audio receive only]} gives a with the room audio
        // and b with receive only.
        Map<String, List<M800ConferenceMediaChannel>> membersMediaChannelsMap = new HashMap<>();
        for (IM800MultiUserChatRoomParticipant member : members)
        {
            membersMediaChannelsMap.put(member.getJID(), mediaChannelConverter.toSdkChannels(roomMediaChannels));
        }
        // Participants that have their own channels but are not in the member list are added too,
        // so the map can hold more keys than members.
        for (String participantId : participantMediaChannelsMap.keySet())
        {
            membersMediaChannelsMap.put(participantId,
                mediaChannelConverter.toSdkChannels(participantMediaChannelsMap.get(participantId)));
        }
        return membersMediaChannelsMap;
    }

    @Override
    public String getName()
    {
        // Name and version come from the database module passed in at construction.
        return managementModule.getName();
    }

    @Override
    public int getVersion()
    {
        return managementModule.getVersion();
    }

    @Override
    public void inviteMembers(@NonNull final String roomName, @NonNull final List<String> members,
                              @Nullable final InviteMembersCallback callback)
    {
        checkInitialized();

        // The room and member list go to the task as given; the callback echoes the same objects
        // back.
        InviteParticipantsTask.InviteParams params = new InviteParticipantsTask.InviteParams(roomName, members);
        TaskCallback<Void> taskCallback = null;
        if (callback != null)
        {
            taskCallback = new TaskCallback<Void>()
            {
                @Override
                public void onSuccess(Void aVoid)
                {
                    callback.complete(roomName, members);
                }

                @Override
                public void onError(ConferenceException e)
                {
                    callback.error(roomName, members, e.getError());
                }
            };
        }
        inviteRequester.executeAsync(params, taskCallback);
    }

    @Override
    public boolean isConferenceActive(String roomName)
    {
        checkInitialized();

        // True only for rooms the active-room tracker currently holds.
        return activeRoomTracker.containsMember(roomName);
    }

    @Override
    public boolean isConferenceSupported(@NonNull String roomName)
    {
        checkInitialized();
        Preconditions2.checkNotNull(roomName);

        // Answers from the chat room repository's media flag for the room.
        return chatRoomRepository.isMediaEnabled(roomName);
    }

    @Override
    public IM800ConferenceSession makeConferenceCall(@NonNull final String roomName)
    {
        checkInitialized();
        Preconditions2.checkNotNull(roomName);

        // An existing session that is not cancelled is returned as is, with no new join request.
        ConferenceSession session = sessionRegistry.getSession(roomName);
        if (session == null || session.isCancelled())
        {
            session = sessionFactory.createSessionForConference(roomName);

            // The session is registered and its listener attached before the join task starts, so
            // events and errors for this room can find it.
            sessionRegistry.addSession(roomName, session);
            callSessionListenerRegistry.registerListener(session);

            // The session is returned at once, before the join completes. Success needs no action
            // here; on failure the error is written to the session.
            callRequester.executeAsync(roomName, new TaskCallback<Void>()
            {
                @Override
                public void onSuccess(Void aVoid)
                {

                }

                @Override
                public void onError(ConferenceException e)
                {
                    // The session is looked up again by room name at failure time, so the error
                    // goes to whichever session is registered for the room then.
                    ConferenceSession session = sessionRegistry.getSession(roomName);
                    if (session != null)
                    {
                        session.setError(e.getError());
                    }
                }
            });
        }
        return session;
    }

    @Override
    public void muteParticipants(
        @NonNull String roomName, @NonNull List<String> participants, @Nullable final SetParticipantMediaChannelsCallback callback)
    {
        // Muting gives each listed participant audio in RECEIVE_ONLY direction.
        List<M800ConferenceMediaChannel> mediaChannels = new ArrayList<>();
        mediaChannels.add(new M800ConferenceMediaChannel(
            M800ConferenceMediaType.AUDIO,
            M800ConferenceMediaDirection.RECEIVE_ONLY));
        setParticipantsMediaChannels(roomName, participants, mediaChannels, callback);
    }

    /**
     * Order matters: the flag, then collaborators, then the SDK listener, protocol providers,
     * connection listener and event handlers, and last a call-state update.
     */
    @Override
    public void onM800SDKInitialized()
    {
        initialized = true;
        initDependencies(dependencies);
        sdkInternal.addInternalListener(new SdkEventListener());

        dependencies.getIqServiceFactory().newIqService().registerProviders(dependencies.getConferenceService());

        dependencies.getServiceEntityFactory().newEntityService().registerProviders(dependencies.getPacketManager());

        sdkInternal.getM800SDK().getManagement().addConnectionListener(
            new IM800Management.M800ManagementConnectionListener()
            {
                @Override
                public void onConnectedToM800()
                {
                    // Re-read on every connection so the services started are the ones the
                    // provider hands out now.
                    packetManager = dependencies.getPacketManager();
                    notificationManager = dependencies.getNotificationManager();

                    packetManager.start();
                    notificationManager.start();
                    // The call engine is started with the services, before an incoming conference
                    // can ring: its call session takes the engine's audio.
                    CallEngineController callEngine = dependencies.getCallEngineController();
                    callEngine.startCallEngine2(callEngine.createDefaultConfiguration());
                }

                @Override
                public void onDisconnectedFromM800(M800Error error)
                {
                    stopServices();
                }
            });

        registerEventHandlers();

        // The call-state update runs only when a user has signed up; SdkEventListener runs it
        // again on provisioning updates.
        if (sdkInternal.getM800SDK().hasUserSignedUp())
        {
            callStateUpdater.executeAsync(null, null);
        }
    }

    @Override
    public void promoteChatRoom(@NonNull String roomName, @Nullable SetMediaChannelsCallback callback)
    {
        // Promotion sets one room-wide audio channel in both directions.
        List<M800ConferenceMediaChannel> mediaChannels = new ArrayList<>();
        mediaChannels.add(new M800ConferenceMediaChannel(
            M800ConferenceMediaType.AUDIO,
            M800ConferenceMediaDirection.SEND_RECEIVE));
        setMediaChannels(roomName, mediaChannels, callback);
    }

    @Override
    public void removeListener(@NonNull IM800ConferenceCallListener listener)
    {
        // Removing a listener that was never added leaves the set unchanged.
        listeners.remove(listener);
    }

    @Override
    public void resetParticipantsMediaChannels(@NonNull String roomName, @NonNull List<String> participants,
                                               @Nullable SetParticipantMediaChannelsCallback callback) {
        // Sends null channels straight to the shared helper, skipping the non-null check that
        // setParticipantsMediaChannels makes.
        applyParticipantMediaChannels(roomName, participants, null, callback);
    }

    @Override
    public void setMediaChannels(@NonNull final String roomName,
            @Nullable final List<M800ConferenceMediaChannel> mediaChannels, @Nullable final SetMediaChannelsCallback callback)
    {
        checkInitialized();

        Preconditions2.checkNotNull(roomName);
        // A null list is sent as an empty one, so demoteChatRoom clears the room's channels.
        List<MediaChannelInfo> mediaChannelInfos = mediaChannels == null ?
            Collections.<MediaChannelInfo>emptyList() : mediaChannelConverter.fromSdkChannels(mediaChannels);
        ChangeMediaChannelTask.ChangeChannelParams request =
            new ChangeMediaChannelTask.ChangeChannelParams(roomName, mediaChannelInfos);
        // The task yields a room ID string, which is ignored; the callback gets the caller's room
        // name and original channel list.
        TaskCallback<String> requestCallback = null;
        if (callback != null)
        {
            requestCallback = new TaskCallback<String>()
            {
                @Override
                public void onSuccess(String roomId)
                {
                    callback.complete(roomName, mediaChannels);
                }

                @Override
                public void onError(ConferenceException e)
                {
                    callback.error(roomName, mediaChannels, e.getError());
                }
            };
        }
        mediaChannelRequester.executeAsync(request, requestCallback);
    }

    @Override
    public void setParticipantsMediaChannels(@NonNull String roomName, @NonNull List<String> participants,
                                             List<M800ConferenceMediaChannel> mediaChannels,
                                             @Nullable SetParticipantMediaChannelsCallback callback)
    {
        checkInitialized();

        Preconditions2.checkNotNull(roomName);
        // Unlike the reset path, explicit channels are required here.
        Preconditions2.checkNotNull(mediaChannels);

        applyParticipantMediaChannels(roomName, participants, mediaChannels, callback);
    }

    @Override
    public void unmuteParticipants(
        @NonNull String roomName, @NonNull List<String> participants, @Nullable SetParticipantMediaChannelsCallback callback)
    {
        // Unmuting restores audio in both directions for the listed participants.
        List<M800ConferenceMediaChannel> mediaChannels = new ArrayList<>();
        mediaChannels.add(new M800ConferenceMediaChannel(
            M800ConferenceMediaType.AUDIO,
            M800ConferenceMediaDirection.SEND_RECEIVE));
        setParticipantsMediaChannels(roomName, participants, mediaChannels, callback);

    }

    @Override
    public void createConferenceChatRoom(@NonNull final String roomName, @NonNull final List<String> participants,
                                         @Nullable final List<M800ConferenceMediaChannel> mediaChannels,
                                         @Nullable final CreateConferenceChatRoomCallback callback)
    {
        checkInitialized();

        // The copy keeps later changes to the caller's list out of the request and the callback.
        final List<String> participantsCopy = new ArrayList<>(participants);
        final List<MediaChannelInfo> mediaChannelInfos = mediaChannelConverter.fromSdkChannels(mediaChannels);
        final CreateRoomTask.CreateRoomParams request =
            new CreateRoomTask.CreateRoomParams(roomName, participantsCopy.toArray(new String[0]), mediaChannelInfos);
        // Unlike the other request methods, a task callback is always passed, and the null check
        // for the caller's callback is made inside it.
        chatRoomCreator.executeAsync(request, new TaskCallback<CreateRoomTask.CreateRoomResult>()
        {
            @Override
            public void onSuccess(CreateRoomTask.CreateRoomResult roomResult)
            {
                if (callback != null)
                {
                    callback.complete(roomName, participantsCopy, mediaChannels);
                }
            }

            @Override
            public void onError(ConferenceException e)
            {
                if (callback != null)
                {
                    callback.error(roomName, participantsCopy, mediaChannels, e.getError());
                }
            }
        });
    }

    /**
     * Forwards events from the event bus to the handlers registered in the dispatcher.
     */
    private class ConferenceEventBridge implements EventBus.Listener
    {
        /**
         * The bus asks accepts first and calls onEvent only for events the dispatcher has a
         * handler for.
         */
        @Override
        public boolean accepts(Event event)
        {
            return eventDispatcher.hasHandler(event);
        }

        @Override
        public void onEvent(Event event)
        {
            eventDispatcher.dispatch(event);
        }
    }

    /**
     * Reacts to SDK-wide changes outside a conference call.
     */
    private class SdkEventListener extends M800SDKInternalListener
    {
        @Override
        public void onProvisionInformationUpdate()
        {
            callStateUpdater.executeAsync(null, null);
        }

        @Override
        public void onSignOut()
        {
            // Sessions and active rooms are cleared before the services stop.
            clearSessions();
            stopServices();
        }
    }

    /**
     * Base for the result handlers: subclasses give only onSuccess, and failures are logged with a
     * message resolved from resources, never passed to listeners.
     */
    private abstract class ErrorLoggingCallback<T> implements TaskCallback<T>
    {
        private Logger2 logger;

        private Resources resources;

        @Override
        public void onError(ConferenceException e)
        {
            logger.error(TAG, e.getError().getErrorLogMessage(resources));
        }

        private ErrorLoggingCallback(Logger2 logger, Resources resources)
        {
            this.logger = logger;
            this.resources = resources;
        }
    }

    /**
     * Announces an incoming conference session to each listener.
     */
    private class IncomingCallHandler extends ErrorLoggingCallback<IM800ConferenceSession>
    {

        @Override
        public void onSuccess(IM800ConferenceSession session)
        {
            dispatchIncomingCall(session);
        }

        /**
         * Loops over the listeners directly on the thread the task reports on, not through
         * callbackExecutor as the media-channel listeners do.
         */
        public void dispatchIncomingCall(IM800ConferenceSession session)
        {
            for (IM800ConferenceCallListener listener : listeners)
            {
                listener.onIncomingConferenceCall(session);
            }
        }

        private IncomingCallHandler(Logger2 logger, Resources resources)
        {
            super(logger, resources);
        }
    }

    /**
     * Reports a successful conference-state result as a missed call for that room.
     */
    private class MissedCallHandler extends ErrorLoggingCallback<ConferenceStateEvent>
    {

        @Override
        public void onSuccess(ConferenceStateEvent event)
        {
            dispatchMissedCall(event);
        }

        public void dispatchMissedCall(ConferenceStateEvent event)
        {
            for (IM800ConferenceCallListener listener : listeners)
            {
                listener.onMissedConferenceCall(event.getRoomId());
            }
        }

        private MissedCallHandler(Logger2 logger, Resources resources)
        {
            super(logger, resources);
        }
    }

    /**
     * Reports a successful idle result as onConferenceIdle for that room, on the task's reporting
     * thread.
     */
    private class ConferenceIdleHandler extends ErrorLoggingCallback<ConferenceIdleEvent>
    {

        @Override
        public void onSuccess(ConferenceIdleEvent event)
        {
            dispatchConferenceIdle(event);
        }

        public void dispatchConferenceIdle(ConferenceIdleEvent event)
        {
            for (IM800ConferenceCallListener listener : listeners)
            {
                listener.onConferenceIdle(event.getRoomId());
            }
        }

        private ConferenceIdleHandler(Logger2 logger, Resources resources)
        {
            super(logger, resources);
        }
    }

    /**
     * Turns a successful cleanup of a media event into a room with no channels.
     */
    private class GroupDemotedHandler extends ErrorLoggingCallback<MediaEvent>
    {
        @Override
        public void onSuccess(MediaEvent event)
        {
            dispatchGroupDemoted(event);
        }

        public void dispatchGroupDemoted(MediaEvent event)
        {
            // The debug line goes to dbLogger from the outer class, not to the logger passed to
            // this handler. Both come from dependencies.getLogger().
            dbLogger.debug(TAG, "group demoted.");
            // An empty channel list is how listeners learn the room was demoted.
            for (IM800ConferenceCallListener listener : listeners)
            {
                listener.onMediaChannelsChanged(event.getRoomId(), Collections.<M800ConferenceMediaChannel>emptyList());
            }
        }

        private GroupDemotedHandler(Logger2 logger, Resources resources)
        {
            super(logger, resources);
        }
    }
}
