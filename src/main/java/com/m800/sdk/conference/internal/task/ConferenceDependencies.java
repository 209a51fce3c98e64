/*
 * Hands every collaborator the conference tasks need through one object, so each task constructor
 * pulls only the pieces it uses. ConferenceTask takes the logger, error factory, resources,
 * configurator and callback executor from it. Each subclass picks its work executor: the worker
 * executor by default, or the I/O executor as CheckParticipantTask and
 * FetchInvitableParticipantsTask choose.
 */
package com.m800.sdk.conference.internal.task;

import android.content.Context;
import android.content.res.Resources;

import com.m800.sdk.common.M800SDKInternal;
import com.m800.sdk.conference.internal.ConcurrentStringSet;
import com.m800.sdk.conference.internal.ConferenceSessionFactory;
import com.m800.sdk.conference.internal.ConferenceSessionRegistry;
import com.m800.sdk.conference.internal.ConferencePolicy;
import com.m800.sdk.conference.internal.ParticipantLimits;
import com.m800.sdk.conference.internal.SbcInfoCache;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;
import com.m800.sdk.conference.internal.chatroom.GroupInfoSyncer;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.event.EventQueue;
import com.m800.sdk.conference.internal.factory.ConferenceErrorFactory;
import com.m800.sdk.conference.internal.factory.ConferenceFactory;
import com.m800.sdk.conference.internal.factory.ConferenceIqFactory;
import com.m800.sdk.conference.internal.factory.ConferenceModelFactory;
import com.m800.sdk.conference.internal.factory.GatewayFactory;
import com.m800.sdk.conference.internal.executor.Configurator;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.executor.MainThreadExecutor;
import com.m800.sdk.conference.internal.g.a.session.ConferenceValidator;
import com.m800.sdk.conference.internal.media.MaxParticipantsProvider;
import com.m800.sdk.conference.internal.media.ParticipantMediaStore;
import com.m800.sdk.conference.internal.media.RoomSessionStore;
import com.m800.sdk.conference.internal.service.ConferenceErrorMapper;
import com.m800.sdk.conference.internal.service.ConferenceService;
import com.m800.sdk.conference.internal.session.CallEngineController;
import com.m800.sdk.conference.internal.session.CallSessionListenerRegistry;
import com.m800.sdk.conference.internal.session.HeaderedSessionFactory;
import com.m800.sdk.conference.internal.session.PhoneStateMonitor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public interface ConferenceDependencies {
    ConferenceFactory getConferenceFactory();
    Logger2 getLogger();
    /**
     * Default executor for task bodies: the single-argument ConferenceTask constructor runs
     * perform on it, as CreateRoomTask, InviteParticipantsTask and RejectCallTask do.
     */
    ExecutorService getWorkerExecutor();
    /**
     * ConferenceTask posts every success and error callback here instead of calling it on the work
     * thread.
     */
    Executor getCallbackExecutor();
    ConferenceService getConferenceService();
    Resources getResources();
    /**
     * Builds ConferenceException values, including the unknown-error wrapper ConferenceTask
     * applies to unexpected exceptions.
     */
    ConferenceErrorFactory getErrorFactory();
    ConferenceModelFactory getModelFactory();
    ConferenceIqFactory getRequestFactory();
    /**
     * Supplies getMaxParticipants and getRetryLimit, the bounds CreateRoomTask and
     * InviteParticipantsTask check before any request is sent.
     */
    ParticipantLimits getParticipantLimits();
    /**
     * CreateRoomTask passes the packet error of an IQ error response to this handler.
     */
    ConferenceErrorMapper getPacketErrorHandler();
    ConferenceSessionRegistry getSessionRegistry();
    CallSessionListenerRegistry getCallSessionListenerRegistry();
    MainThreadExecutor getMainThreadExecutor();
    ConferenceValidator getConferenceValidator();
    ConcurrentStringSet getSessionStore();
    /**
     * RejectCallTask starts the call engine through this controller and resets it when the start
     * fails.
     */
    CallEngineController getCallEngineController();
    /**
     * RejectCallTask stores a null entry here under the call id it rejects.
     */
    SbcInfoCache getSbcInfoCache();
    ConferenceSessionFactory getSessionFactory();
    Context getContext();
    /**
     * ConferenceTask calls apply on this before each perform.
     */
    Configurator getConfigurator();
    ConferencePolicy getConferencePolicy();
    /**
     * Provides room participants, participant counts and invitations for the fetch and invite
     * tasks.
     */
    ChatRoomRepository getChatRoomRepository();
    /**
     * FetchInvitableParticipantsTask reads each participant's pending media requests from this
     * store.
     */
    ParticipantMediaStore getParticipantMediaStore();
    GroupInfoSyncer getGroupInfoSyncer();
    RoomSessionStore getRoomSessionStore();
    Executor getIoExecutor();
    GatewayFactory getGatewayFactory();
    Executor getBackgroundExecutor();
    MaxParticipantsProvider getMaxParticipantsProvider();
    Executor getSerialExecutor();
    /**
     * RejectCallTask builds its header-carrying reject session through this factory.
     */
    HeaderedSessionFactory getHeaderedSessionFactory();
    PhoneStateMonitor getPhoneStateMonitor();
    EventBus getEventBus();
    M800SDKInternal getSdk();
    EventQueue getEventQueue();
}
