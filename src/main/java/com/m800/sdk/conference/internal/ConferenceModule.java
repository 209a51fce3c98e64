package com.m800.sdk.conference.internal;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.m800.sdk.M800SDK;
import com.m800.sdk.call.M800SDKCallInternalAccessor;
import com.m800.sdk.common.ConferenceM800SDKInternalAccessor;
import com.m800.sdk.common.M800SDKInternal;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepositoryImpl;
import com.m800.sdk.conference.internal.chatroom.GroupInfoSyncer;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.event.EventQueue;
import com.m800.sdk.conference.internal.factory.ConferenceErrorFactory;
import com.m800.sdk.conference.internal.factory.ConferenceFactory;
import com.m800.sdk.conference.internal.factory.ConferenceIqFactory;
import com.m800.sdk.conference.internal.factory.ConferenceModelFactory;
import com.m800.sdk.conference.internal.factory.ContextFactory;
import com.m800.sdk.conference.internal.factory.GatewayFactory;
import com.m800.sdk.conference.internal.factory.IqServiceFactory;
import com.m800.sdk.conference.internal.factory.ServiceEntityFactory;
import com.m800.sdk.conference.internal.factory.ServiceFactory;
import com.m800.sdk.conference.internal.factory.SettingStoreFactory;
import com.m800.sdk.conference.internal.executor.Configurator;
import com.m800.sdk.conference.internal.executor.CoreLogger;
import com.m800.sdk.conference.internal.executor.HandlerExecutor;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.executor.MainThreadExecutor;
import com.m800.sdk.conference.internal.executor.ThreadPriorityConfigurator;
import com.m800.sdk.conference.internal.g.a.session.ConferenceValidator;
import com.m800.sdk.conference.internal.media.MaxParticipantsProvider;
import com.m800.sdk.conference.internal.media.ParticipantMediaStore;
import com.m800.sdk.conference.internal.media.ParticipantMediaStoreImpl;
import com.m800.sdk.conference.internal.media.RoomSessionStore;
import com.m800.sdk.conference.internal.media.RoomSessionStoreImpl;
import com.m800.sdk.conference.internal.media.SettingsMaxParticipantsProvider;
import com.m800.sdk.conference.internal.media.table.ChatRoomConferenceChannelTable;
import com.m800.sdk.conference.internal.media.table.ConferenceRoomTable;
import com.m800.sdk.conference.internal.media.table.ParticipantConferenceChannelTable;
import com.m800.sdk.conference.internal.media.table.ParticipantConferenceChannelViewTable;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelConverter;
import com.m800.sdk.conference.internal.service.ConferenceErrorMapper;
import com.m800.sdk.conference.internal.service.ConferenceNotificationManager;
import com.m800.sdk.conference.internal.service.ConferencePacketManager;
import com.m800.sdk.conference.internal.service.ConferenceService;
import com.m800.sdk.conference.internal.service.ConferenceServiceImpl;
import com.m800.sdk.conference.internal.session.CallEngineController;
import com.m800.sdk.conference.internal.session.CallSessionListenerRegistry;
import com.m800.sdk.conference.internal.session.HeaderedSessionFactory;
import com.m800.sdk.conference.internal.session.IncomingSessionFactory;
import com.m800.sdk.conference.internal.session.OnnetSessionFactory;
import com.m800.sdk.conference.internal.session.OutgoingSessionFactory;
import com.m800.sdk.conference.internal.session.PhoneStateMonitor;
import com.elvavo.chat.room.DBChatRoomListener;
import com.elvavo.database.DBSetting;
import com.elvavo.database.ElvavoDatabase;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds and holds every conference collaborator. Those needing only local state are made in the
 * constructor; those needing the SDK are made in initialize().
 */
public class ConferenceModule implements ConferenceComponent {
    private Context context;
    private M800SDKInternal sdkInternal;

    private ConferenceDatabaseModule databaseModule;

    private ChatRoomConferenceChannelTable roomStore;
    private ParticipantConferenceChannelTable participantStore;
    private ParticipantConferenceChannelViewTable mediaStore;
    private ConferenceRoomTable callStore;

    private Executor mainThreadExecutor;
    private Executor ioExecutor;
    private ExecutorService cachedExecutor;
    private Executor eventExecutor;
    private Executor callbackExecutor;

