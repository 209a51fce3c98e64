/*
 * Copies the maximum participant count from the provider into the shared ParticipantLimits, which
 * ChangeMediaChannelTask reads for its participant limit check. A provider value of zero is
 * replaced by the default from ConferenceLimits.
 */
package com.m800.sdk.conference.internal.task;

import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ConferenceLimits;
import com.m800.sdk.conference.internal.ParticipantLimits;
import com.m800.sdk.conference.internal.media.MaxParticipantsProvider;

public class UpdateCallStateTask extends ConferenceTask<Void, Void> {

    private ParticipantLimits participantLimits;

    private MaxParticipantsProvider maxParticipantsProvider;

    public UpdateCallStateTask(ConferenceDependencies params) {
        super(params);

        maxParticipantsProvider = params.getMaxParticipantsProvider();
        participantLimits = params.getParticipantLimits();
    }

    @Override
    protected Void perform(Void input) throws ConferenceException {
        int maxParticipants = maxParticipantsProvider.getMaxParticipants();
        // For example, a provider value of 0 stores the default, while 16 stores 16; any nonzero
        // value, including a negative one, is stored as given.
        if (maxParticipants == 0) {
            participantLimits.setMaxParticipants(ConferenceLimits.defaultMaxParticipants);
        } else {
            participantLimits.setMaxParticipants(maxParticipants);
        }

        return null;
    }
}
