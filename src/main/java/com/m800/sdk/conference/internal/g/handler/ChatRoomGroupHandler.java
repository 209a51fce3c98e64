/*
 * Applies versioned chat-room group updates to the conference media stores and announces each
 * change on the event bus. perform compares the event's version, read from getType, with the one
 * in the room session store and acts only on newer ones. If the group does not yet validate
 * against the chat-room repository, the event is parked in the event queue while the group is
 * synced, then reposted through the event bus once the sync succeeds. Otherwise the room channel
 * list is updated first, and each named participant's channels are then filtered against it, with
 * each change saved and posted as its own event.
 */
package com.m800.sdk.conference.internal.g.handler;

import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;
import com.m800.sdk.conference.internal.chatroom.GroupInfoSyncer;
import com.m800.sdk.conference.internal.event.ChatRoomGroupEvent;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.event.EventQueue;
import com.m800.sdk.conference.internal.event.ParticipantInviteEvent;
import com.m800.sdk.conference.internal.event.ParticipantListEvent;
import com.m800.sdk.conference.internal.factory.ConferenceIqFactory;
import com.m800.sdk.conference.internal.media.MediaStoreException;
import com.m800.sdk.conference.internal.media.ParticipantMediaStore;
import com.m800.sdk.conference.internal.media.RoomSessionStore;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.service.ConferenceService;
import com.m800.sdk.conference.internal.service.exception.IQServerErrorException;
import com.m800.sdk.conference.internal.service.exception.ServiceException;
import com.m800.sdk.conference.internal.service.iq.request.ConferenceIqRequest;
import com.m800.sdk.conference.internal.service.iq.request2.IqResult;
import com.m800.sdk.conference.internal.service.iq.response.ConferenceStateIq;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;
import com.elvavo.channel.packet.ElvavoResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;

public class ChatRoomGroupHandler extends ConferenceHandler<ChatRoomGroupEvent, Void> {

    private static final String TAG = "a";

    private ParticipantMediaStore participantMediaStore;
    private RoomSessionStore roomSessionStore;
    private ChatRoomRepository chatRoomRepository;
    private EventBus eventBus;
    private EventQueue eventQueue;

    private Executor executor;
    private ConferenceService conferenceService;
    private ConferenceIqFactory iqFactory;
    private GroupInfoSyncer groupInfoSyncer;

    public ChatRoomGroupHandler(final ConferenceDependencies dependencies) {
        super(dependencies.getSerialExecutor(), dependencies);

        participantMediaStore = dependencies.getParticipantMediaStore();
        roomSessionStore = dependencies.getRoomSessionStore();
        chatRoomRepository = dependencies.getChatRoomRepository();
        eventBus = dependencies.getEventBus();
        eventQueue = dependencies.getEventQueue();
        
        // Same serial executor the handler runs on; it is also passed to the group syncer whenever
        // a group must be synced.
        executor = dependencies.getSerialExecutor();
        conferenceService = dependencies.getConferenceService();
        iqFactory = dependencies.getRequestFactory();
        groupInfoSyncer = dependencies.getGroupInfoSyncer();
    }

    /**
     * Retries events parked by ensureGroupReady for one room. Each drained event that now
     * validates is posted to the event bus again, so it comes back through perform; one that still
     * fails validation is only logged and is not put back in the queue here.
     */
    private void processQueuedEvents(final String roomId) {
        Queue<ChatRoomGroupEvent> events = eventQueue.drainEvents(roomId);
        while (events.peek() != null) {
            ChatRoomGroupEvent event = events.poll();
            if (event.validate(chatRoomRepository, logger)) {
                // ensure group is ready now, post the event again.
                eventBus.post(event);
            } else {
                logger.debug(TAG, "Still cannot process conference info version:" + event.getType() + " roomId:" + event.getRoomId());
            }
        }
    }

    private void syncConference(ChatRoomGroupEvent chatRoomGroupEvent) {
        final String roomId = chatRoomGroupEvent.getRoomId();
        // Asks the server for the full conference state when versions were skipped. The reply is
        // posted as a conference state on the event bus and errors are only logged, so perform
        // neither waits for nor depends on the result.
        final ConferenceIqRequest request = iqFactory.createQueryConferenceInfoRequest(roomId);
        conferenceService.sendIQAsync(request, new ConferenceService.Callback() {

            @Override
            public void onSuccess(IqResult result) {
                logger.debug(TAG, "sync conference success.");
                try {
                    ConferenceStateIq conferenceStateIq = result.getResponse(ElvavoResponse.class)
                            .getElvavoResponse(ConferenceStateIq.class);

                    logger.debug(TAG, "post conference info update.");
                    eventBus.post(conferenceStateIq.toConferenceState());
                } catch (IQServerErrorException ignored) {
                }
            }

            @Override
            public void onError(ServiceException e) {
                logger.logException(TAG, e);
            }
        });
    }