    private CallEngineController sessionHandler;
    private ConferenceSessionFactory sessionFactory;
    private HeaderedSessionFactory conferenceCallController;
    private PhoneStateMonitor chatRoomController;
    private ConferenceNotificationManager memberService;
    private ConferencePacketManager sessionService;
    private IqServiceFactory roomEventHandler;
    private ServiceEntityFactory participantEventHandler;

    private Logger2 threadManager;
    private MaxParticipantsProvider mediaManager;
    private ContextFactory stateHolder;
    private GroupInfoSyncer chatRoomDataManager;
    private GatewayFactory eventDispatcher;
    private ChatRoomRepository membershipSyncer;
    private ConferenceService conferenceEventService;
    private ConferenceErrorMapper resourceService;
    private ConferenceValidator chatMessageSender;
    private MainThreadExecutor sessionResolver;
    private ConcurrentStringSet callRecorder;

    private ConferenceErrorFactory callbackDispatcher;
    private ConferenceModelFactory listenerRegistry;
    private ConferenceIqFactory listenerNotifier;
    private ConferenceLimits limits;

    private ParticipantMediaStore mediaChannelRegistry;
    private RoomSessionStore mediaChannelUpdater;
    private SbcInfoCache callStatusTracker;
    private CallSessionListenerRegistry mediaRequestHandler;
    private ConferencePolicy conferencePolicy;
    private ConferenceSessionRegistry sessionRegistry;
    private EventBus taskRunner;
    private MediaChannelConverter metricsCollector;
    private EventQueue taskQueue;
    private ConferenceFactory inviteProcessor;
    private Configurator membershipChecker;
    private ServiceFactory participantRegistry;

    /**
     * Assignment order matters. Each collaborator is passed fields assigned above it, and a field
     * used before its assignment would be passed as null.
     */
    public ConferenceModule(Context context) {
        this.context = context;
        this.roomStore = new ChatRoomConferenceChannelTable();
        this.participantStore = new ParticipantConferenceChannelTable();
        this.mediaStore = new ParticipantConferenceChannelViewTable();
        this.callStore = new ConferenceRoomTable();
        // Receives the four tables created just above, so they must exist first.
        this.databaseModule = new ConferenceDatabaseModule(roomStore, participantStore, mediaStore, callStore);
        this.threadManager = new CoreLogger();
        this.mediaManager = new SettingsMaxParticipantsProvider(new SettingStoreFactory(), threadManager);
        // Unbounded pool: threads are created on demand and idle ones are reused.
        this.cachedExecutor = Executors.newCachedThreadPool();
        // Runs tasks on the Android main thread through a Handler bound to the main looper.
        this.mainThreadExecutor = new HandlerExecutor(new Handler(Looper.getMainLooper()));
        this.callbackDispatcher = new ConferenceErrorFactory();
        // this is handed over while most fields are still unset, so any getter called from inside
        // GatewayFactory's constructor would return null.
        this.eventDispatcher = new GatewayFactory(this);
        this.listenerRegistry = new ConferenceModelFactory();
        this.listenerNotifier = new ConferenceIqFactory(listenerRegistry);
        this.stateHolder = new ContextFactory();
        this.limits = new ConferenceLimits();
        this.resourceService = new ConferenceErrorMapper(callbackDispatcher, context.getResources(), threadManager);
        this.sessionRegistry = new ConferenceSessionRegistry();
        // Needs limits, so limits is created before this line.
        this.callStatusTracker = new SbcInfoCache(limits);
        this.roomEventHandler = new IqServiceFactory();
        this.participantEventHandler = new ServiceEntityFactory();
        this.conferencePolicy = new ConferencePolicy();
        this.mediaChannelRegistry = new ParticipantMediaStoreImpl(roomStore, mediaStore, participantStore, stateHolder);
        this.mediaChannelUpdater = new RoomSessionStoreImpl(callStore, stateHolder);
        // Three separate single-thread executors. Tasks on each run one at a time in submission
        // order, but the three run independently of one another.
        this.ioExecutor = Executors.newSingleThreadExecutor();
        this.eventExecutor = Executors.newSingleThreadExecutor();
        this.callbackExecutor = Executors.newSingleThreadExecutor();
        this.inviteProcessor = new ConferenceFactory();
        // Runs on ioExecutor, which must be assigned before this line.
        this.taskRunner = new EventBus(ioExecutor);
        this.taskQueue = new EventQueue();
        this.participantRegistry = new ServiceFactory();
        this.callRecorder = new ConcurrentStringSet();
        this.sessionResolver = new MainThreadExecutor();
        // taskRunner, sessionRegistry and callbackDispatcher must already be assigned for these
        // two lines.
        this.mediaRequestHandler = new CallSessionListenerRegistry(taskRunner);
        this.chatMessageSender = new ConferenceValidator(sessionRegistry, callbackDispatcher);
        this.membershipChecker = new ThreadPriorityConfigurator();
        this.metricsCollector = new MediaChannelConverter();
    }

