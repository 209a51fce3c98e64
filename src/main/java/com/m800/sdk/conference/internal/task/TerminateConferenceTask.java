/*
 * Ends a chat room's conference by clearing the cached SBC info for the room and then sending a
 * terminate request; any ServiceException becomes error 3018 with the cause attached.
 */
package com.m800.sdk.conference.internal.task;

import com.m800.sdk.conference.R;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.SbcInfoCache;
import com.m800.sdk.conference.internal.factory.ConferenceIqFactory;
import com.m800.sdk.conference.internal.service.ConferenceService;
import com.m800.sdk.conference.internal.service.exception.ServiceException;
import com.m800.sdk.conference.internal.service.iq.request.ConferenceIqRequest;

public class TerminateConferenceTask
    extends ConferenceTask<String, Void> {

    private ConferenceService requestSender;

    private SbcInfoCache conferenceCache;

    private ConferenceIqFactory requestFactory;

    public TerminateConferenceTask(ConferenceDependencies params) {
        super(params);

        requestFactory = params.getRequestFactory();
        requestSender = params.getConferenceService();
        conferenceCache = params.getSbcInfoCache();
    }

    @Override
    protected Void perform(String roomId) throws ConferenceException {
        // Always clean up the cache
        conferenceCache.putSbcInfo(roomId, null);

        ConferenceIqRequest request = requestFactory.createTerminateConferenceRequest(roomId);
        try {
            // No reply is read; success only means that sendIQ returned without throwing.
            requestSender.sendIQ(request);
        } catch (ServiceException e) {
            throw errorMapper.createErrorWithCause(3018,
                    R.string.error_failed_to_termiante_conference, e);
        }
        return null;
    }
}
