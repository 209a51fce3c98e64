/*
 * Stores the latest member channel list of a conference and classifies the update. perform
 * compares the request's members with the list already held for that conference id and returns a
 * SyncResult carrying one of the three change constants. The stored list is replaced only when
 * something changed.
 */
package com.m800.sdk.conference.internal.g.handler;

import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ConferenceRoomMembers;
import com.m800.sdk.conference.internal.events.request.MembersRequest;
import com.m800.sdk.conference.internal.media.ParticipantMediaStore;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

import java.util.ArrayList;
import java.util.List;

public class MembersSyncHandler extends ConferenceHandler<MembersRequest, MembersSyncHandler.SyncResult> {

    /**
     * No stored list gives ADDED, an unequal list gives CHANGED, and an equal one gives UNCHANGED.
     */
    public static final int UNCHANGED = 0;
    public static final int ADDED = 1;
    public static final int CHANGED = 2;

    private ConferenceRoomMembers roomMembers;
    private ParticipantMediaStore participantMediaStore;

    public MembersSyncHandler(final ConferenceRoomMembers roomMembers, final ConferenceDependencies dependencies) {
        super(dependencies);
        this.roomMembers = roomMembers;
        participantMediaStore = dependencies.getParticipantMediaStore();
    }

    public static class SyncResult {
        private int changeType;
        private String roomId;
        private String conferenceId;
        private List<MediaChannelInfo> members = new ArrayList<>();

        public SyncResult(int changeType, String roomId, String conferenceId, List<MediaChannelInfo> members) {
            this.changeType = changeType;
            this.roomId = roomId;
            this.conferenceId = conferenceId;
            // The list is copied, so later changes to the caller's list do not reach the result;
            // null leaves an empty list.
            if (members != null) {
                this.members = new ArrayList<>(members);
            }
        }

        public int getChangeType() {
            return changeType;
        }

        public String getConferenceId() {
            return conferenceId;
        }

        public String getRoomId() {
            return roomId;
        }

        public List<MediaChannelInfo> getMembers() {
            return members;
        }
    }

    @Override
    protected SyncResult perform(MembersRequest request) throws ConferenceException {
        List<MediaChannelInfo> oldMembers = roomMembers.getMembers(request.getConferenceId());
        List<MediaChannelInfo> members = new ArrayList<>(request.getMembers());
        // An empty request falls back to the room channel list for the room id held by
        // roomMembers, not the request's room id.
        if (members.isEmpty()) {
            members.addAll(participantMediaStore.getRoomMedia(roomMembers.getRoomId()));
        }

        int changed = UNCHANGED;
        if (oldMembers == null) {
            changed = ADDED;
        } else if (!oldMembers.equals(members)) {
            changed = CHANGED;
        }

        if (changed != UNCHANGED) {
            roomMembers.putMembers(request.getConferenceId(), members);
        }

        return new SyncResult(changed, request.getRoomId(), request.getConferenceId(), members);
    }
}