    /**
     * Null until initialize() has run.
     */
    @Override
    public M800SDKInternal getSdk() {
        return sdkInternal;
    }

    @Override
    public EventBus getEventBus() {
        return taskRunner;
    }

    @Override
    public Configurator getConfigurator() {
        return membershipChecker;
    }

    @Override
    public MaxParticipantsProvider getMaxParticipantsProvider() {
        return mediaManager;
    }

    /**
     * This getter and those for the phone state monitor, group info syncer, notification manager,
     * packet manager, conference service, chat room repository, call engine controller and session
     * factory return null before initialize().
     */
    @Override
    public HeaderedSessionFactory getHeaderedSessionFactory() {
        return conferenceCallController;
    }

    @Override
    public PhoneStateMonitor getPhoneStateMonitor() {
        return chatRoomController;
    }

    @Override
    public GroupInfoSyncer getGroupInfoSyncer() {
        return chatRoomDataManager;
    }

    @Override
    public GatewayFactory getGatewayFactory() {
        return eventDispatcher;
    }

    @Override
    public ConferenceNotificationManager getNotificationManager() {
        return memberService;
    }

    @Override
    public ConferencePacketManager getPacketManager() {
        return sessionService;
    }

    @Override
    public ExecutorService getWorkerExecutor() {
        return cachedExecutor;
    }

    /**
     * Returns the main-thread executor. The callbackExecutor field is what getSerialExecutor()
     * returns.
     */
    @Override
    public Executor getCallbackExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public ConferenceDatabaseModule getDatabaseModule() {
        return databaseModule;
    }

    @Override
    public EventQueue getEventQueue() {
        return taskQueue;
    }

    @Override
    public ConferenceService getConferenceService() {
        return conferenceEventService;
    }

    @Override
    public IqServiceFactory getIqServiceFactory() {
        return roomEventHandler;
    }

    @Override
    public ServiceEntityFactory getServiceEntityFactory() {
        return participantEventHandler;
    }

    /**
     * Read from the context on each call rather than cached.
     */
    @Override
    public Resources getResources() {
        return context.getResources();
    }

    @Override
    public ConferenceFactory getConferenceFactory() {
        return inviteProcessor;
    }

    @Override
    public Logger2 getLogger() {
        return threadManager;
    }

    @Override
    public ConferenceErrorFactory getErrorFactory() {
        return callbackDispatcher;
    }

    @Override
    public ConferenceModelFactory getModelFactory() {
        return listenerRegistry;
    }

    @Override
    public ConferenceIqFactory getRequestFactory() {
        return listenerNotifier;
    }

    @Override
    public ConferenceLimits getParticipantLimits() {
        return limits;
    }

    @Override
    public ConferenceErrorMapper getPacketErrorHandler() {
        return resourceService;
    }

    @Override
    public ConferenceSessionRegistry getSessionRegistry() {
        return sessionRegistry;
    }

    @Override
    public CallSessionListenerRegistry getCallSessionListenerRegistry() {
        return mediaRequestHandler;
    }

    @Override
    public MediaChannelConverter getMediaChannelConverter() {
        return metricsCollector;
    }

    @Override
    public MainThreadExecutor getMainThreadExecutor() {
        return sessionResolver;
    }

    @Override
    public ConferenceValidator getConferenceValidator() {
        return chatMessageSender;
    }

    /**
     * Before initialize() this returns the set made in the constructor. initialize() replaces it
     * with a new, empty one.
     */
    @Override
    public ConcurrentStringSet getSessionStore() {
        return callRecorder;
    }

