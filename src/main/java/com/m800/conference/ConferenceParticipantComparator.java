/*
 * Orders participants with joined members first, then within each group those with conference
 * support first, and finally by JID in String order; for example, a joined member comes before any
 * member who has not joined, whatever their JIDs.
 */
package com.m800.conference;

import java.util.Comparator;

public class ConferenceParticipantComparator implements Comparator<ConferenceParticipantInfo> {

	@Override
	public int compare(ConferenceParticipantInfo lhs, ConferenceParticipantInfo rhs) {
		if (lhs.isJoined() == rhs.isJoined()) {
			if (lhs.isConferenceSupported() == rhs.isConferenceSupported()) {
				return lhs.getJID().compareTo(rhs.getJID());
			} else if (lhs.isConferenceSupported()) {
				return -1;
			} else {
				return 1;
			}
		} else if (lhs.isJoined()) {
			return -1;
		} else {
			return 1;
		}
	}
}
