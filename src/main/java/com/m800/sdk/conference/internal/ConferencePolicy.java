/*
 * Permission checks for inviting into and joining a room; both return true for any room id.
 */
package com.m800.sdk.conference.internal;

import androidx.annotation.NonNull;

public class ConferencePolicy {
    public ConferencePolicy() {
    }

    public boolean canInvite(@NonNull String roomId) {
        return true;
    }

    public boolean canJoin(@NonNull String roomId) {
        return true;
    }
}
