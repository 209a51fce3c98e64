/*
 * Tracks one conference member by JID: whether they have joined, and a State derived from the
 * direction of their first media channel. Equality and hashing use the JID alone, so list lookups
 * find a participant whatever its current state. The accessors turn State into the
 * ConferenceParticipantInfo answers used by the call screen and the comparator.
 */
package com.m800.conference;

import com.m800.sdk.conference.M800ConferenceMediaChannel;
import com.m800.sdk.conference.M800ConferenceMediaDirection;

import java.util.List;

class ConferenceParticipant implements ConferenceParticipantInfo {

	private final String jid;
	private boolean active;
	private State state;

	/**
	 * Each state is keyed by one media direction; NO_CONFERENCE_SUPPORT holds null and is also set
	 * directly by updateState when the channel list is empty.
	 */
	enum State {
		NORMAL(M800ConferenceMediaDirection.SEND_RECEIVE),
		MUTED(M800ConferenceMediaDirection.RECEIVE_ONLY),
		NO_CONFERENCE_SUPPORT(null);

		private final M800ConferenceMediaDirection mDirection;

		State(M800ConferenceMediaDirection direction) {
			mDirection = direction;
		}

		/**
		 * Returns null for a direction that no state holds, and a null state counts as supported
		 * and not muted, as it does before the first updateState. A null direction matches
		 * NO_CONFERENCE_SUPPORT.
		 */
		static State fromDirection(M800ConferenceMediaDirection direction) {
			for (State s : values()) {
				if (s.mDirection == direction) {
					return s;
				}
			}

			return null;
		}
	}

	ConferenceParticipant(String jid) {
		this.jid = jid;
	}

	@Override
	public boolean isConferenceSupported() {
		return state != State.NO_CONFERENCE_SUPPORT;
	}

	@Override
	public boolean isJoined() {
		return active;
	}

	void setActive(boolean active) {
		this.active = active;
	}

	void updateState(List<M800ConferenceMediaChannel> channels) {
		if (channels.isEmpty()) {
			this.state = State.NO_CONFERENCE_SUPPORT;
		} else {
			// the first media channel determines the state
			this.state = State.fromDirection(channels.get(0).getM800ConferenceMediaDirection());
		}
	}

	@Override
	public boolean equals(Object o) {
		return o == this || (o instanceof ConferenceParticipant) && (jid.equals(((ConferenceParticipant) o).jid));
	}

	@Override
	public String getJID() {
		return jid;
	}

	@Override
	public int hashCode() {
		return jid.hashCode();
	}

	@Override
	public boolean isMuted() {
		return state == State.MUTED;
	}
}