    @Override
    public CallEngineController getCallEngineController() {
        return sessionHandler;
    }

    @Override
    public SbcInfoCache getSbcInfoCache() {
        return callStatusTracker;
    }

    @Override
    public ConferenceSessionFactory getSessionFactory() {
        return sessionFactory;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public ConferencePolicy getConferencePolicy() {
        return conferencePolicy;
    }

    @Override
    public ChatRoomRepository getChatRoomRepository() {
        return membershipSyncer;
    }

    @Override
    public ParticipantMediaStore getParticipantMediaStore() {
        return mediaChannelRegistry;
    }

    @Override
    public RoomSessionStore getRoomSessionStore() {
        return mediaChannelUpdater;
    }

    @Override
    public Executor getIoExecutor() {
        return ioExecutor;
    }

    /**
     * Single-threaded, so tasks submitted here never overlap.
     */
    @Override
    public Executor getSerialExecutor() {
        return callbackExecutor;
    }

    /**
     * Also single-threaded, and separate from getSerialExecutor() and getIoExecutor().
     */
    @Override
    public Executor getBackgroundExecutor() {
        return eventExecutor;
    }

    /**
     * Must run before the SDK-bound getters are used. A second call builds every SDK-bound
     * collaborator anew and drops the old ones.
     */
    @Override
    public void initialize() {
        // Fetched first because the services and factories below are built from it.
        sdkInternal = ConferenceM800SDKInternalAccessor.toInternal(new InternalAccessorToken());

        this.sessionService = new ConferencePacketManager(sdkInternal, taskRunner, participantRegistry, limits, threadManager);
        this.memberService = new ConferenceNotificationManager(sdkInternal.getM800SDK().getManagement(), taskRunner, limits, threadManager);
        // Created before sessionFactory, which takes it as an argument.
        this.membershipSyncer = new ChatRoomRepositoryImpl(
                taskRunner,
                M800SDK.getInstance().getMultiUserChatRoomManager(),
                DBSetting.TABLE,
                ElvavoDatabase.Chat.UserMembershipSynced,
                DBChatRoomListener.getInstance(),
                stateHolder,
                callbackDispatcher,
                threadManager
        );
        this.conferenceEventService = new ConferenceServiceImpl(sdkInternal, resourceService, threadManager);
        this.callRecorder = new ConcurrentStringSet();

        // One accessor is shared by the session factories, the call engine controller and the
        // headered session factory.
        M800SDKCallInternalAccessor callInternalAccessor = new M800SDKCallInternalAccessor(new CallAccessorToken());

        // Both the outgoing and incoming factories wrap this onnet factory, so it is built first.
        OnnetSessionFactory onnetSessionFactory = new OnnetSessionFactory(callInternalAccessor);
        OutgoingSessionFactory outgoingSessionFactory = new OutgoingSessionFactory(onnetSessionFactory, taskRunner, sessionResolver, threadManager, eventDispatcher);
        IncomingSessionFactory incomingSessionFactory = new IncomingSessionFactory(onnetSessionFactory, taskRunner, sessionResolver, threadManager);

        this.sessionFactory = new ConferenceSessionFactory(
                callInternalAccessor,
                sdkInternal.getM800SDK(),
                threadManager,
                taskRunner,
                inviteProcessor,
                eventDispatcher,
                outgoingSessionFactory,
                incomingSessionFactory,
                metricsCollector,
                mediaChannelRegistry,
                membershipSyncer
        );

        this.sessionHandler = new CallEngineController(
                callInternalAccessor,
                sessionResolver,
                sessionRegistry
        );

        this.conferenceCallController = new HeaderedSessionFactory(
                callInternalAccessor,
                sdkInternal
        );

        this.chatRoomController = new PhoneStateMonitor(
                context,
                sessionResolver,
                threadManager,
                taskRunner
        );

        this.chatRoomDataManager = new GroupInfoSyncer(
                sdkInternal,
                threadManager
        );
    }

    /**
     * The private constructor means only ConferenceModule can create a token. An accessor that
     * takes one can therefore only be reached with an instance made here.
     */
    public static class InternalAccessorToken {
        private InternalAccessorToken() {
        }
    }

    /**
     * Same restriction, for the call-side accessor.
     */
    public static class CallAccessorToken {
        private CallAccessorToken() {

        }
    }
}
