/*
 * Runs one conference call session. Lifecycle calls go straight to the wrapped internal call
 * session, and room events come in through accepts and onEvent. Each event type is handed to its
 * own asynchronous ConferenceOperation, and that operation's callback decides whether a join,
 * leave or media-channel change is passed to every registered ParticipantStateListener through the
 * inner dispatcher. Outgoing channel changes (set, reset, mute, unmute) all go through
 * setChannels, which sends a one-participant map through the set-channels operation. The call id
 * serves as both the chat room id and the event filter key, while the conference room id is held
 * separately and can be replaced.
 */
package com.m800.sdk.conference.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.conference.IM800ConferenceSession.ParticipantStateListener;
import com.m800.sdk.conference.IM800ConferenceSession.SetParticipantChannelsCallback;
import com.m800.sdk.conference.M800ConferenceError;
import com.m800.sdk.conference.M800ConferenceMediaChannel;
import com.m800.sdk.conference.M800ConferenceMediaDirection;
import com.m800.sdk.conference.M800ConferenceMediaType;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;
import com.m800.sdk.conference.internal.event.Event;
import com.m800.sdk.conference.internal.event.NamedEvent;
import com.m800.sdk.conference.internal.event.ParticipantInviteEvent;
import com.m800.sdk.conference.internal.event.ParticipantListEvent;
import com.m800.sdk.conference.internal.events.request.MembersRequest;
import com.m800.sdk.conference.internal.events.request.SimpleRequest;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.executor.Preconditions2;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelConverter;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.media.ParticipantMediaStore;
import com.m800.sdk.conference.internal.session.ConferenceCallSessionBase;
import com.m800.sdk.conference.internal.task.CheckParticipantTask;
import com.m800.sdk.conference.internal.task.FetchInvitableParticipantsTask;
import com.m800.sdk.conference.internal.task.SetParticipantChannelsTask;
import com.m800.sdk.conference.internal.task.TaskCallback;
import com.m800.sdk.conference.internal.g.handler.MembersSyncHandler;
import com.m800.sdk.conference.internal.g.handler.ConferenceOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConferenceSessionImpl extends ConferenceCallSessionBase implements ConferenceSession {

    private static final String TAG = "l";

    /**
     * Each of these five operations runs one request or event type asynchronously and reports back
     * through a TaskCallback; the session only builds the parameters and reacts to the results.
     */
    private ConferenceOperation<MembersRequest, MembersSyncHandler.SyncResult> participantAvailableRequest;
    private ConferenceOperation<SimpleRequest, Boolean> participantUnavailableRequest;
    private ConferenceOperation<SetParticipantChannelsTask.SetChannelsParams, Void> setChannelsRequest;
    private ConferenceOperation<CheckParticipantTask.CheckParams, Boolean> mediaChannelRequest;
    private ConferenceOperation<FetchInvitableParticipantsTask.FetchParams, Set<String>> roomParticipantsRequest;

    /**
     * getParticipantChannels looks here first, and getMemberRegistry returns this same instance,
     * so callers share it.
     */
    private ConferenceRoomMembers participantRegistry;
    private MediaChannelConverter channelConverter;
    private ParticipantMediaStore participantChannelStore;
    private ChatRoomRepository chatRoomManager;
    /**
     * Kept apart from callId: getRoomId returns this value and setRoomId can replace it, while
     * event filtering and chat room lookups use callId.
     */
    private String conferenceId;

    private ParticipantStateDispatcher stateDispatcher;
    /**
     * Copy-on-write, so the dispatcher can iterate while listeners are added or removed from other
     * threads; a listener added twice is held once.
     */
    private Set<ParticipantStateListener> stateListeners = new CopyOnWriteArraySet<>();
    /**
     * Starts false, so isActive returns false until setMuted(true) has been called.
     */
    private AtomicBoolean active = new AtomicBoolean(false);

    /**
     * Null until setError stores a value.
     */
    private M800ConferenceError conferenceError;

    public ConferenceSessionImpl(String callId,
                                 String conferenceId,
                                 InternalCallSession internalCallSession,
                                 ConferenceOperation<MembersRequest, MembersSyncHandler.SyncResult> participantAvailableRequest,
                                 ConferenceOperation<SimpleRequest, Boolean> participantLeftRequest,
                                 ConferenceOperation<SetParticipantChannelsTask.SetChannelsParams, Void> setParticipantChannelsRequest,
                                 ConferenceOperation<CheckParticipantTask.CheckParams, Boolean> checkMediaChannelRequest,
                                 ConferenceOperation<FetchInvitableParticipantsTask.FetchParams, Set<String>> roomParticipantsRequest,
                                 ConferenceRoomMembers participantRegistry,
                                 MediaChannelConverter channelConverter,
                                 ParticipantMediaStore participantChannelStore,
                                 ChatRoomRepository chatRoomManager,
                                 Logger2 logger) {
        super(internalCallSession, callId, logger);
        this.conferenceId = conferenceId;
        this.participantAvailableRequest = participantAvailableRequest;
        this.participantUnavailableRequest = participantLeftRequest;
        this.setChannelsRequest = setParticipantChannelsRequest;
        this.mediaChannelRequest = checkMediaChannelRequest;
        this.chatRoomManager = chatRoomManager;
        this.stateDispatcher = new ParticipantStateDispatcher();
        this.roomParticipantsRequest = roomParticipantsRequest;
        this.participantRegistry = participantRegistry;
        this.channelConverter = channelConverter;
        this.participantChannelStore = participantChannelStore;
    }

    @Override
    public String getRoomId() {
        return conferenceId;
    }

    @Override
    public void addParticipantStateListener(@NonNull ParticipantStateListener listener) {
        stateListeners.add(listener);
    }

    @Override
    public boolean isActive() {
        // All three conditions must hold; for example, a set flag with the state Terminated still
        // gives false.
        return active.get() && getState() != IM800CallSession.State.Terminated && getState() != IM800CallSession.State.Destroyed;
    }

    /**
     * Each lifecycle hook forwards directly to the wrapped internal session and changes no state
     * in this class.
     */
    @Override
    protected void onAnswer() {
        mInternalCallSession.answer();
    }

    @Override
    protected void onHangup() {
        mInternalCallSession.hangup();
    }

    @Override
    protected void onTerminate() {
        mInternalCallSession.terminate();
    }

    @Override
    protected void onReject(@Nullable String reason) {
        mInternalCallSession.reject(reason);
    }

    /**
     * Handles a members request. The operation syncs member data and reports how the participant
     * changed; listeners are told only from its callback, after executeAsync completes.
     */
    void onParticipantAvailable(MembersRequest requestData) {
        String rid = requestData.getName();
        String pid = requestData.getConferenceId();

        logger.debug(TAG, "onParticipantAvailable:" + rid + " " + pid);

        // Dispatch a join or a media channel change depending on the result type.
        TaskCallback<MembersSyncHandler.SyncResult> taskCallback = new TaskCallback<MembersSyncHandler.SyncResult>() {

            @Override
            public void onSuccess(MembersSyncHandler.SyncResult result) {
                // Any result type other than ADDED or CHANGED dispatches nothing.
                switch (result.getChangeType()) {
                    // A new participant produces two notifications in this order: a join, then its
                    // initial channels converted to SDK form. Both use the result's conference id
                    // and room id.
                    case MembersSyncHandler.ADDED: // joined
                        stateDispatcher.onParticipantJoined(result.getConferenceId(), result.getRoomId());
                        stateDispatcher.onParticipantMediaChannelChanged(result.getConferenceId(), result.getRoomId(), channelConverter.toSdkChannels(result.getMembers()));
                        break;
                    case MembersSyncHandler.CHANGED: // media channels changed
                        // A change only re-reports channels, through notifyMediaChannelChanged,
                        // which passes callId as the first argument.
                        notifyMediaChannelChanged(result.getRoomId(), result.getMembers());
                        break;
                }
            }

            @Override
            public void onError(ConferenceException e) {
                // Failures are only logged, and listeners hear nothing.
                logger.logException(TAG, e);
            }
        };
        participantAvailableRequest.executeAsync(requestData, taskCallback);
    }

    @Override
    public List<String> getAllParticipantsJIDs() {
        // Participants are fetched by callId, the chat room id, not by the conference id; the
        // result holds one JID per participant in the repository's order.
        List<IM800MultiUserChatRoomParticipant> participants = chatRoomManager.getParticipants(callId);
        List<String> participantJIDs = new ArrayList<>();
        for (IM800MultiUserChatRoomParticipant participant : participants) {
            participantJIDs.add(participant.getJID());
        }
        return participantJIDs;
    }

    @Override
    public String getChatRoomId() {
        return callId;
    }

    @Override
    public M800ConferenceError getConferenceError() {
        return conferenceError;
    }

    @Override
    public List<String> getJoinedParticipantsJIDs() {
        // Returns only the members in the registry, which can differ from the full chat room list
        // returned by getAllParticipantsJIDs.
        return participantRegistry.getMemberIds();
    }

    @Override
    public List<M800ConferenceMediaChannel> getParticipantChannels(String participantJid) {
        // Looks up channels in three steps: the registry entry for this JID, then the JID's stored
        // media for this call, then the room-wide media. For example, a JID that is absent from
        // the registry and has no stored media gets the room's channels.
        List<MediaChannelInfo> mediaChannelInfoList = participantRegistry.getMembers(participantJid);
        if (mediaChannelInfoList == null) {
            mediaChannelInfoList = participantChannelStore.getParticipantMedia(callId, participantJid);
            // An empty per-participant list falls through to the room default; only a null
            // registry result reaches the store at all.
            if (mediaChannelInfoList.size() == 0) {
                mediaChannelInfoList = participantChannelStore.getRoomMedia(callId);
            }
        }
        return channelConverter.toSdkChannels(mediaChannelInfoList);
    }

    /**
     * Handles a participant leaving; the operation's Boolean result decides whether listeners are
     * told.
     */
    void onParticipantUnavailable(final SimpleRequest requestData) {
        final String rid = requestData.getName();
        final String pid = requestData.getConferenceId();

        logger.debug(TAG, "onParticipantUnavailable:" + rid + " " + pid);

        // Notify listeners that the participant has left.
        TaskCallback<Boolean> taskCallback = new TaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    // The request's name and conference id are the two arguments, the same values
                    // logged above.
                    stateDispatcher.onParticipantLeft(requestData.getName(), requestData.getConferenceId());
                }
            }

            @Override
            public void onError(ConferenceException e) {
                logger.logException(TAG, e);
            }
        };
        participantUnavailableRequest.executeAsync(requestData, taskCallback);
    }

    /**
     * When the room's participant list changes, asks the fetch operation which participants are
     * invitable, then reports a channel change for each of them.
     */
    void onRoomParticipantsChanged(ParticipantListEvent event) {
        final ParticipantListEvent participantListEvent = event;
        FetchInvitableParticipantsTask.FetchParams fetchParams = new FetchInvitableParticipantsTask.FetchParams(event.getName(), event.getParticipants());
        TaskCallback<Set<String>> taskCallback = new TaskCallback<Set<String>>() {
            @Override
            public void onSuccess(Set<String> invitableParticipants) {
                for (String participant : invitableParticipants) {
                    // Each invitable participant is reported with the event's whole participant
                    // list as its channels; an empty result set reports nothing.
                    notifyMediaChannelChanged(participant, participantListEvent.getParticipants());
                }

            }

            @Override
            public void onError(ConferenceException e) {
            }
        };
        roomParticipantsRequest.executeAsync(fetchParams, taskCallback);
    }

    @Override
    public void muteParticipant(@NonNull String participantJid, SetParticipantChannelsCallback callback) {
        // Muting sends a one-entry list: an audio channel that only receives.
        List<M800ConferenceMediaChannel> channels = new ArrayList<>();
        channels.add(new M800ConferenceMediaChannel(M800ConferenceMediaType.AUDIO, M800ConferenceMediaDirection.RECEIVE_ONLY));
        setParticipantChannels(participantJid, channels, callback);
    }

    /**
     * Reacts to an invite event. The check operation decides whether the change reaches listeners,
     * and the inviter is reported as the changed participant.
     */
    void onParticipantChannelsChanged(final ParticipantInviteEvent event) {
        CheckParticipantTask.CheckParams checkParams = new CheckParticipantTask.CheckParams(event.getName(), event.getInviter(), event.getParticipants());
        TaskCallback<Boolean> taskCallback = new TaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean eventDispatched) {
                if (eventDispatched) {
                    notifyMediaChannelChanged(event.getInviter(), event.getParticipants());
                }
            }

            @Override
            public void onError(ConferenceException e) {
            }
        };
        mediaChannelRequest.executeAsync(checkParams, taskCallback);
    }

    @Override
    public void removeParticipantStateListener(@NonNull ParticipantStateListener listener) {
        stateListeners.remove(listener);
    }

    @Override
    public void resetParticipantChannels(@NonNull String participantJid, SetParticipantChannelsCallback callback) {
        // Passes null instead of a list, which skips the null checks in setParticipantChannels;
        // the callback then also receives null as the channels.
        setChannels(participantJid, null, callback);
    }

    @Override
    public void setParticipantChannels(@NonNull String participantJid,
                                       @NonNull List<M800ConferenceMediaChannel> channels,
                                       SetParticipantChannelsCallback callback) {
        // Both arguments are checked before any conversion or request takes place.
        Preconditions2.checkNotNull(participantJid);
        Preconditions2.checkNotNull(channels);
        setChannels(participantJid, channels, callback);
    }

    @Override
    public void unmuteParticipant(@NonNull String participantJid, SetParticipantChannelsCallback callback) {
        // Sends the same single audio channel as muteParticipant, but with send and receive.
        List<M800ConferenceMediaChannel> channels = new ArrayList<>();
        channels.add(new M800ConferenceMediaChannel(M800ConferenceMediaType.AUDIO, M800ConferenceMediaDirection.SEND_RECEIVE));
        setParticipantChannels(participantJid, channels, callback);
    }

    /**
     * Converts the raw list to SDK channels and passes callId and the given JID as the
     * dispatcher's first two arguments.
     */
    private void notifyMediaChannelChanged(String participantJid, List mediaChannels) {
        stateDispatcher.onParticipantMediaChannelChanged(callId, participantJid, channelConverter.toSdkChannels(mediaChannels));
    }

    /**
     * Passes each notification to every listener in stateListeners, in iteration order. Because it
     * implements the listener interface, callbacks call it like any other listener.
     */
    private class ParticipantStateDispatcher implements ParticipantStateListener {
        @Override
        public void onParticipantJoined(String participantJid, String roomId) {
            for (ParticipantStateListener listener : stateListeners) {
                listener.onParticipantJoined(participantJid, roomId);
            }
        }

        @Override
        public void onParticipantLeft(String participantJid, String roomId) {
            for (ParticipantStateListener listener : stateListeners) {
                listener.onParticipantLeft(participantJid, roomId);
            }
        }

        @Override
        public void onParticipantMediaChannelChanged(String participantJid, String roomId, List<M800ConferenceMediaChannel> mediaChannels) {
            for (ParticipantStateListener listener : stateListeners) {
                listener.onParticipantMediaChannelChanged(participantJid, roomId, mediaChannels);
            }
        }
    }

    /**
     * Shared path for set, reset, mute and unmute. It puts the converted channels in a map with
     * one entry for this JID and sends that map together with callId and a false flag.
     */
    private void setChannels(String participantJid,
                             List<M800ConferenceMediaChannel> sdkMediaChannelList,
                             final SetParticipantChannelsCallback callback) {
        Map<String, List<MediaChannelInfo>> mediaChannels = new HashMap<>();
        List<MediaChannelInfo> channelInfoList = channelConverter.fromSdkChannels(sdkMediaChannelList);
        mediaChannels.put(participantJid, channelInfoList);
        final String pid = participantJid;
        final List<M800ConferenceMediaChannel> channels = sdkMediaChannelList;
        SetParticipantChannelsTask.SetChannelsParams params =
                new SetParticipantChannelsTask.SetChannelsParams(callId, false, mediaChannels);
        // A null callback is passed on as a null TaskCallback. Otherwise, success and error both
        // report callId, the JID and the caller's original SDK list, not the converted one.
        TaskCallback<Void> rawCallback = callback != null ? new TaskCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.complete(callId, pid, channels);
            }

            @Override
            public void onError(ConferenceException e) {
                // The error value comes from the ConferenceException.
                callback.error(callId, pid, channels, e.getError());
            }
        } : null;
        setChannelsRequest.executeAsync(params, rawCallback);
    }

    @Override
    public void setRoomId(String roomId) {
        this.conferenceId = roomId;
    }

    @Override
    public ConferenceRoomMembers getMemberRegistry() {
        return this.participantRegistry;
    }

    @Override
    public void setMuted(boolean active) {
        // Sets the flag that isActive reads; the parameter shadows the field, so the field is
        // reached through this.
        this.active.set(active);
    }

    @Override
    public void onEvent(Event event) {
        // Tests the same four types as accepts; an event matching more than one type is handled
        // only by the first matching branch, in this order.
        if (event instanceof SimpleRequest) {
            onParticipantUnavailable((SimpleRequest) event);
        } else if (event instanceof MembersRequest) {
            onParticipantAvailable((MembersRequest) event);
        } else if (event instanceof ParticipantInviteEvent) {
            onParticipantChannelsChanged((ParticipantInviteEvent) event);
        } else if (event instanceof ParticipantListEvent) {
            onRoomParticipantsChanged((ParticipantListEvent) event);
        }
    }

    @Override
    public void setError(M800ConferenceError error) {
        // The error is stored before terminate() runs, so getConferenceError already returns it by
        // then.
        this.conferenceError = error;
        this.terminate();
    }

    @Override
    public boolean accepts(Event event) {
        boolean result = false;
        // Only the four handled types are accepted, and only when their name equals callId. The
        // cast requires each of them to be a NamedEvent, and a null name would throw a
        // NullPointerException.
        if ((event instanceof SimpleRequest
                || event instanceof MembersRequest
                || event instanceof ParticipantInviteEvent
                || event instanceof ParticipantListEvent)
                && ((NamedEvent)event).getName().equals(callId)) {
            result = true;
        }
        return result;
    }
}
