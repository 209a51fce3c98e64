/*
 * Builds and owns the conference feature's object graph and serves it through the getters of the
 * combined dependency interface. Wiring happens in two phases: the constructor creates everything
 * that needs only the Android context, such as tables, factories, executors, the event bus and
 * stores. initialize() then obtains the internal SDK handle and builds the parts that need it: the
 * packet and notification managers, chat room repository, service, session factories and call
 * engine controller. Each getter returns the single instance held here, so every caller shares the
 * same executors, bus and stores.
 */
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

public class ConferenceModule implements ConferenceComponent {
    private Context context;
    /**
     * Stays null until initialize() assigns it; getSdk() returns it as is.
     */
    private M800SDKInternal sdkInternal;

    /**
     * Wraps the same four table objects held below, so the database layer and both stores share
     * instances.
     */
    private ConferenceDatabaseModule databaseModule;

    private ChatRoomConferenceChannelTable roomStore;
    private ParticipantConferenceChannelTable participantStore;
    private ParticipantConferenceChannelViewTable mediaStore;
    private ConferenceRoomTable callStore;

    private Executor callbackExecutor;
    /**
     * ioExecutor, backgroundExecutor and serialExecutor are three separate single-thread
     * executors: tasks on one run one at a time in submission order, but the three do not wait on
     * each other. The event bus is constructed with ioExecutor.
     */
    private Executor ioExecutor;
    /**
     * Cached thread pool handed out as the worker executor; it adds threads on demand and reuses
     * idle ones.
     */
    private ExecutorService cachedExecutor;
    private Executor backgroundExecutor;
    private Executor serialExecutor;

    /**
     * The six fields from here through packetManager are set only in initialize(), because they
     * need the SDK handle or call accessor obtained there.
     */
    private CallEngineController callEngineController;
    private ConferenceSessionFactory sessionFactory;
    private HeaderedSessionFactory headeredSessionFactory;
    private PhoneStateMonitor phoneStateMonitor;
    private ConferenceNotificationManager notificationManager;
    private ConferencePacketManager packetManager;
    private IqServiceFactory iqServiceFactory;
    private ServiceEntityFactory serviceEntityFactory;

    private Logger2 logger;
    private MaxParticipantsProvider maxParticipantsProvider;
    private ContextFactory contextFactory;
    private GroupInfoSyncer groupInfoSyncer;
    private GatewayFactory gatewayFactory;
    private ChatRoomRepository chatRoomRepository;
    private ConferenceService conferenceService;
    private ConferenceErrorMapper errorMapper;
    private ConferenceValidator conferenceValidator;
    private MainThreadExecutor mainThreadExecutor;
    private ConcurrentStringSet sessionStore;

    private ConferenceErrorFactory errorFactory;
    private ConferenceModelFactory modelFactory;
    private ConferenceIqFactory requestFactory;
    /**
     * One instance, also passed to the SbcInfoCache, packet manager and notification manager, so
     * setter changes on it are seen by all of them and by getParticipantLimits().
     */
    private ConferenceLimits limits;

    private ParticipantMediaStore participantMediaStore;
    private RoomSessionStore roomSessionStore;
    private SbcInfoCache sbcInfoCache;
    private CallSessionListenerRegistry callSessionListenerRegistry;
    private ConferencePolicy conferencePolicy;
    private ConferenceSessionRegistry sessionRegistry;
    private EventBus eventBus;
    private MediaChannelConverter mediaChannelConverter;
    private EventQueue eventQueue;
    private ConferenceFactory conferenceFactory;
    private Configurator configurator;
    private ServiceFactory serviceFactory;

