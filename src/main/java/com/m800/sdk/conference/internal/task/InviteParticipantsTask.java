/*
 * Invites a list of JIDs to a chat room after checking that the current participant count plus the
 * new ones stays within the maximum. Runs on the worker executor and returns null on success.
 */
package com.m800.sdk.conference.internal.task;

import com.m800.sdk.conference.R;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ParticipantLimits;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;

import java.util.ArrayList;
import java.util.List;

public class InviteParticipantsTask extends ConferenceTask<InviteParticipantsTask.InviteParams, Void> {

    private ParticipantLimits participantLimits;
    private ChatRoomRepository conferenceParticipants;

    public InviteParticipantsTask(ConferenceDependencies dependencies) {
        super(dependencies);
        this.participantLimits = dependencies.getParticipantLimits();
        this.conferenceParticipants = dependencies.getChatRoomRepository();
    }

    @Override
    protected Void perform(InviteParams params) throws ConferenceException {
        int participantCount = conferenceParticipants.getParticipantCount(params.roomId);
        // For example, 7 current participants plus 3 invitees with a maximum of 10 passes, but 4
        // invitees throws 3003. Duplicate JIDs, or JIDs already in the room, still count toward
        // the total.
        if (participantCount + params.participants.size() > participantLimits.getMaxParticipants()) {
            throw errorMapper.createError(3003,
                    R.string.error_exceed_participant_limit);
        }

        conferenceParticipants.inviteMembers(params.roomId, params.participants.toArray(new String [0]));
        return null;
    }

    public static class InviteParams {
        private String roomId;
        private List<String> participants = new ArrayList<>();

        public InviteParams(String roomId, List<String> participants) {
            this.roomId = roomId;
            // Copies the list, so a null argument throws NullPointerException.
            this.participants.addAll(participants);
        }
    }
}
