/*
 * Creates a conference room. It checks the name and participant list against ParticipantLimits,
 * sends a create-group IQ through ConferenceService, and checks the response. Failures become
 * ConferenceException codes: 3003 for too many participants, 20 for invalid parameters, 100 for no
 * result, 3001 for a server error response, and otherwise an unknown error. On success it returns
 * the participant array and uses the room name as the room id.
 */
package com.m800.sdk.conference.internal.task;

import com.m800.sdk.conference.R;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ParticipantLimits;
import com.m800.sdk.conference.internal.factory.ConferenceIqFactory;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.service.ConferenceErrorMapper;
import com.m800.sdk.conference.internal.service.ConferenceService;
import com.m800.sdk.conference.internal.service.exception.IQErrorException;
import com.m800.sdk.conference.internal.service.exception.IQServerErrorException;
import com.m800.sdk.conference.internal.service.exception.ServiceException;
import com.m800.sdk.conference.internal.service.iq.request.CreateGroupRequest;
import com.m800.sdk.conference.internal.service.iq.request2.IqResult;
import com.elvavo.channel.packet.ElvavoIQ;

import java.util.ArrayList;
import java.util.List;

public class CreateRoomTask extends ConferenceTask<CreateRoomTask.CreateRoomParams, CreateRoomTask.CreateRoomResult> {

    private ConferenceService conferenceService;
    private ParticipantLimits participantLimits;

    private ConferenceErrorMapper packetErrorHandler;
    private ConferenceIqFactory requestFactory;

    public CreateRoomTask(ConferenceDependencies dependencies) {
        super(dependencies);
        errorMapper = dependencies.getErrorFactory();
        conferenceService = dependencies.getConferenceService();
        requestFactory = dependencies.getRequestFactory();
        participantLimits = dependencies.getParticipantLimits();
        packetErrorHandler = dependencies.getPacketErrorHandler();
    }

    /**
     * Rejects a null or empty name, a null array, and arrays shorter than the retry limit minus
     * one. For example, a retry limit of 3 requires at least 2 invitees.
     */
    private boolean isValidRequest(String roomName, String[] participantJids) {
        // Need to have room name and enough participants to invite
        if (roomName == null || roomName.isEmpty() || participantJids == null || participantJids.length < participantLimits.getRetryLimit() - 1) {
            return false;
        }
        return true;
    }

    /**
     * For example, a maximum of 10 allows at most 9 JIDs, and 10 JIDs trigger 3003.
     */
    private boolean exceedsParticipantLimit(String [] participantJids) {
        // The limit counts the self as one of the members.
        if (participantJids != null && participantJids.length > participantLimits.getMaxParticipants() - 1) {
            return true;
        }
        return false;
    }

    @Override
    protected CreateRoomResult perform(CreateRoomParams params) throws ConferenceException {
        // Check basic parameters before proceeding
        String roomName = params.roomName;
        String[] participantJids = params.participants;
        // Runs before isValidRequest; a null participants array is left for isValidRequest to
        // reject.
        if (exceedsParticipantLimit(participantJids)) {
            throw errorMapper.createError(
                    3003,
                    R.string.error_exceed_participant_limit);
        }

        if (!isValidRequest(roomName, participantJids)) {
            throw errorMapper.createError(
                    20,
                    R.string.error_invalid_parameter);
        }

        // Create and send request to server
        IqResult iqResult = null;
        // Built straight from the params fields. The media channel list goes into the request as
        // stored.
        CreateGroupRequest iq = requestFactory.createCreateConferenceRequest(
                params.roomName, params.participants, params.mediaChannels);
        try {
            iqResult = conferenceService.sendIQ(iq);
            // A call that returns no result at all is reported as an empty response, before
            // getResponse is reached.
            if (iqResult == null) {
                throw errorMapper.createError(
                        100,
                        R.string.error_empty_response);
            }
        } catch (ServiceException e) {
            // An IQ error response passes its packet error to packetErrorHandler. Other service
            // failures rethrow a ConferenceException found as the cause, or are wrapped as an
            // unknown error.
            if (e instanceof IQErrorException) {
                packetErrorHandler.handlePacketError(((IQErrorException) e).getIQ().getPacketError());
            } else {
                Throwable cause = e.getCause();
                if (cause instanceof ConferenceException) {
                    throw (ConferenceException) cause;
                } else {
                    throw errorMapper.createUnknownError(e);
                }
            }
        }

        try {
            // The parsed response is discarded. Only whether getResponse throws
            // IQServerErrorException matters, and that case maps to 3001.
            iqResult.getResponse(ElvavoIQ.class);
            // The room name doubles as the returned room id.
            return new CreateRoomResult(participantJids, roomName);
        } catch (IQServerErrorException e) {
            throw errorMapper.createError(
                    3001,
                    R.string.error_failed_create_conference_room);
        }
    }

    public static class CreateRoomResult {
        public final String[] participants;
        public final String roomId;

        public CreateRoomResult(String[] participants, String roomId) {
            // Holds the caller's participant array itself, since neither the params nor this
            // result copies it.
            this.participants = participants;
            this.roomId = roomId;
        }
    }

    public static class CreateRoomParams {
        private final String roomName;
        private final String[] participants;
        private final List<MediaChannelInfo> mediaChannels = new ArrayList<>();

        public CreateRoomParams(String roomName, String[] participants, List<MediaChannelInfo> mediaChannels ) {
            this.roomName = roomName;
            this.participants = participants;
            // The media channel list is copied, so a null list throws NullPointerException here.
            this.mediaChannels.addAll(mediaChannels);
        }
    }
}
