/*
 * Wraps a room member together with a conference state and compares members by JID only, so list
 * lookups find an entry from any wrapper of the same member. The state starts as NORMAL and is
 * later set from the member's media direction, or to NO_CONFERENCE_SUPPORT when the member has no
 * channels.
 */
package com.m800.chat.info;

import android.text.TextUtils;

import com.m800.contact.UserProfileCache;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.conference.M800ConferenceMediaDirection;

import rx.Observable;

class MucParticipant {
    private IM800MultiUserChatRoomParticipant participant;
    private State state;

    MucParticipant(IM800MultiUserChatRoomParticipant participant) {
        this.state = State.NORMAL;
        this.participant = participant;
    }

    String getJid() {
        return participant.getJID();
    }

    Observable getUserProfile() {
        return UserProfileCache.getInstance().get(participant.getJID());
    }

    IM800MultiUserChatRoomParticipant.Role getRole() {
        return participant.getRole();
    }

    public boolean supportsConference() {
        return state != State.NO_CONFERENCE_SUPPORT;
    }

    public boolean isMuted() {
        return state == State.MUTED;
    }

    /**
     * Equality and hashCode both use only the JID, so indexOf matches a fresh wrapper, and an
     * entry stays equal after setParticipant.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj == this)
                || (obj instanceof MucParticipant && TextUtils.equals(this.getJid(), ((MucParticipant) obj).getJid()));
    }

    void setParticipant(IM800MultiUserChatRoomParticipant participant) {
        this.participant = participant;
    }

    void setState(State state) {
        this.state = state;
    }

    @Override
    public int hashCode() {
        return this.getJid().hashCode();
    }

    enum State {
        NORMAL(M800ConferenceMediaDirection.SEND_RECEIVE),
        MUTED(M800ConferenceMediaDirection.RECEIVE_ONLY),
        NO_CONFERENCE_SUPPORT(null);

        private final M800ConferenceMediaDirection mDirection;

        State(M800ConferenceMediaDirection mDirection) {
            this.mDirection = mDirection;
        }

        /**
         * Returns the first state whose direction equals the argument. A null direction maps to
         * NO_CONFERENCE_SUPPORT, and an unmatched direction returns null.
         */
        static State fromDirection(M800ConferenceMediaDirection direction) {
            for (State state : State.values()) {
                if (state.mDirection == direction) {
                    return state;
                }
            }

            return null;
        }
    }
}