    /**
     * Builds every part that does not need the SDK handle; it keeps the context, whose Resources
     * are read now for the error mapper and later by getResources().
     */
    public ConferenceModule(Context context) {
        this.context = context;
        // The four tables come first because the database module and both stores are built from
        // them.
        this.roomStore = new ChatRoomConferenceChannelTable();
        this.participantStore = new ParticipantConferenceChannelTable();
        this.mediaStore = new ParticipantConferenceChannelViewTable();
        this.callStore = new ConferenceRoomTable();
        this.databaseModule = new ConferenceDatabaseModule(roomStore, participantStore, mediaStore, callStore);
        this.logger = new CoreLogger();
        this.maxParticipantsProvider = new SettingsMaxParticipantsProvider(new SettingStoreFactory(), logger);
        this.cachedExecutor = Executors.newCachedThreadPool();
        this.callbackExecutor = new HandlerExecutor(new Handler(Looper.getMainLooper()));
        this.errorFactory = new ConferenceErrorFactory();
        // Receives this module before the constructor has finished, so any getter the gateway
        // factory calls while being constructed sees fields assigned after this line as null.
        this.gatewayFactory = new GatewayFactory(this);
        this.modelFactory = new ConferenceModelFactory();
        // Built from the model factory assigned just above, so these two lines must keep their
        // order.
        this.requestFactory = new ConferenceIqFactory(modelFactory);
        this.contextFactory = new ContextFactory();
        this.limits = new ConferenceLimits();
        // Needs errorFactory and logger, both assigned above, and reads Resources from the context
        // right away.
        this.errorMapper = new ConferenceErrorMapper(errorFactory, context.getResources(), logger);
        this.sessionRegistry = new ConferenceSessionRegistry();
        // Shares the limits instance created a few lines up.
        this.sbcInfoCache = new SbcInfoCache(limits);
        this.iqServiceFactory = new IqServiceFactory();
        this.serviceEntityFactory = new ServiceEntityFactory();
        this.conferencePolicy = new ConferencePolicy();
        // Both stores take the same table objects the database module was given, plus the shared
        // context factory.
        this.participantMediaStore = new ParticipantMediaStoreImpl(roomStore, mediaStore, participantStore, contextFactory);
        this.roomSessionStore = new RoomSessionStoreImpl(callStore, contextFactory);
        this.ioExecutor = Executors.newSingleThreadExecutor();
        this.backgroundExecutor = Executors.newSingleThreadExecutor();
        this.serialExecutor = Executors.newSingleThreadExecutor();
        this.conferenceFactory = new ConferenceFactory();
        // Constructed with ioExecutor, which must already exist; the bus then goes to the listener
        // registry and, in initialize(), to several second-phase parts.
        this.eventBus = new EventBus(ioExecutor);
        this.eventQueue = new EventQueue();
        this.serviceFactory = new ServiceFactory();
        this.sessionStore = new ConcurrentStringSet();
        // Distinct from callbackExecutor: the session factories, call engine controller and phone
        // state monitor built in initialize() use this one instead.
        this.mainThreadExecutor = new MainThreadExecutor();
        // eventBus, sessionRegistry and errorFactory must already be assigned for these
        // two lines.
        this.callSessionListenerRegistry = new CallSessionListenerRegistry(eventBus);
        this.conferenceValidator = new ConferenceValidator(sessionRegistry, errorFactory);
        this.configurator = new ThreadPriorityConfigurator();
        this.mediaChannelConverter = new MediaChannelConverter();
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
        return eventBus;
    }

    @Override
    public Configurator getConfigurator() {
        return configurator;
    }

    @Override
    public MaxParticipantsProvider getMaxParticipantsProvider() {
        return maxParticipantsProvider;
    }

    /**
     * This getter and those for the phone state monitor, group info syncer, notification manager,
     * packet manager, conference service, chat room repository, call engine controller and session
     * factory return null before initialize().
     */
    @Override
    public HeaderedSessionFactory getHeaderedSessionFactory() {
        return headeredSessionFactory;
    }

    @Override
    public PhoneStateMonitor getPhoneStateMonitor() {
        return phoneStateMonitor;
    }

    @Override
    public GroupInfoSyncer getGroupInfoSyncer() {
        return groupInfoSyncer;
    }

    @Override
    public GatewayFactory getGatewayFactory() {
        return gatewayFactory;
    }

    @Override
    public ConferenceNotificationManager getNotificationManager() {
        return notificationManager;
    }

    @Override
    public ConferencePacketManager getPacketManager() {
        return packetManager;
    }

    /**
     * The worker executor is the cached thread pool, not one of the single-thread executors.
     */
    @Override
    public ExecutorService getWorkerExecutor() {
        return cachedExecutor;
    }

    /**
     * Returns the main-thread executor.
     */
    @Override
    public Executor getCallbackExecutor() {
        return callbackExecutor;
    }

    @Override
    public ConferenceDatabaseModule getDatabaseModule() {
        return databaseModule;
    }

    @Override
    public EventQueue getEventQueue() {
        return eventQueue;
    }

    @Override
    public ConferenceService getConferenceService() {
        return conferenceService;
    }

    @Override
    public IqServiceFactory getIqServiceFactory() {
        return iqServiceFactory;
    }

    @Override
    public ServiceEntityFactory getServiceEntityFactory() {
        return serviceEntityFactory;
    }

    /**
     * Reads from the context on each call rather than caching the Resources.
     */
    @Override
    public Resources getResources() {
        return context.getResources();
    }

    @Override
    public ConferenceFactory getConferenceFactory() {
        return conferenceFactory;
    }

    @Override
    public Logger2 getLogger() {
        return logger;
    }

    @Override
    public ConferenceErrorFactory getErrorFactory() {
        return errorFactory;
    }

    @Override
    public ConferenceModelFactory getModelFactory() {
        return modelFactory;
    }

    @Override
    public ConferenceIqFactory getRequestFactory() {
        return requestFactory;
    }

    /**
     * Returns the concrete ConferenceLimits, so callers get both interfaces it implements and its
     * setters.
     */
    @Override
    public ConferenceLimits getParticipantLimits() {
        return limits;
    }

    /**
     * Serves the error mapper under the handler name the interface uses.
     */
    @Override
    public ConferenceErrorMapper getPacketErrorHandler() {
        return errorMapper;
    }

