/*
 * Queries a chat room's current conference state and returns its participants' media channels. A
 * room without media enabled returns an empty list and sends no request. Otherwise the reply is
 * converted to a ChatRoomGroupEvent, which is posted on the event bus so subscribers see the same
 * state, and its participant list is returned. Any ServiceException becomes error 3019.
 */
package com.m800.sdk.conference.internal.task;

import com.m800.sdk.conference.R;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;
import com.m800.sdk.conference.internal.event.ChatRoomGroupEvent;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.factory.ConferenceIqFactory;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.service.ConferenceService;
import com.m800.sdk.conference.internal.service.exception.ServiceException;
import com.m800.sdk.conference.internal.service.iq.request.ConferenceIqRequest;
import com.m800.sdk.conference.internal.service.iq.response.ConferenceStateIq;
import com.elvavo.channel.packet.ElvavoResponse;

import java.util.Collections;
import java.util.List;

public class ConferenceListTask extends ConferenceTask<String, List<MediaChannelInfo>> {
    private EventBus eventBus;
    private ConferenceIqFactory requestFactory;
    private ConferenceService requestSender;
    private ChatRoomRepository membershipChecker;

    public ConferenceListTask(ConferenceDependencies dependencies) {
        super(dependencies);

        requestFactory = dependencies.getRequestFactory();
        requestSender = dependencies.getConferenceService();
        eventBus = dependencies.getEventBus();
        membershipChecker = dependencies.getChatRoomRepository();
    }

    @Override
    protected List<MediaChannelInfo> perform(String chatRoomId) throws ConferenceException {
        // The returned empty list is immutable; no request is sent and no event is posted.
        if (   !membershipChecker.isMediaEnabled(chatRoomId)) {
            return Collections.emptyList();
        }

        ConferenceIqRequest request = requestFactory.createQueryConferenceInfoRequest(chatRoomId);
        try {
            ElvavoResponse response = requestSender.sendIQ(request).getResponse(ElvavoResponse.class);
            ChatRoomGroupEvent room = response
                    .getElvavoResponse(ConferenceStateIq.class)
                    .toConferenceState();

            // Posting happens before the return, so listeners are updated as well as the caller.
            eventBus.post(room);
            return room.getParticipants();
        } catch (ServiceException e) {
            // No cause is attached to this error and nothing is logged.
            throw errorMapper.createError(3019, R.string.error_failed_to_query_conference);
        }
    }
}
