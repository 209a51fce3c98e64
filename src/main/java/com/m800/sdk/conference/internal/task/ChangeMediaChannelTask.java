/*
 * Changes the media channels of a chat room's group conference with a single IQ request and
 * returns the room id. perform first checks the caller through the conference policy. It then
 * rejects a request that would create channels in a room with no stored channels when the room's
 * participant count is above the configured maximum. Finally it sends either a create/set request
 * or a remove request. ChangeChannelParams drops NONE-direction entries when it is built, so an
 * empty participant list leads to removal. A server error whose message contains "already-exist"
 * counts as success once the room's stored media has been cleared.
 */
package com.m800.sdk.conference.internal.task;

import com.m800.sdk.conference.R;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ConferencePolicy;
import com.m800.sdk.conference.internal.ParticipantLimits;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.factory.ConferenceIqFactory;
import com.m800.sdk.conference.internal.media.ParticipantMediaStore;
import com.m800.sdk.conference.internal.media.RoomSessionStore;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.mediachannel.MediaDirectionType;
import com.m800.sdk.conference.internal.service.ConferenceService;
import com.m800.sdk.conference.internal.service.exception.IQErrorException;
import com.m800.sdk.conference.internal.service.exception.ServiceException;
import com.m800.sdk.conference.internal.service.iq.request.ConferenceIqRequest;
import com.elvavo.channel.packet.ElvavoIQ;

import org.jivesoftware.smack.packet.XMPPError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChangeMediaChannelTask
        extends ConferenceTask<ChangeMediaChannelTask.ChangeChannelParams, String> {

    private static final String TAG = "m";

    private ConferenceService requestSender;

    private ConferenceIqFactory requestFactory;

    private EventBus eventBus;

    private ParticipantMediaStore mediaCoordinator;

    private RoomSessionStore roomSessionStore;

    private ConferencePolicy adminPermissions;

    private ChatRoomRepository participantCounter;

    private ParticipantLimits limitProvider;

    /**
     * Filled from the same dependency getter as mediaCoordinator; this field is read for the
     * room's current channels, while mediaCoordinator is used only for deletion.
     */
    private ParticipantMediaStore channelRepository;

    public ChangeMediaChannelTask(ConferenceDependencies dependencies) {
        super(dependencies);

        adminPermissions = dependencies.getConferencePolicy();
        participantCounter = dependencies.getChatRoomRepository();
        limitProvider = dependencies.getParticipantLimits();
        channelRepository = dependencies.getParticipantMediaStore();
        requestSender = dependencies.getConferenceService();
        requestFactory = dependencies.getRequestFactory();
        eventBus = dependencies.getEventBus();
        roomSessionStore = dependencies.getRoomSessionStore();
        mediaCoordinator = dependencies.getParticipantMediaStore();
    }

    @Override
    protected String perform(ChangeChannelParams params) throws ConferenceException {
        final String chatRoomId = params.getChatRoomId();
        // Fails with 3002 before any store read or request when the policy's canJoin check fails
        // for this room.
        if (!adminPermissions.canJoin(chatRoomId)) {
            throw errorMapper.createError(3002, R.string.error_no_admin_right_to_change_channel);
        }

        List<MediaChannelInfo> mediaChannels = channelRepository.getRoomMedia(chatRoomId);
        // The limit applies only when channels are requested and the room has none stored yet. For
        // example, with 9 participants and a maximum of 8 this throws 3003, but once channels are
        // stored the count is not consulted.
        if (params.getParticipants().size() > 0 && mediaChannels.size() == 0 &&
                participantCounter.getParticipantCount(chatRoomId) > limitProvider.getMaxParticipants()) {
            throw errorMapper.createError(3003, R.string.error_exceed_participant_limit);
        }

        ConferenceIqRequest request;
        try {
            if (params.getParticipants().size() != 0) {
                if (mediaChannels.size() > 0) {
                    // Tracks whether every requested entry has direction NONE; the loop stops at
                    // the first other direction.
                    boolean allParticipantsNone = true;
                    for (MediaChannelInfo mci : params.getParticipants()) {
                        if (mci.getDirection() != MediaDirectionType.NONE) {
                            allParticipantsNone = false;
                            break;
                        }
                    }

                    // When the room already has channels and only NONE was requested, the group
                    // channels are removed rather than created, and the method returns early.
                    if (allParticipantsNone) {
                        request = requestFactory.removeGroupChannelsRequest(params.chatRoomId);
                        // The reply is not used; any failure surfaces as the ServiceException
                        // handled below.
                        requestSender.sendIQ(request).getResponse(ElvavoIQ.class);
                        return params.getChatRoomId();
                    }
                }

                // Create or set channels
                request = requestFactory.createCreateGroupChannelsRequest(
                        params.chatRoomId, params.participants);
                requestSender.sendIQ(request).getResponse(ElvavoIQ.class);
            } else {
                // An empty participant list removes the room's group channels; this includes the
                // case where every given channel was NONE and was filtered out by
                // ChangeChannelParams.
                request = requestFactory.removeGroupChannelsRequest(params.chatRoomId);
                requestSender.sendIQ(request).getResponse(ElvavoIQ.class);
            }
        } catch (ServiceException e) {
            logServiceError(TAG, e);

            // Only IQ error replies are inspected further; any other service exception goes
            // straight to error 3004.
            if (e instanceof IQErrorException) {
                IQErrorException iqError = (IQErrorException) e;
                if (iqError.getIQ() != null) {
                    XMPPError xmppError = iqError.getIQ().getError();
                    // If the reply's error message contains "already-exist", the room's stored
                    // media is deleted and the room id is returned with no error. A null IQ, null
                    // error or null message falls through to 3004.
                    if (xmppError != null && xmppError.getMessage() != null &&
                            xmppError.getMessage().contains("already-exist")) {
                        mediaCoordinator.deleteRoomMedia(params.getChatRoomId());
                        return params.getChatRoomId();
                    }
                }
            }

            // The original service exception is kept as the cause of the mapped error.
            throw errorMapper.createErrorWithCause(3004,
                    R.string.error_change_conference_media_channel, e);
        }

        return params.getChatRoomId();
    }

    public static class ChangeChannelParams {
        private String chatRoomId;
        /**
         * Raw list that holds only the MediaChannelInfo entries whose direction is not NONE, in
         * input order.
         */
        private List participants = new ArrayList();

        /**
         * Keeps the input order but skips NONE entries, so three channels with the second one NONE
         * leave two participants. A null channels list throws NullPointerException in the loop.
         */
        public ChangeChannelParams(String id, List<MediaChannelInfo> channels) {
            chatRoomId = id;
            for (MediaChannelInfo info : channels) {
                if (info.getDirection() != MediaDirectionType.NONE) {
                    participants.add(info);
                }
            }
        }

        public String getChatRoomId() {
            return chatRoomId;
        }

        /**
         * Returns a read-only view, so callers cannot change the filtered list.
         */
        public List<MediaChannelInfo> getParticipants() {
            return Collections.unmodifiableList(participants);
        }
    }
}