    @Override
    public ConferenceSessionRegistry getSessionRegistry() {
        return sessionRegistry;
    }

    @Override
    public CallSessionListenerRegistry getCallSessionListenerRegistry() {
        return callSessionListenerRegistry;
    }

    @Override
    public MediaChannelConverter getMediaChannelConverter() {
        return mediaChannelConverter;
    }

    @Override
    public MainThreadExecutor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public ConferenceValidator getConferenceValidator() {
        return conferenceValidator;
    }

    @Override
    public ConcurrentStringSet getSessionStore() {
        return sessionStore;
    }

    @Override
    public CallEngineController getCallEngineController() {
        return callEngineController;
    }

    @Override
    public SbcInfoCache getSbcInfoCache() {
        return sbcInfoCache;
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
        return chatRoomRepository;
    }

    @Override
    public ParticipantMediaStore getParticipantMediaStore() {
        return participantMediaStore;
    }

    @Override
    public RoomSessionStore getRoomSessionStore() {
        return roomSessionStore;
    }

    @Override
    public Executor getIoExecutor() {
        return ioExecutor;
    }

    @Override
    public Executor getSerialExecutor() {
        return serialExecutor;
    }

    @Override
    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    /**
     * Second wiring phase, which must run before any getter for a second-phase part is used. It
     * obtains the internal SDK handle through an accessor token, then builds the managers,
     * repository, service, session factories, call engine controller, phone state monitor and
     * group info syncer from it.
     */
    @Override
    public void initialize() {
        // The token's constructor is private, so only code inside this module class can create one
        // to pass here.
        sdkInternal = ConferenceM800SDKInternalAccessor.toInternal(new InternalAccessorToken());

        // Everything below depends on sdkInternal, so this assignment must stay first.
        this.packetManager = new ConferencePacketManager(sdkInternal, eventBus, serviceFactory, limits, logger);
        // Takes the management object from the SDK object that sdkInternal returns.
        this.notificationManager = new ConferenceNotificationManager(sdkInternal.getM800SDK().getManagement(), eventBus, limits, logger);
        // Reaches the multi-user chat room manager through the global SDK instance rather than
        // sdkInternal, and is also given the shared chat room database listener.
        this.chatRoomRepository = new ChatRoomRepositoryImpl(
                eventBus,
                M800SDK.getInstance().getMultiUserChatRoomManager(),
                DBSetting.TABLE,
                ElvavoDatabase.Chat.UserMembershipSynced,
                DBChatRoomListener.getInstance(),
                contextFactory,
                errorFactory,
                logger
        );
        this.conferenceService = new ConferenceServiceImpl(sdkInternal, errorMapper, logger);
        // Replaces the set created in the constructor with a new, empty one.
        this.sessionStore = new ConcurrentStringSet();

        // This one call accessor, requested with its own token, is shared by the onnet session
        // factory, the conference session factory, the call engine controller and the headered
        // session factory.
        M800SDKCallInternalAccessor callInternalAccessor = new M800SDKCallInternalAccessor(new CallAccessorToken());

        // The onnet factory is shared by the outgoing and incoming factories; only the outgoing
        // one also gets the gateway factory.
        OnnetSessionFactory onnetSessionFactory = new OnnetSessionFactory(callInternalAccessor);
        OutgoingSessionFactory outgoingSessionFactory = new OutgoingSessionFactory(onnetSessionFactory, eventBus, mainThreadExecutor, logger, gatewayFactory);
        IncomingSessionFactory incomingSessionFactory = new IncomingSessionFactory(onnetSessionFactory, eventBus, mainThreadExecutor, logger);

        // Must come after the two session factories and the repository, since it receives them
        // along with the stores.
        this.sessionFactory = new ConferenceSessionFactory(
                callInternalAccessor,
                sdkInternal.getM800SDK(),
                logger,
                eventBus,
                conferenceFactory,
                gatewayFactory,
                outgoingSessionFactory,
                incomingSessionFactory,
                mediaChannelConverter,
                participantMediaStore,
                chatRoomRepository
        );

        // Gets the session registry built in the constructor, the same one the validator reads.
        this.callEngineController = new CallEngineController(
                callInternalAccessor,
                mainThreadExecutor,
                sessionRegistry
        );

        this.headeredSessionFactory = new HeaderedSessionFactory(
                callInternalAccessor,
                sdkInternal
        );

        // Takes the Android context along with the shared main-thread executor, logger and bus.
        this.phoneStateMonitor = new PhoneStateMonitor(
                context,
                mainThreadExecutor,
                logger,
                eventBus
        );

        this.groupInfoSyncer = new GroupInfoSyncer(
                sdkInternal,
                logger
        );
    }

    /**
     * Instances can only be created from within this module class, because the constructor is
     * private and only the enclosing class can reach it.
     */
    public static class InternalAccessorToken {
        private InternalAccessorToken() {
        }
    }

    /**
     * Same pattern, used to obtain the call layer's internal accessor.
     */
    public static class CallAccessorToken {
        private CallAccessorToken() {

        }
    }
}
