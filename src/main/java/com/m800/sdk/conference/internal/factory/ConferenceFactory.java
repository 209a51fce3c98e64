/*
 * Creates a new ConferenceRoomMembers for the given room id on each call.
 */
package com.m800.sdk.conference.internal.factory;

import com.m800.sdk.conference.internal.ConferenceRoomMembers;

public class ConferenceFactory {

    public ConferenceRoomMembers createConference(String roomId) {
        return new ConferenceRoomMembers(roomId);
    }
}
