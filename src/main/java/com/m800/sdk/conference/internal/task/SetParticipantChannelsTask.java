/*
 * Sends one request that sets the media channels of individual participants in a chat room, after
 * checking invite permission through the conference policy. SetChannelsParams copies the caller's
 * map and lists when it is built, so later changes to them do not affect the request.
 */
package com.m800.sdk.conference.internal.task;

import com.m800.sdk.conference.R;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ConferencePolicy;
import com.m800.sdk.conference.internal.factory.ConferenceIqFactory;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.service.ConferenceService;
import com.m800.sdk.conference.internal.service.exception.ServiceException;
import com.m800.sdk.conference.internal.service.iq.request.ConferenceIqRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetParticipantChannelsTask
        extends ConferenceTask<SetParticipantChannelsTask.SetChannelsParams, Void> {

    private static final String TAG = "n";

    private ConferenceService requestSender;

    private ConferenceIqFactory requestFactory;

    private ConferencePolicy adminPermissions;

    public SetParticipantChannelsTask(ConferenceDependencies params) {
        super(params);

        adminPermissions = params.getConferencePolicy();
        requestSender = params.getConferenceService();
        requestFactory = params.getRequestFactory();
    }

    @Override
    protected Void perform(SetChannelsParams params) throws ConferenceException {
        final String chatRoomId = params.chatRoomId;

        // Without permission the task fails with 3002 and no request is built.
        if (!adminPermissions.canInvite(chatRoomId)) {
            throw errorMapper.createError(3002,
                    R.string.error_no_admin_right_to_change_channel);
        }

        ConferenceIqRequest request = requestFactory.createSetParticipantChannelsRequest(
                params.chatRoomId, params.enabled, params.channelMap);
        try {
            // No reply is read here; only a ServiceException thrown by sendIQ leads to error 3013.
            requestSender.sendIQ(request);
        } catch (ServiceException e) {
            logServiceError(TAG, e);
            throw errorMapper.createError(3013,
                    R.string.error_cannot_set_participant_channels);
        }

        return null;
    }

    public static class SetChannelsParams {
        private final String chatRoomId;
        private final boolean enabled;
        /**
         * Raw map from each resource key to a copied list of MediaChannelInfo.
         */
        private final Map channelMap = new HashMap();

        /**
         * The off argument is stored as enabled unchanged. Each list is copied into a new
         * ArrayList, so a map with two keys yields two fresh lists. A null list value makes the
         * copy throw NullPointerException.
         */
        public SetChannelsParams(String roomId, boolean off, Map<String, List<MediaChannelInfo>> map) {
            chatRoomId = roomId;
            enabled = off;

            for (String resource: map.keySet()) {
                channelMap.put(resource, new ArrayList<>(map.get(resource)));
            }
        }
    }
}
