/*
 * Room-named event that records whether something was muted or unmuted.
 */
package com.m800.sdk.conference.internal.event;

public class MuteEvent extends NamedEvent {
    private boolean muted;

    public MuteEvent(String roomId, boolean muted) {
        super(roomId);
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
