/*
 * Runs on the I/O executor and collects the JIDs of chat-room participants who can still be
 * invited to a room's conference. A participant qualifies when the live session's member registry
 * has no entry for it and the participant media store holds no media requests for it in that room.
 * When the session is missing, inactive or cancelled, the result is an empty set.
 */
package com.m800.sdk.conference.internal.task;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ConferenceSession;
import com.m800.sdk.conference.internal.ConferenceSessionRegistry;
import com.m800.sdk.conference.internal.chatroom.ChatRoomRepository;
import com.m800.sdk.conference.internal.media.ParticipantMediaStore;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FetchInvitableParticipantsTask extends ConferenceTask<FetchInvitableParticipantsTask.FetchParams, Set<String>> {

    private ConferenceSessionRegistry roomManager;
    private ParticipantMediaStore invitationStore;
    private ChatRoomRepository participantRepository;

    public FetchInvitableParticipantsTask(ConferenceDependencies dependencies) {
        super(dependencies.getIoExecutor(), dependencies);
        this.roomManager = dependencies.getSessionRegistry();
        this.invitationStore = dependencies.getParticipantMediaStore();
        this.participantRepository = dependencies.getChatRoomRepository();
    }

    @Override
    protected Set<String> perform(FetchParams params) throws ConferenceException {
        // Fetched before the session check, so the repository is queried even when the result ends
        // up empty.
        List<IM800MultiUserChatRoomParticipant> mucParticipants = participantRepository.getParticipants(params.roomId);
        ConferenceSession session = roomManager.getSession(params.roomId);
        // A HashSet, so a JID listed twice by the repository appears once.
        Set<String> invitables = new HashSet<>();
        if(session != null && session.isActive() && !session.isCancelled()) {
            for (IM800MultiUserChatRoomParticipant mucParticipant : mucParticipants) {
                // A non-null registry entry excludes the participant.
                boolean isSbcParticipant = session.getMemberRegistry().getMembers(mucParticipant.getJID()) != null;
                // size() is called directly, so the store must return a list, possibly empty,
                // rather than null for participants without requests.
                int requestCount = invitationStore.getParticipantMedia(params.roomId,
                        mucParticipant.getJID()).size();
                if (requestCount == 0 && !isSbcParticipant) {
                    invitables.add(mucParticipant.getJID());
                }
            }
        }
        return invitables;
    }

    public static class FetchParams {
        private String roomId;
        private List<MediaChannelInfo> mediaChannels;

        public FetchParams(String roomId, List<MediaChannelInfo> mediaChannels) {
            this.roomId = roomId;
            // Copies the list, so a null argument throws NullPointerException.
            this.mediaChannels = new ArrayList<>(mediaChannels);
        }
    }
}