    /**
     * Returns true when the event validates. Otherwise it queues the event, starts a group sync
     * and returns false so perform stops. Only a successful sync calls processQueuedEvents, so
     * after a failed sync the event stays queued until a later drain of that room.
     */
    private boolean ensureGroupReady(final ChatRoomGroupEvent event) {
        final String roomId = event.getRoomId();
        if (!event.validate(chatRoomRepository, logger)) {
            logger.debug(TAG, "group not ready, sync group:" + roomId);
            eventQueue.enqueue(event);
            groupInfoSyncer.syncGroup(roomId, executor, new GroupInfoSyncer.SyncCallback() {
                @Override
                public void onComplete(boolean success) {
                    if (success) {
                        logger.debug(TAG, "handle the event again");
                        processQueuedEvents(roomId);
                    }
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Replaces the stored room channel list when the event's list differs in size or content, then
     * posts a ParticipantListEvent. For example, stored [audio, video] and event [audio] differ in
     * size, so [audio] is saved and posted. A null list from the event leaves the store untouched.
     */
    private void updateConferenceChannels(final ChatRoomGroupEvent event) {
        final String roomId = event.getRoomId();
        // Post an update when the room's media channels changed.
        List<MediaChannelInfo> participants = event.getParticipants();
        List<MediaChannelInfo> invited = participantMediaStore.getRoomMedia(roomId);
        if (participants != null &&
                (participants.size() != invited.size() ||
                        !invited.containsAll(participants))) {
            participantMediaStore.saveRoomMedia(roomId, participants);
            logger.debug(TAG, "Conference changed, room:" + roomId);
            for (MediaChannelInfo info : participants) {
                logger.debug(
                        TAG,
                        "Conference channel is " + info.getMediaType().getValue() +
                                " direction:" + info.getDirection().getValue());
            }
            ParticipantListEvent conferenceEvent = new ParticipantListEvent(roomId, participants);
            eventBus.post(conferenceEvent);
        }
    }

    /**
     * For each participant name, keeps only that participant's channels whose media type also
     * appears in the room list, then saves the result and posts a ParticipantInviteEvent if it
     * differs from what is stored. Example: room [audio] and participant [audio, video] give
     * [audio], and nothing is posted if [audio] is already stored.
     */
    private void updateParticipantChannels(final ChatRoomGroupEvent event) {
        final String roomId = event.getRoomId();

        // Read after updateConferenceChannels has run, so the filter uses the room list that call
        // may just have saved.
        List<MediaChannelInfo> conference = participantMediaStore.getRoomMedia(roomId);
        Set<String> groupJids = event.getParticipantNames();
        if (groupJids != null) {
            for (String jid : groupJids) {
                // A MediaStoreException for one participant is logged and the loop goes on to the
                // next name.
                try {
                    List<MediaChannelInfo> oldParticipants =
                            participantMediaStore.getParticipantMedia(roomId, jid);
                    List<MediaChannelInfo> participants = new ArrayList<>();
                    List<MediaChannelInfo> userParticipants = event.getParticipantsFor(jid);
                    for (MediaChannelInfo info : userParticipants) {
                        // Matching is by media type only. The participant's own entry, with its
                        // direction, is kept, and the break stops it being added twice when the
                        // room has several channels of that type.
                        for (MediaChannelInfo channel : conference) {
                            if (channel.getMediaType() == info.getMediaType()) {
                                participants.add(info);
                                break;
                            }
                        }
                    }

                    if (oldParticipants.size() != participants.size() ||
                            !oldParticipants.containsAll(participants)) {

                        participantMediaStore.saveParticipantMedia(roomId, jid, participants);
                        logger.debug(TAG, "Conference participant changed, room:" + roomId + " jids: " + jid);
                        for (MediaChannelInfo info : participants) {
                            logger.debug(TAG, "Conference participant channel is " +
                                    info.getMediaType().getValue() + " direction:" + info.getDirection().getValue());
                        }
                        ParticipantInviteEvent conferenceEvent =
                                new ParticipantInviteEvent(roomId, jid, participants);
                        eventBus.post(conferenceEvent);
                    }
                } catch (MediaStoreException e) {
                    logger.logException(TAG, e);
                }
            }
        }
    }

    @Override
    protected Void perform(final ChatRoomGroupEvent event) throws ConferenceException {
        String roomId = event.getRoomId();
        int newVersion = event.getType();
        int oldVersion = roomSessionStore.getRoomSession(roomId);

        logger.debug(TAG, "update conference group:" + roomId + " from:" + oldVersion + " to:" + newVersion);
        // Only apply versions newer than the stored one.
        if (newVersion > oldVersion) {
            // While the group is not ready the stored version stays unchanged, so the reposted
            // event still counts as newer when it returns.
            if (!ensureGroupReady(event)) {
                return null;
            }

            // A gap above one means updates were missed. For example, stored 3 and event 6 give a
            // gap of 3, so a full sync starts and 5 is saved instead of 6; the event's channels
            // are still applied below.
            if ((newVersion - oldVersion) > 1) {
                logger.debug(TAG, "missed some old messages update, sync conference now.");
                newVersion--;
                syncConference(event);
            }
            roomSessionStore.saveRoomSession(roomId, newVersion);
            updateConferenceChannels(event);
            updateParticipantChannels(event);
        }
        return null;
    }
}
