/*
 * Runs on the I/O executor and reports whether a participant has no entry in the member registry
 * of a room's live conference session. The result is TRUE only when the session exists, is active,
 * is not cancelled, and the registry returns null for the participant's JID. Every other case
 * yields FALSE.
 */
package com.m800.sdk.conference.internal.task;

import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ConferenceSession;
import com.m800.sdk.conference.internal.ConferenceSessionRegistry;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class CheckParticipantTask extends ConferenceTask<CheckParticipantTask.CheckParams, Boolean> {
    /**
     * Looked up by room id on every run, so the session state is read fresh each time.
     */
    private ConferenceSessionRegistry roomManager;

    public CheckParticipantTask(ConferenceDependencies dependencies) {
        super(dependencies.getIoExecutor(), dependencies);
        this.roomManager = dependencies.getSessionRegistry();
    }

    @Override
    protected Boolean perform(CheckParams params) throws ConferenceException {
        ConferenceSession session = roomManager.getSession(params.roomId);
        // A null session short-circuits the check, so isActive and isCancelled are never called on
        // null.
        boolean isAlive = session != null && session.isActive() && !session.isCancelled();
        if(isAlive) {
            if (session.getMemberRegistry().getMembers(params.participantJid) == null) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    public static class CheckParams {
        private String roomId;
        private String participantJid;
        private List<MediaChannelInfo> mediaChannels;

        public CheckParams(String roomId, String participantJid, List<MediaChannelInfo> mediaChannels) {
            this.roomId = roomId;
            this.participantJid = participantJid;
            // Copies the caller's list, so later changes to that list do not reach these params. A
            // null list throws NullPointerException here.
            this.mediaChannels = new ArrayList<>(mediaChannels);
        }
    }
}
