/*
 * Walks the current chat rooms once. It sends an asynchronous conference query for each
 * media-enabled room and posts a MediaEvent for each other room that still has stored channels.
 * The loop does not wait for replies; each reply is converted and posted from its callback through
 * storeSyncResponse, so those events may arrive after perform returns. The param argument is not
 * read.
 */
package com.m800.sdk.conference.internal.task;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.conference.R;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;
import com.m800.sdk.conference.internal.event.ChatRoomGroupEvent;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.event.MediaEvent;
import com.m800.sdk.conference.internal.event.ParticipantEventBase;
import com.m800.sdk.conference.internal.factory.ConferenceIqFactory;
import com.m800.sdk.conference.internal.media.ParticipantMediaStore;
import com.m800.sdk.conference.internal.service.ConferenceService;
import com.m800.sdk.conference.internal.service.exception.IQServerErrorException;
import com.m800.sdk.conference.internal.service.exception.ServiceException;
import com.m800.sdk.conference.internal.service.iq.request.ConferenceIqRequest;
import com.m800.sdk.conference.internal.service.iq.request2.IqResult;
import com.m800.sdk.conference.internal.service.iq.response.ConferenceStateIq;
import com.elvavo.channel.packet.ElvavoResponse;

import java.util.List;

/**
 * Queries the conference state of every media-enabled chat room and posts it.
 * For other chat rooms that still have stored media channels, a media event is posted.
 */
public class SyncConferencesTask extends ConferenceTask<ParticipantEventBase, Void> {

    private static final String TAG = "o";

    private ChatRoomRepository chatRoomManager;
    private ConferenceIqFactory requestFactory;
    private ConferenceService requestSender;
    private EventBus eventBus;
    private ParticipantMediaStore participantRepository;

    public SyncConferencesTask(ConferenceDependencies params) {
        super(params);

        this.chatRoomManager = params.getChatRoomRepository();
        this.requestFactory = params.getRequestFactory();
        this.requestSender = params.getConferenceService();
        this.eventBus = params.getEventBus();
        this.participantRepository = params.getParticipantMediaStore();
    }

    @Override
    protected Void perform(ParticipantEventBase param) throws ConferenceException {
        final List<IM800MultiUserChatRoom> currentChatRooms = chatRoomManager.getChatRooms();

        for (IM800ChatRoom chatRoom : currentChatRooms) {
            // Interruption is checked before each room. Rooms already queried keep their pending
            // callbacks, the remaining rooms are skipped, and perform returns normally after
            // logging 3014.
            if (Thread.currentThread().isInterrupted()) {
                logErrorMessage(TAG,
                        3014, R.string.error_failed_to_sync_conference);
                return null;
            }

            if (chatRoomManager.isMediaEnabled(chatRoom.getRoomID())) {
                ConferenceIqRequest request = requestFactory
                        .createQueryConferenceInfoRequest(chatRoom.getRoomID());

                // The callback runs when the reply arrives. A reply whose response raises
                // IQServerErrorException is logged as 3014 together with its cause, and the other
                // rooms are not affected.
                requestSender.sendIQAsync(request, new ConferenceService.Callback() {
                    @Override
                    public void onSuccess(IqResult result) {
                        try {
                            storeSyncResponse(result);
                        } catch (IQServerErrorException e) {
                            logErrorMessage(TAG,
                                    3014, R.string.error_failed_to_sync_conference);
                            logServiceError(TAG, e);
                        }
                    }

                    @Override
                    public void onError(ServiceException e) {
                        // Query failures are ignored
                    }
                });
            } else if (participantRepository.getRoomMedia(chatRoom.getRoomID()).size() > 0) {
                // The event carries only the room id.
                MediaEvent update = new MediaEvent(chatRoom.getRoomID());
                eventBus.post(update);
            }
        }

        return null;
    }

    /**
     * Converts one asynchronous reply into a ChatRoomGroupEvent and posts it; an
     * IQServerErrorException from reading the response propagates to the callback.
     */
    private void storeSyncResponse(IqResult result) throws IQServerErrorException {
        ElvavoResponse response = result.getResponse(ElvavoResponse.class);
        ConferenceStateIq conferenceStateIq = response.getElvavoResponse(ConferenceStateIq.class);

        ChatRoomGroupEvent update = conferenceStateIq.toConferenceState();
        eventBus.post(update);
    }
}
